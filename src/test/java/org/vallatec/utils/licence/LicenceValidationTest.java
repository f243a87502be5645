/*
 * Drives the LicenceValidation dialog in English. Each test writes any licence file into a
 * temporary home, opens the dialog, and reaches its private Swing fields by reflection to read
 * texts and press buttons. Expected texts come from the same lang bundle, so they don't depend on
 * wording. validateShowsTheRefusal borrows LicenceUtilsTest.serve for a local server that answers
 * 403. Modal messages are read through messageAfterClicking.
 */
package org.vallatec.utils.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Needs a display: run under xvfb-run.
public class LicenceValidationTest {

	/**
	 * Locale en matches the "en" passed to the dialog, so the keys resolve to the texts the dialog
	 * shows.
	 */
	static final ResourceBundle LANG = ResourceBundle.getBundle("lang", new Locale("en"));

	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	LicenceValidation dialog;

	@Before
	public void setUp() {
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void tearDown() {
		// Disposing frees the window, so dialogs don't pile up across tests.
		if (dialog != null)
			dialog.dispose();
		System.clearProperty("licence.server");
	}

	@SuppressWarnings("unchecked")
	<T> T component(String name) throws Exception {
		// Takes the dialog's private field by name, so a renamed field fails with
		// NoSuchFieldException. A wrong T fails with ClassCastException where the value is used.
		Field field = LicenceValidation.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(dialog);
	}

	LicenceValidation openOn(int daysLeft) {
		LicenceActivation activation = new LicenceActivation();
		// No workstation name is set, so the saved activation is corrupted on any machine and only
		// daysLeft changes between the two tests. Expired (-1) expects the expired message and 10
		// days expects the corrupted one, so expiry is expected to be reported first.
		activation.getLicence().setExpirationDate(LicenceTest.daysFromNow(daysLeft));
		activation.saveLicenceActivation();
		return dialog = new LicenceValidation("en");
	}

	@Test
	public void expiredLicenceIsShownWithOkDisabled() throws Exception {
		openOn(-1);
		assertEquals(LANG.getString("angal.licence.evaluationexpired"), this.<JTextPane>component("jTextPaneEvaluationMessage").getText());
		assertFalse(this.<AbstractButton>component("jButtonOk").isEnabled());
	}

	@Test
	public void licenceOfAnotherWorkstationIsShownCorrupted() throws Exception {
		openOn(10);
		assertEquals(LANG.getString("angal.licence.evaluationcorrupted"), this.<JTextPane>component("jTextPaneEvaluationMessage").getText());
		assertFalse(this.<AbstractButton>component("jButtonOk").isEnabled());
	}

	@Test
	public void withoutLicenceFileOkIsDisabled() throws Exception {
		dialog = new LicenceValidation("en");
		// Without a licence file the dialog holds no current licence.
		assertEquals(null, dialog.getCurrentLicence());
		assertFalse(this.<AbstractButton>component("jButtonOk").isEnabled());
	}

	@Test
	public void evaluateAndActivateSwitchTheViews() throws Exception {
		openOn(-1);
		// doClick fires the same listeners as a user click, so the panels swap at once.
		this.<AbstractButton>component("jRadioButtonActivate").doClick();
		assertTrue(this.<JPanel>component("jPanelActivateLicence").isVisible());
		assertFalse(this.<JPanel>component("jPanelEvaluation").isVisible());
		assertFalse(this.<AbstractButton>component("jButtonOk").isEnabled());
		this.<AbstractButton>component("jRadioButtonEvaluate").doClick();
		assertTrue(this.<JPanel>component("jPanelEvaluation").isVisible());
		assertFalse(this.<JPanel>component("jPanelActivateLicence").isVisible());
	}

	@Test
	public void validateShowsTheRefusal() throws Exception {
		// This instance is not run by JUnit, so its tearDown is called by hand in finally, which
		// stops the server and clears licence.server even when an assertion fails.
		LicenceUtilsTest licenceServer = new LicenceUtilsTest();
		licenceServer.serve(403, "");
		try {
			dialog = new LicenceValidation("en");
			this.<AbstractButton>component("jRadioButtonActivate").doClick();
			this.<JTextComponent>component("jTextFieldEmail").setText("me@example.org");
			this.<JTextComponent>component("jTextFieldPassword").setText("secret");
			this.<JTextComponent>component("jTextPaneLicenceCode").setText("ABC-123");
			assertEquals(LANG.getString("angal.licence.licencenotvalid"), messageAfterClicking("jButtonValidate"));
			// The & on both sides shows the code came as a whole form field.
			assertTrue(licenceServer.received.contains("&code=ABC-123&"));
			assertFalse(this.<AbstractButton>component("jButtonOk").isEnabled());
		} finally {
			licenceServer.tearDown();
		}
	}

	// The message dialog is modal, so the button is clicked on the event thread and the message
	// is read from the dialog that it opens, which is then closed.
	Object messageAfterClicking(String button) throws Exception {
		AbstractButton clicked = component(button);
		// The click goes to the event thread, where the modal message blocks it. The test thread
		// stays free to poll for the dialog.
		SwingUtilities.invokeLater(clicked::doClick);
		// 100 tries of 100 ms give up after about ten seconds.
		for (int tries = 0; tries < 100; tries++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				// Only a showing JDialog whose first content component is a JOptionPane counts, so
				// the licence dialog itself is skipped.
				if (window.isShowing() && window instanceof JDialog
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
					Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
					// Disposing on the event thread closes the modal message and lets the blocked
					// click return before the next assertions.
					SwingUtilities.invokeAndWait(window::dispose);
					return message;
				}
			}
		}
		throw new AssertionError("no message was shown");
	}

	@Test
	public void quitAndClosingTheWindowSetIsQuit() throws Exception {
		dialog = new LicenceValidation("en");
		this.<AbstractButton>component("jButtonQuit").doClick();
		assertTrue(dialog.isQuit());
		// Quit also hides the dialog.
		assertFalse(dialog.isVisible());
		dialog = new LicenceValidation("en");
		// Sends the event a user's close would send, without needing a window manager.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertTrue(dialog.isQuit());
	}
}
