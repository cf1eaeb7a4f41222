package com.i4u.epc.cantique.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import billing.BillingStandIn;

import com.i4u.epc.cantiquesbulu.StartApp;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	public static class Cantique {
		private int numero = 12;
		private String titre = "Zambe";
		private boolean favori = true;

		public int getNumero() {
			return numero;
		}

		public String getTitre() {
			return titre;
		}

		public boolean isFavori() {
			return favori;
		}
	}

	@Test
	public void jsonOfACollectionReadsEachElementThroughItsGetters() throws Exception {
		JSONArray array = (JSONArray) JSonUtils.getJSonObject(Arrays.asList("texte", 3, new Cantique()));

		assertEquals("texte", array.get(0));
		assertEquals(3, array.get(1));
		JSONObject cantique = array.getJSONObject(2);
		assertEquals(12, cantique.get("numero"));
		assertEquals("Zambe", cantique.get("titre"));
		assertEquals(true, cantique.get("favori"));
		Cantique seul = new Cantique();
		assertSame(seul, JSonUtils.getJSonObject(seul));
		assertNull(JSonUtils.getJSonObject(null));
	}

	@Test
	public void theDeviceIdIsAStableHexIdentifier() {
		StartApp.start();
		String deviceId = MethodsUtils.getDeviceId();
		assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
		assertEquals(deviceId, MethodsUtils.getDeviceId());
	}

	@Test
	public void anHttpRequestWithoutSchemeIsSentOverHttp() throws Exception {
		BillingStandIn billing = new BillingStandIn(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + billing.getPort());
		try {
			assertEquals("KO : code non confirmé (cfrmsms, code 1, téléphone 2)",
					MethodsUtils.sendHttpRequest("www.my-dohone.com:8080/dohone/pay?cmd=cfrmsms&rCS=1&rT=2"));
			assertNull(MethodsUtils.sendHttpRequest(null));
		} finally {
			billing.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
