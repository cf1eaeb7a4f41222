package com.i4u.epc.cantique.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.i4u.epc.cantiquesbulu.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * Static helpers. The download URL and data path are mutable statics shared by the whole process.
 */
public class MethodsUtils {
	private static final String TAG = MethodsUtils.class.getSimpleName();
private static String urlDownloadApplication = "https://play.google.com/store/apps/details?id=com.i4u.epc.cantique"; //$NON-NLS-1$
private static String pathDataCantique = "com/i4u/epc/cantique/utils/dataCantiques.xml"; //$NON-NLS-1$
	
	
	/**
	 * @return the urlDownloadApplication
	 */
	public static String getUrlDownloadApplication() {
		return urlDownloadApplication;
	}
	/**
	 * @param urlDownloadApplication the urlDownloadApplication to set
	 */
	public static void setUrlDownloadApplication(String urlDownloadApplication) {
		MethodsUtils.urlDownloadApplication = urlDownloadApplication;
	}
	/**
	 * @return the pathDataCantique
	 */
	public static String getPathDataCantique() {
		return pathDataCantique;
	}
	/**
	 * @param pathDataCantique the pathDataCantique to set
	 */
	public static void setPathDataCantique(String pathDataCantique) {
		MethodsUtils.pathDataCantique = pathDataCantique;
	}
	
	
	/**
	 * Decrypter une données
	 * @param p_strData donnée 
	 * @return données decrypté
	 */
	public static String decryptData( String p_strData ) {
		// Substitutions run in the reverse order of cryptData, each on the output of the previous
		// one, so reordering changes the result.
		return p_strData.replace("mu", "ñ") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("kiba", "krist") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("blabla", "yesôs") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("CAR","M") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("hey", "é") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("MÂ", "A") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("tchen", "n") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("hy", "w") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("ô", "u") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("û", "ô") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("a", "o") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("tondi", "s") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("%$", "a") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("mimo", "m"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Crypter une donnée
	 * @param p_strData donnée
	 * @return donnée cryptée
	 */
	public static String cryptData( String p_strData ) {
		// Each replace works on the output of the one before, so inserted text can be rewritten
		// later. "m" becomes "mimo", then "o" becomes "a", giving "mima", which decryptData turns
		// back into "m".
		return p_strData.replace("m", "mimo") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("a", "%$") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("s", "tondi") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("o", "a") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("ô", "û") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("u", "ô") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("w", "hy") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("n", "tchen") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("A", "MÂ") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("é", "hey") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("M", "CAR") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("yesôs", "blabla") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("krist", "kiba") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("ñ", "mu");			 //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Demander une ressource http
	 * @param p_urlHttp url
	 * @return la resource
	 * @throws Exception 
	 */
	public static String sendHttpRequest( String p_urlHttp) throws Exception {

		if ( p_urlHttp != null) {
			if ( !p_urlHttp.startsWith("http")) { //$NON-NLS-1$
				p_urlHttp = "http://"+p_urlHttp; //$NON-NLS-1$
			}
			
			try {
				URL url = new URL(p_urlHttp);

				URLConnection conn = url.openConnection();
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								conn.getInputStream()));
				String resultat = ""; //$NON-NLS-1$
				String inputLine;
				// Lines are joined with no separator, so line breaks in the response are dropped.
				while ((inputLine = in.readLine()) != null) 
					resultat+=inputLine;
				in.close();
				return resultat;
			} catch ( Exception e) {
				Log.e(TAG, "sendHttpRequest error : "+e.getMessage());
				e.printStackTrace();
				// Failures are logged and rethrown to the caller.
				throw e;
			}
		}

		// A null URL sends no request and returns null.
		return null;
	}
	
	
	/**
	 * Obtenir l'identifiant du device
	 * @return une identifiant du device
	 */
	public static String getDeviceId()
	{
	  // Needs MainActivity.getInstance() to be set.
	  final TelephonyManager tm = (TelephonyManager) MainActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	 
	  String tmDevice, androidId, tmSerial;
	  
	  // Concatenating with "" turns a null from the platform into the text "null", which is then
	  // hashed like any other value.
	  tmDevice = "" + tm.getDeviceId();	  
	  tmSerial = "" + tm.getSimSerialNumber();
	  androidId = "" + android.provider.Settings.Secure.getString(MainActivity.getInstance().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);	 
	  // The upper 64 bits are the sign-extended hash of androidId. The lower 64 combine the
	  // tmDevice hash shifted left by 32 with the tmSerial hash.
	  UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	  String deviceId = deviceUuid.toString();
	 
	  // UUID.toString() gives 36 characters of lowercase hex and hyphens, so the returned id is 32
	  // hex characters.
	  deviceId = deviceId.replace("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("'", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("(", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("_", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("@", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace(")", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("=", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("+", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("*", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("\\", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace(",", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace(";", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace(":", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace(".", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("/", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("?", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  deviceId = deviceId.replace("!", ""); //$NON-NLS-1$ //$NON-NLS-2$
	  
	  return deviceId;
	}
}
