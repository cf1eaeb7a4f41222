package com.i4u.epc.cantiquesbulu.plugins;

import static com.i4u.epc.cantiquesbulu.StartApp.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;

import billing.BillingStandIn;

import com.i4u.epc.cantique.utils.MethodsUtils;
import com.i4u.epc.cantiquesbulu.MainActivity;
import com.i4u.epc.cantiquesbulu.StartApp;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectGatewayPluginTest {

	/**
	 * getStatus returns an int, so statuses are compared by ordinal.
	 */
	private static final int OK = PluginResult.Status.OK.ordinal();
	private static final int ERROR = PluginResult.Status.ERROR.ordinal();

	private MainActivity activity;
	private BillingStandIn billing;
	/**
	 * Read when the test instance is built and restored in stop, because setPathDataCantique
	 * changes a setting that later tests would see.
	 */
	private final String pathData = MethodsUtils.getPathDataCantique();

	@Before
	public void start() throws Exception {
		activity = StartApp.start();
		StartApp.installApps(activity, "com.example.sms", "com.example.mail");
		billing = new BillingStandIn(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + billing.getPort());
	}

	@After
	public void stop() {
		billing.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		MethodsUtils.setPathDataCantique(pathData);
	}

	private PluginResult single(String action, String argument) throws Exception {
		List<PluginResult> results = send(activity, "ProjectGatewayPlugin", action, argument);
		// Fails if an action answers twice or not at all.
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	public void loadsThePlainHymnData() throws Exception {
		PluginResult result = single("loadCantiques", "{}");
		assertEquals(OK, result.getStatus());
		assertTrue(result.getStrMessage().contains("<listCantiques>"));
	}

	@Test
	public void loadsHymnDataStoredThroughCryptData() throws Exception {
		// This file's contents are read back as one hymn in plain XML, as the next assertion
		// shows.
		MethodsUtils.setPathDataCantique("dataCantiquesCryptees.xml");
		PluginResult result = single("loadCantiques", "{}");
		assertEquals(OK, result.getStatus());
		assertTrue(result.getStrMessage().contains(
				"<listCantiques><cantique numero=\"1\" titre=\"Zambe a ne mbamba\">Mbamba Zambe</cantique></listCantiques>"));
	}

	@Test
	public void aMissingHymnDataFileAnswersAnError() throws Exception {
		MethodsUtils.setPathDataCantique("absent.xml");
		// A missing data file must give ERROR rather than an empty list.
		assertEquals(ERROR, single("loadCantiques", "{}").getStatus());
	}

	@Test
	public void recordsTheCurrentPage() throws Exception {
		assertEquals(OK, single("setCurrentPage", "{\"page\":\"recherche\"}").getStatus());
		// The page name is kept in a static field on the plugin class.
		assertEquals("recherche", ProjectGatewayPlugin.currentPageName);
	}

	@Test
	public void sharesThroughEveryAppThatSendsText() throws Exception {
		assertEquals(OK, single("share", "{}").getStatus());

		// share must start a chooser: the first installed app, com.example.sms, goes in
		// EXTRA_INTENT and the remaining ones in EXTRA_INITIAL_INTENTS.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.sms", first.getPackage());
		// The shared text must end with the application's download URL.
		assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).endsWith(MethodsUtils.getUrlDownloadApplication()));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertEquals("com.example.mail", ((Intent) others[0]).getPackage());
	}

	@Test
	public void aPhoneNumberStartsAPaymentWithBothOptions() throws Exception {
		for (String telephone : new String[] { "237690000000", "690000000" }) {
			// Requests are cleared so that each phone form is counted from zero.
			billing.getRequests().clear();
			PluginResult result = single("sendPaiement", "{\"telephoneClient\":\" " + telephone + "\"}");
			assertEquals("KO : paiement non effectué (start, option 2, téléphone " + telephone + ")", result.getStrMessage());
			List<String> requests = billing.getRequests();
			assertEquals(2, requests.size());
			// With the 237 prefix or without it, the first request is cmd=start with rMo=1 and the
			// number unchanged.
			assertTrue(requests.get(0).startsWith("/dohone/pay?cmd=start") && requests.get(0).contains("&rMo=1&rT=" + telephone));
			assertTrue(requests.get(1).contains("&rMo=2&rT=" + telephone));
			// Only the second try, rMo=2, is checked for referencesClient followed by an encoded
			// "=" and the device id.
			assertTrue(requests.get(1).contains("referencesClient%3D" + MethodsUtils.getDeviceId()));
		}
	}

	@Test
	public void aPaidFirstOptionIsNotRetried() throws Exception {
		billing.setPaid(true);
		assertTrue(single("sendPaiement", "{\"telephoneClient\":\"690000000\"}").getStrMessage().startsWith("OK"));
		assertEquals(1, billing.getRequests().size());
	}

	@Test
	public void anotherEntryIsSentAsATicketPin() throws Exception {
		// An 8-digit entry is not taken as a phone number: it goes to /facturation/vente as pin
		// with an empty tel, and " (ticket)" is added to the answer.
		PluginResult result = single("sendPaiement", "{\"telephoneClient\":\"69000000\"}");
		assertEquals("KO : vente non payée (vente, pin 69000000, téléphone ) (ticket)", result.getStrMessage());
		assertTrue(billing.getRequests().get(0).startsWith("/facturation/vente?"));
	}

	@Test
	public void anUnreachablePaymentServiceAnswersAnError() throws Exception {
		billing.stop();
		assertEquals(ERROR, single("sendPaiement", "{\"telephoneClient\":\"690000000\"}").getStatus());
		assertEquals(ERROR, single("sendCodeVerification", "{\"code\":\"4321\",\"telephoneClient\":\"690000000\"}").getStatus());
	}

	@Test
	public void theVerificationCodeReachesThePaymentService() throws Exception {
		// The code's surrounding spaces are removed before it is sent as rCS.
		PluginResult result = single("sendCodeVerification", "{\"code\":\" 4321 \",\"telephoneClient\":\"690000000\"}");
		assertEquals("KO : code non confirmé (cfrmsms, code 4321, téléphone 690000000)", result.getStrMessage());
	}

	@Test
	public void aManualPinIsCheckedByTheSalesService() throws Exception {
		PluginResult result = single("sendPaiementManual", "{\"pinCode\":\"PIN-42\",\"telephoneClient\":\"690000000\"}");
		// The status is OK even though the sales service answered KO; the refusal is carried only
		// in the message text.
		assertEquals(OK, result.getStatus());
		assertEquals("KO : vente non payée (vente, pin PIN-42, téléphone 690000000)", result.getStrMessage());
	}
}
