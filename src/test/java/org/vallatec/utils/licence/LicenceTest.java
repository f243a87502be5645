/*
 * Checks Licence's day counts and its active state with dates taken relative to now, so results
 * don't depend on the day the tests run.
 */
package org.vallatec.utils.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;

public class LicenceTest {

	/**
	 * Adding days keeps the current time of day, so daysFromNow(3) is exactly three days ahead and
	 * counts as 3.
	 */
	static GregorianCalendar daysFromNow(int days) {
		GregorianCalendar date = new GregorianCalendar();
		date.add(GregorianCalendar.DAY_OF_MONTH, days);
		return date;
	}

	@Test
	public void daysBeforeExpirationCountFromToday() throws Exception {
		Licence licence = new Licence();
		licence.setExpirationDate(daysFromNow(3));
		assertEquals(3, licence.getDaysBeforeExpiration());
		licence.setExpirationDate(daysFromNow(-2));
		assertEquals(-2, licence.getDaysBeforeExpiration());
	}

	@Test(expected = Exception.class)
	public void noExpirationDateThrows() throws Exception {
		new Licence().getDaysBeforeExpiration();
	}

	@Test
	public void dayCountRoundsWholeDaysAndGivesMinusOneOnBadDates() {
		// From 1 to 31 March is 30 days and the reverse is -30, so the count is signed. An
		// unparseable date gives -1 rather than throwing.
		assertEquals(30, Licence.getDayCount("01.03.2026", "31.03.2026"));
		assertEquals(-30, Licence.getDayCount("31.03.2026", "01.03.2026"));
		assertEquals(-1, Licence.getDayCount("not a date", "31.03.2026"));
	}

	@Test
	public void activeUntilTheExpirationDayUnlessBlocked() {
		Licence licence = new Licence();
		// With no expiration date a licence is active unless blocked.
		assertTrue(licence.isActive());
		licence.setExpirationDate(daysFromNow(1));
		assertTrue(licence.isActive());
		GregorianCalendar todayMidnight = new GregorianCalendar();
		todayMidnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
		todayMidnight.set(GregorianCalendar.MINUTE, 0);
		todayMidnight.set(GregorianCalendar.SECOND, 0);
		todayMidnight.set(GregorianCalendar.MILLISECOND, 0);
		// Midnight of today already counts as expired, while the same time tomorrow is still
		// active.
		licence.setExpirationDate(todayMidnight);
		assertFalse(licence.isActive());
		licence.setExpirationDate(null);
		licence.setBlocked(true);
		assertFalse(licence.isActive());
	}
}
