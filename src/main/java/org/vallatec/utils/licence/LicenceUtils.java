/*
 * Activation takes two paths. validateLicence posts a URL-encoded form to the licence server and
 * reads its XML answer through ObjectFactory. loadLicence deserializes the file that saving wrote,
 * under getAppDataDir. getHostName feeds both the form's workstation field and
 * Workstation.isValid, so the name sent at activation is the one checked later.
 */
package org.vallatec.utils.licence;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBIntrospector;

/**
 * Where the licence file lives, how it is read back, and the call to the licence server that
 * activates a licence.
 */
public class LicenceUtils {

	/**
	 * Joined to getAppDataDir by loadLicence, so the file is always read from the .licence folder
	 * of the current user.home.
	 */
	public static final String LICENCE_FILE_NAME = "licence.ser";

	/**
	 * The XML answer's type element maps to these constants by name, as FULL does in
	 * LicenceUtilsTest.
	 */
	public enum LicenceType{
		EVALUATION,
		FULL;
	}

	// The folder .licence in the user's home, made when missing. user.home is read at each call.
	public static String getAppDataDir() {
		File dir = new File(System.getProperty("user.home"), ".licence");
		// mkdirs does nothing when the folder is already there, so calling this before every read
		// costs little.
		dir.mkdirs();
		return dir.getPath();
	}

	// The name of this workstation, sent to the server and compared by Workstation.isValid.
	static String getHostName() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	// Reads back the file that LicenceActivation.saveLicenceActivation wrote; null when there is
	// no file or it can't be read.
	public static LicenceActivation loadLicence() {
		File f = new File(getAppDataDir() + "/" + LICENCE_FILE_NAME);
		// Any failure gives null, including a missing file, a stream that isn't a serialized
		// object and an object of another class, so callers can't tell these cases apart.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (LicenceActivation) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	// Posts the form to the licence server (system property licence.server). Returns the
	// LicenceActivation of its XML answer on HTTP 200 and null on any other status, which is a
	// refusal. A connection failure is thrown.
	public static LicenceActivation validateLicence(String userName, String password, String code) throws Exception {
		// Encoding keeps separators inside values from splitting the form: "@" becomes %40 and a
		// password "p&ss" becomes p%26ss, as LicenceUtilsTest checks.
		String form = "email=" + URLEncoder.encode(userName, StandardCharsets.UTF_8)
				+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)
				+ "&code=" + URLEncoder.encode(code, StandardCharsets.UTF_8)
				+ "&workstation=" + URLEncoder.encode(getHostName(), StandardCharsets.UTF_8);
		// Read at each call, so tests can point it at a server on any port.
		URL url = new URL(System.getProperty("licence.server", "http://localhost:8089/licence"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		// Needed before getOutputStream, which sends a body.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and waits, so the form must be written and closed
		// first; a refusal's body is never read.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		try (InputStream in = connection.getInputStream()) {
			// JAXBIntrospector.getValue unwraps a JAXBElement and returns any other object as it
			// is, so the cast works whichever form unmarshal gives.
			Object answer = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(in);
			return (LicenceActivation) JAXBIntrospector.getValue(answer);
		}
	}
}
