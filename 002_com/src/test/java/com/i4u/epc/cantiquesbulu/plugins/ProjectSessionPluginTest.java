/*
 * Drives ProjectSessionPlugin through StartApp.send on a fresh activity per test. Session values
 * are checked in memory. Cookie values are checked in cantiques-data.txt under the activity's
 * files folder, which dataFile reads back as UTF-8 text.
 */
package com.i4u.epc.cantiquesbulu.plugins;

import static com.i4u.epc.cantiquesbulu.StartApp.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i4u.epc.cantiquesbulu.MainActivity;
import com.i4u.epc.cantiquesbulu.StartApp;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectSessionPluginTest {

	private MainActivity activity;

	@Before
	public void start() {
		activity = StartApp.start();
	}

	private PluginResult single(String action, String argument) throws Exception {
		List<PluginResult> results = send(activity, "ProjectSessionPlugin", action, argument);
		assertEquals(1, results.size());
		return results.get(0);
	}

	private String dataFile() throws Exception {
		// The cookie file holds one "name:value" line per entry.
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), "cantiques-data.txt").toPath()), "UTF-8");
	}

	@Test
	public void keepsSessionValuesInMemory() throws Exception {
		assertEquals(PluginResult.Status.OK.ordinal(), single("setAttributSession", "{\"name\":\"langue\",\"value\":\"bulu\"}").getStatus());

		PluginResult value = single("getAttributSession", "{\"name\":\"langue\"}");
		assertEquals(PluginResult.Status.OK.ordinal(), value.getStatus());
		assertEquals("bulu", value.getStrMessage());
	}

	@Test
	public void anUnknownSessionNameAnswersAnError() throws Exception {
		PluginResult value = single("getAttributSession", "{\"name\":\"inconnu\"}");
		assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), value.getStatus());
		assertTrue(value.getStrMessage().contains("inconnu"));
	}

	@Test
	public void keepsCookieValuesInTheAppFile() throws Exception {
		single("setAttributCookies", "{\"name\":\"favoris\",\"value\":\"12\"}");
		single("setAttributCookies", "{\"name\":\"taille\",\"value\":\"grande\"}");
		single("setAttributCookies", "{\"name\":\"favoris\",\"value\":\"[12,45]\"}");

		// Setting favoris again removes its old line and appends the new one, so taille comes
		// first.
		assertEquals("taille:grande\nfavoris:[12,45]\n", dataFile());
		PluginResult value = single("getAttributCookies", "{\"name\":\"favoris\"}");
		// A value that parses as JSON is returned as a JSON message, not as a string.
		assertEquals(PluginResult.MESSAGE_TYPE_JSON, value.getMessageType());
		assertEquals("[12,45]", value.getMessage());
		// An unknown cookie name gives an empty string, not an error.
		assertEquals("", single("getAttributCookies", "{\"name\":\"absent\"}").getStrMessage());
	}

	@Test
	public void aFirstCookieReadWithoutFileRecordsLastOpened() throws Exception {
		// With no file yet, the first read answers ERROR and writes a lastOpened line holding
		// digits only.
		PluginResult value = single("getAttributCookies", "{\"name\":\"favoris\"}");
		assertEquals(PluginResult.Status.ERROR.ordinal(), value.getStatus());
		assertEquals("Données inaccessibles", value.getStrMessage());
		assertTrue(dataFile().matches("lastOpened:\\d+\n"));
	}

	@Test
	public void anUnknownActionIsRefused() throws Exception {
		// execute returns false for an unknown action, and send turns that into INVALID_ACTION.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), single("inconnue", "{}").getStatus());
	}
}
