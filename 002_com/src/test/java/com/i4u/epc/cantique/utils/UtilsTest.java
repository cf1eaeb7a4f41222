/*
 * Tests the JSON, reflection, string, device-id and HTTP helpers under Robolectric. Small bean
 * classes give getJSonObject and ClassUtils known shapes: getters for JSON, declared fields for
 * collection and number checks. The HTTP test routes plain HTTP through a local BillingStandIn
 * acting as proxy and reads its echoed answer.
 */
package com.i4u.epc.cantique.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import billing.BillingStandIn;

import com.i4u.epc.cantiquesbulu.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Keys come from the getters: getNumero gives "numero", and the boolean isFavori gives
	 * "favori".
	 */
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

	public static class Point {
		private int x = 3;

		public int getX() {
			return x;
		}
	}

	public static class Playlist {
	}

	/**
	 * Only two fields have getters; the ClassUtils checks take declared fields directly, so
	 * position and page need none.
	 */
	public static class Recueil {
		private Set<Playlist> playlists;
		private ArrayList<String> versets;
		private Point position;
		private short page;

		public Set<Playlist> getPlaylists() {
			return playlists;
		}

		public ArrayList<String> getVersets() {
			return versets;
		}
	}

	@Test
	public void jsonOfACollectionReadsEachElementThroughItsGetters() throws Exception {
		// In the mixed list the String and Integer stay as they are, and the bean becomes a
		// JSONObject.
		JSONArray array = (JSONArray) JSonUtils.getJSonObject(Arrays.asList("texte", 3, new Cantique()));

		assertEquals("texte", array.get(0));
		assertEquals(3, array.get(1));
		JSONObject cantique = array.getJSONObject(2);
		assertEquals(12, cantique.get("numero"));
		assertEquals("Zambe", cantique.get("titre"));
		assertEquals(true, cantique.get("favori"));
		assertEquals(12, ((JSONObject) JSonUtils.getJSonObject(new Cantique())).get("numero"));
		JSONArray points = (JSONArray) JSonUtils.getJSonObject(Arrays.asList(new Point()));
		assertEquals(3, points.getJSONObject(0).get("x"));
		// A null input gives null, not an empty JSON value.
		assertNull(JSonUtils.getJSonObject(null));
	}

	@Test
	public void collectionsAndNumbersAreToldByTheFieldsOwnType() throws Exception {
		// The field's declared type picks the instance: the Set field gives a new HashSet and the
		// ArrayList field an ArrayList.
		assertEquals(HashSet.class, ClassUtils.getInstanceOfCommonCollection(Recueil.class.getDeclaredField("playlists"), Recueil.class).getClass());
		assertEquals(ArrayList.class, ClassUtils.getInstanceOfCommonCollection(Recueil.class.getDeclaredField("versets"), Recueil.class).getClass());
		assertFalse(ClassUtils.isNumeric(Recueil.class.getDeclaredField("position")));
		// A short field counts as numeric, while a field holding a Point does not.
		assertTrue(ClassUtils.isNumeric(Recueil.class.getDeclaredField("page")));
	}

	@Test
	public void wordsAreFoundWholeAndAfterAFalseStart() {
		// "ma phr" ends with only the start of "phrase", and a partial word must not count as
		// found.
		assertFalse(StringUtils.containsIgnoreCase("phrase", "ma phr"));
		// The first argument is the one sought: in "aab", index 0 matches "a" and then fails on
		// "b", so the search restarts and finds "ab" at 1.
		assertEquals(1, StringUtils.indexIgnoreCaseOf("AB", "aab"));
		// Searching from index 2 in "x aab" gives 3, after the same false start at 2.
		assertEquals(3, StringUtils.indexIgnoreCaseOf("ab", "x aab", 2));
	}

	@Test
	public void theDeviceIdIsAStableHexIdentifier() {
		// start builds MainActivity, whose onCreate sets the static instance, before the id is
		// requested.
		StartApp.start();
		String deviceId = MethodsUtils.getDeviceId();
		// The id must be 32 lowercase hex characters and identical on a second call.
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
