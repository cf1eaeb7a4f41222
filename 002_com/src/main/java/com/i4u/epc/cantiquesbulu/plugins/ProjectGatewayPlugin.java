/*
 * Cordova plugin that takes named actions from the web layer and answers each one through its
 * CallbackContext. execute matches the action name case-insensitively. Depending on the action, it
 * shares an invitation through the installed send-text apps, stores the current page name in a
 * static field, sends payment, SMS-code or PIN requests over HTTP via
 * MethodsUtils.sendHttpRequest, or loads the hymn data resource. Replies from the HTTP calls and
 * the data file go through setResult, which sends JSON when the text parses as JSON. The share and
 * setCurrentPage replies go through responseSuccessPlugins, which converts the value with
 * JSonUtils and picks a PluginResult type in getPluginResultSuccess.
 */
package com.i4u.epc.cantiquesbulu.plugins;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.Log;

import com.i4u.epc.cantique.exception.TechnicalException;
import com.i4u.epc.cantique.utils.JSonUtils;
import com.i4u.epc.cantique.utils.MethodsUtils;
import com.i4u.epc.cantique.utils.StringUtils;
import com.i4u.epc.cantiquesbulu.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectGatewayPlugin extends CordovaPlugin {

	private static final String TAG = ProjectGatewayPlugin.class.getSimpleName();

	/**
	 * Holds the last page name sent by setCurrentPage. Being static, it is shared by every
	 * instance, and it starts empty.
	 */
	public static String currentPageName = "";

	/**
	 * On the normal path, the matched branch replies through callbackContext, returning true after
	 * a success reply and false after an error reply. An unknown action falls through to the final
	 * return false without replying.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean execute(String action, JSONArray jSonArgs, final CallbackContext callbackContext)
			throws JSONException {
		// optJSONObject gives null when no object is at index 0, so the actions that read
		// parameters expect one to be passed.
		JSONObject paramJSon = jSonArgs.optJSONObject(0);

		if ("share".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);

			try {
				// share declares no checked exception, so the TechnicalException caught below
				// comes from responseSuccessPlugins.
				share();
				// OK
				responseSuccessPlugins(action, true, callbackContext);
				return true;
			} catch (TechnicalException ex) {
				Log.e(TAG, action + " error : " + ex.getMessage());
				callbackContext.error("Réessayez plus tard SVP");
				return false;
			}
			// *************************************************************//
			// **********************SYNC AREA****************************//
			// *************************************************************//
		} else if ("setCurrentPage".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);
			String pageName = paramJSon.optString("page");
			try {
				currentPageName = "" + pageName;

				// OK
				responseSuccessPlugins(action, true, callbackContext);
				return true;
			} catch (TechnicalException e) {
				Log.e(TAG, action + " error : " + e.getMessage());
				callbackContext.error("error : " + e.getMessage());
				return false;
			}
		} else if ("sendPaiement".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);
			String result = "";
			try {
				String telephone = paramJSon.optString("telephoneClient").trim();

				// && binds tighter than ||, so this accepts either a 12-character number starting
				// with 237 (e.g. 237612345678) or a 9-character number starting with 6 (e.g.
				// 612345678). Anything else is treated as a PIN in the else branch.
				if ((telephone.startsWith("237") && telephone.length() == 12 || telephone.startsWith("6")
						&& telephone.length() == 9)) {

					// The billing URL passed as endPage is URL-encoded so that its own & and =
					// stay inside that one parameter. The one-argument URLEncoder.encode uses the
					// platform default charset.
					result = MethodsUtils
							.sendHttpRequest("http://www.my-dohone.com:8080/dohone/pay?cmd=start"
									+ "&rN=&rDvs=XAF&rMt=1300"
									+ "&rMo=1"
									+ "&rT=" + telephone
									+ "&rH=MERCHANT_ID_PLACEHOLDER"
									+ "&rI=&source=CantiquesBULU"
									+ "&endPage="
									+ URLEncoder.encode("http://www.billing-host.example/facturation/vente?key=API_KEY_PLACEHOLDER"
													+ "&nomProduit=CantiquesBULU&montant=1300&tel=" + telephone
													+ "&referencesClient=" + MethodsUtils.getDeviceId()
													+ "&referencesAchat=achat sur Apps ANDROID"));

					// OPTION N°2
					if (!result.startsWith("OK")) {
						// A second request, differing only in rMo, is made when the first response
						// does not start with "OK". Its response replaces the first one.
						result = MethodsUtils
								.sendHttpRequest("http://www.my-dohone.com:8080/dohone/pay?cmd=start"
										+ "&rN=&rDvs=XAF&rMt=1300"
										+ "&rMo=2"
										+ "&rT=" + telephone
										+ "&rH=MERCHANT_ID_PLACEHOLDER"
										+ "&rI=&source=CantiquesBULU"
										+ "&endPage="
										+ URLEncoder.encode("http://www.billing-host.example/facturation/vente?key=API_KEY_PLACEHOLDER"
														+ "&nomProduit=CantiquesBULU&montant=1300&tel=" + telephone
														+ "&referencesClient=" + MethodsUtils.getDeviceId()
														+ "&referencesAchat=achat sur Apps ANDROID"));
					}
				} else {

					String nomProduit = "CantiquesBULU";
					// Here the telephone field carries a PIN: it is sent as pin, with an empty
					// tel.
					result = MethodsUtils
							.sendHttpRequest("http://www.billing-host.example/facturation/vente?key=API_KEY_PLACEHOLDER"
									+ "&nomProduit=" + nomProduit + "&montant=1300&tel="
									+ "&referencesClient=" + MethodsUtils.getDeviceId() + "&referencesAchat="
									+ "achat_sur_Apps_ANDROID" + "&pin=" + telephone);
					result += " (ticket)";
				}
				Log.i(TAG, action + " : " + result);
				setResult(callbackContext, result);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, action + " error : " + ex.getMessage());
				callbackContext.error(" Réessayez plus tard SVP. " + ex.getMessage());
				return false;
			}
		}else if ("sendCodeVerification".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);

			String result = "";
			String code = ""+ paramJSon.optString("code");
			String telephone = paramJSon.optString("telephoneClient");
			try {
				// The code and the telephone are trimmed and put into the query as they are,
				// without URL encoding.
				result = MethodsUtils.sendHttpRequest(
					"http://www.my-dohone.com:8080/dohone/pay?cmd=cfrmsms&rCS="+code.trim()+"&rT="+telephone.trim());
				
				setResult(callbackContext, result);
				return true;
			} catch (Exception ex) {
				Log.e(TAG, action + " error : " + ex.getMessage());
				callbackContext.error("KO : Réessayez plus tard SVP");
				return false;
			}
		}else if ("sendPaiementManual".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);

			String result = "";
			String pinCode = ""+ paramJSon.optString("pinCode");
			String telephone = paramJSon.optString("telephoneClient");
			boolean force = false;
				
			try{
				// un code "...#<date en ms>" est accepté s'il est daté de moins de 48h
				if(pinCode.contains("#")){
					// Takes the text after the first '#', strips '-' and spaces, and reads it as
					// epoch milliseconds. A parse failure jumps to the empty catch, and the PIN is
					// then sent to the server.
					String strDate = pinCode.substring(pinCode.indexOf("#")+1).replace("-", "").replace(" ", "");
					long longDatePin = Long.parseLong(strDate);
					// 48*1000*60*60 is 172,800,000 ms, which fits in an int. The window runs 48
					// hours either side of now: a stamp one hour old passes, while one 49 hours
					// old or 49 hours ahead does not.
					if(System.currentTimeMillis()-(48*1000*60*60)<longDatePin
							&& System.currentTimeMillis()+(48*1000*60*60)>longDatePin){
						force = true;
					}
				}
				// A match here answers "OK : accepted" without any HTTP request.
				if(pinCode.equalsIgnoreCase("MASTER_PIN_PLACEHOLDER") 
						|| force){
					setResult(callbackContext, "OK : accepted");
					return true;
				}
			}catch(Exception ignore){
			}
			try {
				String nomProduit = "CantiquesBULU";
				// Otherwise the trimmed PIN, the telephone and the device id go to the billing
				// service, and its raw response is passed to setResult.
				result = MethodsUtils.sendHttpRequest(
					"http://www.billing-host.example/facturation/vente?key=API_KEY_PLACEHOLDER"
							+ "&nomProduit=" + nomProduit + "&montant=1300&tel="+telephone+""
							+ "&referencesClient=" + MethodsUtils.getDeviceId() + "&referencesAchat="
							+ URLEncoder.encode("achat_sur_Apps_ANDROID") + "&pin=" + pinCode.trim());
				setResult(callbackContext, result);
				return true;
			} catch (Exception ex) {
				Log.e(TAG, action + " error : " + ex.getMessage());
				callbackContext.error("KO : Réessayez plus tard SVP. " + ex.getMessage());
				return false;
			}
		}else if ("loadCantiques".equalsIgnoreCase(action)) {
			Log.d(TAG, "Execution " + action);
			String result = "";
			try {
				// readFileData returns "" on an IOException, which setResult then sends as
				// success(""). A missing resource is handled differently: getResourceAsStream
				// returns null, the InputStreamReader constructor throws, and this catch sends the
				// error.
				result = readFileData();				
				Log.i(TAG, "loadCantiques init : " + result);
				setResult(callbackContext, result);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, action + " error : " + ex.getMessage());
				callbackContext.error(" Réessayez plus tard SVP : ");
				return false;
			}
		}

		return false;
	}

	/**
	 * Renvoie la valeur au callback, en JSON si elle est interprétable comme tel
	 */
	private void setResult(CallbackContext callbackContext, String value) {
		// Both null and "" lead to success with an empty string.
		if (StringUtils.isBlank(value)) {
			callbackContext.success("");
		} else if (value.contains("[") && value.contains("]") && value.contains(",")) {
			// JSON ARRAY
			try {
				JSONArray array = new JSONArray(value);
				PluginResult result = new PluginResult(PluginResult.Status.OK, array);
				callbackContext.sendPluginResult(result);
			} catch (JSONException e) {
				try {
					JSONObject obj = new JSONObject(value);
					PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
					callbackContext.sendPluginResult(result);
				} catch (JSONException e1) {
					PluginResult result = new PluginResult(PluginResult.Status.OK, value);
					callbackContext.sendPluginResult(result);
				}
			}
		} else if (value.contains(":") && value.contains("{")) {
			// JSON OBJECT
			try {
				JSONObject obj = new JSONObject(value);
				PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
				callbackContext.sendPluginResult(result);
			} catch (JSONException e) {
				PluginResult result = new PluginResult(PluginResult.Status.OK, value);
				callbackContext.sendPluginResult(result);
			}
		} else {
			PluginResult result = new PluginResult(PluginResult.Status.OK, value);
			callbackContext.sendPluginResult(result);
		}
	}


	private String readFileData(){
		String result = "";
		BufferedReader reader = null;
		try{
			InputStream in = this.getClass().getClassLoader().getResourceAsStream(
					MethodsUtils.getPathDataCantique());

			reader = new BufferedReader(new InputStreamReader(in));

			String line;
			int nbreLine = 0;
			while ((line = reader.readLine()) != null) {
				nbreLine++;
				// Lines are joined without separators, so the resource's line breaks are lost
				// before any parsing or decryption.
				result += line;
			}

			// Content that already contains <listCantiques> is returned as read; anything else
			// goes through MethodsUtils.decryptData.
			return result.contains("<listCantiques>") ? result : MethodsUtils.decryptData(result);
		}catch(IOException ex){
			Log.e(TAG, "impossible de charger le fichier de données", ex);
			return "";
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException ignore) {}
			}
		}
	}
	
	/**
	 * Propose le partage de l'application via toutes les applications d'envoi de texte
	 */
	private void share(){
		
		// Builds one explicit ACTION_SEND intent for each activity that accepts text/plain, each
		// carrying the same invitation in EXTRA_TEXT and in sms_body.
		List<Intent> targetShareIntents=new ArrayList<Intent>();
		Intent shareIntent=new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfos=MainActivity.getInstance().getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		// When no activity matches, nothing is shown and no error is reported.
		if(!resInfos.isEmpty()){
			for (ResolveInfo resInfo : resInfos) {
		        String packageName=resInfo.activityInfo.packageName;
		        Log.i("Package Name",packageName);
		        
		        String message = "Je t'invite à découvrir cette nouvelle application qui reccueille l'ensemble des cantiques de chez nous. "+ MethodsUtils.getUrlDownloadApplication();
		    	        
		        Intent intent=new Intent();      
		        intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
		        intent.setAction(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_TEXT, message);
		        intent.putExtra("sms_body", message);
		        intent.setPackage(packageName);
	
		        targetShareIntents.add(intent);
		    }
			// The first intent becomes the chooser's main target and the rest are added as
			// EXTRA_INITIAL_INTENTS. The emptiness check above ensures that remove(0) has an
			// element to take.
			Intent chooserIntent=Intent.createChooser(targetShareIntents.remove(0), "Partager");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
		    MainActivity.getInstance().startActivity(chooserIntent);
		}
	}
	
	/**
	 * Permet de notifier le succés de l'acton passée en plugins
	 * 
	 * @param actionName
	 *            : action du callback
	 * @param resultat
	 *            : type compatible java
	 * @param callbackContext 
	 * @throws TechnicalException
	 */
	private void responseSuccessPlugins(final String actionName, final Object resultat, CallbackContext callbackContext) throws TechnicalException {
		// GET MODEL OBJECT
		Object json = JSonUtils.getJSonObject(resultat);

		// LOGIQUE
		PluginResult pluginResult = getPluginResultSuccess(json);
		
		// RESULT
		callbackContext.sendPluginResult(pluginResult);

		// This log runs after sendPluginResult, so a TechnicalException from the conversion leaves
		// neither a reply nor this log line.
		Log.i(TAG, "action " + actionName + " réussie : " + json);
	}
	
	/**
	 * Retourne un PluginResult à partir de tous les types des données Json de
	 * base et autre, lorsque le success a été atteinte
	 * 
	 * @param result
	 * @return
	 * @throws TechnicalException
	 */
	private PluginResult getPluginResultSuccess(Object result) throws TechnicalException {
		// Maps the runtime type to the matching PluginResult constructor; null gives OK with no
		// payload.
		PluginResult pluginResult;
		// *********************LOGIQUE DU CONTENU************************//
		if (result == null) {
			pluginResult = new PluginResult(PluginResult.Status.OK);
		} else if (result instanceof String) {
			pluginResult = new PluginResult(PluginResult.Status.OK, (String) result);
		} else if (result instanceof Integer) {
			pluginResult = new PluginResult(PluginResult.Status.OK, (Integer) result);
		} else if (result instanceof Long) {
			pluginResult = new PluginResult(PluginResult.Status.OK, (Long) result);
		} else if (result instanceof Double) {// DOUBLE/FLOAT
			// Doubles are narrowed to float, so 123456789.0 arrives as 1.23456792E8.
			pluginResult = new PluginResult(PluginResult.Status.OK, ((Double) result).floatValue());
		} else if (result instanceof Float) {
			pluginResult = new PluginResult(PluginResult.Status.OK, (float) (Float) result);
		} else if (result instanceof Boolean) { // BOOLEAN
			pluginResult = new PluginResult(PluginResult.Status.OK, (Boolean) result);
		} else if (result instanceof JSONObject) { // JS Object
			pluginResult = new PluginResult(PluginResult.Status.OK, (JSONObject) result);
		} else if (result instanceof JSONArray) { // JS Array
			pluginResult = new PluginResult(PluginResult.Status.OK, (JSONArray) result);
		} else {
			// Any other type, such as a List or a Short, is refused with a TechnicalException.
			throw new TechnicalException("Type de données non pris en charge dans notre Parser Java/JSon");
		}
		return pluginResult;
	}
}
