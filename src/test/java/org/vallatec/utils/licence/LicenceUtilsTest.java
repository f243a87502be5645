/*
 * Each test points user.home at a fresh temporary folder, so licence files never touch the real
 * home. serve starts an HttpServer on a free local port and sets licence.server to it. tearDown
 * stops that server and clears the property, so no test inherits another's address. The tests
 * cover loading with and without a file, refusal, answer parsing, an unreachable server and the
 * workstation checks behind isValid and isCorrupted.
 */
package org.vallatec.utils.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class LicenceUtilsTest {

	// Expired, and activated for another workstation: the check refuses it twice over.
	static final String REFUSED_DOCUMENT = "<LicenceActivation><id>7</id><licence><id>1</id><code>ABC-123</code>"
			+ "<type>FULL</type><creation_date>2020-01-01</creation_date><expiration_date>2020-12-31</expiration_date>"
			+ "<number_of_workstation>1</number_of_workstation><number_workstation_in_use>1</number_workstation_in_use>"
			+ "<owner/><blocked>false</blocked></licence><workstation><name>another-host</name></workstation>"
			+ "<activation_date>2020-01-02</activation_date><corrupted>false</corrupted></LicenceActivation>";

	/**
	 * JUnit makes and deletes this folder around each test.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();
	HttpServer server;
	/**
	 * Written on the server's thread before it responds, so it is set once validateLicence has
	 * returned.
	 */
	String received;

	@Before
	public void setUp() {
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
		System.clearProperty("licence.server");
	}

	// A licence server on localhost that keeps the form it was sent and answers with status and body.
	void serve(int status, String body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the licence.server
		// address.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/licence", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// In HttpServer a length of -1 means no body, while 0 would mean a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("licence.server", "http://localhost:" + server.getAddress().getPort() + "/licence");
	}

	@Test
	public void loadLicenceWithoutFileIsNull() {
		assertNull(LicenceUtils.loadLicence());
	}

	@Test
	public void savedLicenceLoadsBack() {
		LicenceActivation activation = new LicenceActivation();
		activation.getLicence().setCode("ABC-123");
		activation.getLicence().setExpirationDate(LicenceTest.daysFromNow(-1));
		activation.getWorkstation().setLastUse(new GregorianCalendar());
		// Written into the temporary home, then read back through loadLicence.
		activation.saveLicenceActivation();
		LicenceActivation loaded = LicenceUtils.loadLicence();
		assertEquals("ABC-123", loaded.getLicence().getCode());
		// Invalid twice over: it expired yesterday and its workstation has no name.
		assertFalse(loaded.isValid());
	}

	@Test
	public void refusalIsNullAndSendsTheForm() throws Exception {
		serve(403, "");
		assertNull(LicenceUtils.validateLicence("me@example.org", "p&ss", "ABC-123"));
		// The host name is appended without encoding, so this expects one with no characters that
		// need it.
		assertEquals("email=me%40example.org&password=p%26ss&code=ABC-123&workstation=" + LicenceUtils.getHostName(), received);
	}

	@Test
	public void answerIsReadAsLicenceActivation() throws Exception {
		// A 200 answer is unmarshalled. The FULL type and the 2020 year survive the mapping, and
		// the other host name makes the activation corrupted.
		serve(200, REFUSED_DOCUMENT);
		LicenceActivation activation = LicenceUtils.validateLicence("me@example.org", "secret", "ABC-123");
		assertEquals("ABC-123", activation.getLicence().getCode());
		assertEquals(LicenceUtils.LicenceType.FULL, activation.getLicence().getType());
		assertEquals(2020, activation.getLicence().getExpirationDate().get(GregorianCalendar.YEAR));
		assertFalse(activation.isValid());
		assertTrue(activation.isCorrupted());
	}

	@Test(expected = java.net.ConnectException.class)
	public void unreachableServerThrows() throws Exception {
		serve(403, "");
		// Stopping frees the port, so the connection is refused and ConnectException is thrown.
		// Setting server to null keeps tearDown from stopping it a second time.
		server.stop(0);
		server = null;
		LicenceUtils.validateLicence("me@example.org", "secret", "ABC-123");
	}

	@Test
	public void activationIsCorruptedOffItsWorkstation() throws Exception {
		LicenceActivation activation = new LicenceActivation();
		assertFalse(activation.isValid());
		assertTrue(activation.isCorrupted());
		// On this workstation, but last used in the future: the clock was set back.
		activation.getWorkstation().name = LicenceUtils.getHostName();
		activation.getWorkstation().setLastUse(LicenceTest.daysFromNow(1));
		assertFalse(activation.isValid());
		assertTrue(activation.isCorrupted());
		// On this workstation and used before now: the licence decides, and this one is blocked.
		activation.getWorkstation().setLastUse(LicenceTest.daysFromNow(-1));
		activation.getLicence().setBlocked(true);
		assertFalse(activation.isValid());
		// With the workstation valid, isCorrupted is false even though isValid is false:
		// corruption follows the workstation check, and validity also needs an active licence.
		assertFalse(activation.isCorrupted());
	}
}
