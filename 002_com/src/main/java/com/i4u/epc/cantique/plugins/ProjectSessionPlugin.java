/*
 * Serves Cordova plugin calls that store and read named values for the web layer, dispatched by a
 * case-insensitive action name, with the first argument an object holding "name" and "value".
 * Session actions use a static synchronized map shared by every instance of the plugin and exposed
 * through getMapAttributs. Cookie actions delegate to DataManager's stored attributes. On the way
 * back, setResult turns a stored string into a JSONArray, a JSONObject or plain text.
 */
package com.i4u.epc.cantique.plugins;

import android.util.Log;

import com.i4u.epc.cantiquesbulu.DataManager;
import com.i4u.epc.cantique.utils.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gestion des variables de session
 */
public class ProjectSessionPlugin extends CordovaPlugin {
	/** constante */
	private static final String TAG = ProjectSessionPlugin.class.getSimpleName(); //$NON-NLS-1$
	// Listes des attributs de la session
 	private static Map<String, Object> mapAttributs = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Returns true when the action is known and false for an unknown action or a failed set.
	 * Cordova reports a false return to the caller as an invalid action.
	 */
	@Override 
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean result=true;
		final JSONObject paramJSon = args.optJSONObject(0);

		if ("setAttributSession".equalsIgnoreCase(action)) {
			final String name = paramJSon.optString("name"); //$NON-NLS-1$
			// optString gives "" for a missing key and the text form for any other JSON value, so
			// this action always stores a String.
			final String value = paramJSon.optString("value"); //$NON-NLS-1$
			try{
				// A blank name still reports success but stores nothing.
				if ( !StringUtils.isBlank(name)) {
					mapAttributs.put(name, value);
				}
				callbackContext.success();
				Log.d(TAG, "Positionnement d'une variable en session : "+name+"="+value); //$NON-NLS-1$ //$NON-NLS-2$
			} 
			catch ( Exception ioe) {
				Log.e(TAG, "Positionnement d'une variable en session échoué : "+name+"="+value+" / "+ioe.getMessage()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
				DataManager.addNotificationError(ioe.getMessage());
				PluginResult res = new PluginResult(PluginResult.Status.JSON_EXCEPTION, 
						"ERROR : "+ioe.getMessage()); //$NON-NLS-1$
				callbackContext.sendPluginResult(res);
				result = false;
			}
		}
		else if ("getAttributSession".equalsIgnoreCase(action)) { //$NON-NLS-1$
			final String name = paramJSon.optString("name"); //$NON-NLS-1$
			// The lookup and reply run later on the UI thread, so execute has already returned
			// true before the callback fires.
			this.cordova.getActivity().runOnUiThread( new Runnable () {
				@Override
				public void run() {
					try{
						// A blank name answers the same error as an absent one.
						if ( !StringUtils.isBlank(name)) {
							Object value = mapAttributs.get(name);
							Log.d(TAG, "Obtention d'une variable de session : "+name+"="+value); //$NON-NLS-1$ //$NON-NLS-2$
							if  (value instanceof JSONObject) {
								JSONObject jObj = (JSONObject)value;
								PluginResult res = new PluginResult(PluginResult.Status.OK, jObj);
								// setKeepCallback(true) leaves the callback open after this reply,
								// and the lookup branches below do the same. The blank-name reply
								// does not set it.
								res.setKeepCallback(true);
								callbackContext.sendPluginResult(res);
							}
							else if  (value instanceof String) {
								PluginResult res = new PluginResult(PluginResult.Status.OK, value.toString());
								res.setKeepCallback(true);
								callbackContext.sendPluginResult(res);
							}
							else {
								// Reached for a missing key or any stored type other than
								// JSONObject or String.
								Log.d(TAG, "variable introuvable dans la session : " +name); //$NON-NLS-1$
								PluginResult res = new PluginResult(PluginResult.Status.JSON_EXCEPTION, 
										"ERROR : variable introuvable dans la session : "+name); //$NON-NLS-1$
								res.setKeepCallback(true);
								callbackContext.sendPluginResult(res);
							}
						} else {
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, 
									"ERROR : variable introuvable dans la session : "+name)); //$NON-NLS-1$
						}
					} 
					catch ( Exception ioe) {
						Log.e(TAG, "Obtension d'une variable de session échouée : "+name+" / "+ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
						DataManager.addNotificationError(ioe.getMessage());
						PluginResult res = new PluginResult(PluginResult.Status.JSON_EXCEPTION, 
								"ERROR : "+ioe.getMessage()); //$NON-NLS-1$
						callbackContext.sendPluginResult(res);
					}
				}
			});
		}
		else if ("setAttributCookies".equalsIgnoreCase(action)) { //$NON-NLS-1$
			final String name = paramJSon.optString("name"); //$NON-NLS-1$
			final String value = paramJSon.optString("value"); //$NON-NLS-1$
			try {				
				Log.d(TAG, "Execution "+action+" : "+name+"="+value); //$NON-NLS-1$ //$NON-NLS-2$
				// As with the session setter, a blank name still reports success without storing
				// anything.
				if ( !StringUtils.isBlank(name)) {
					DataManager.setAttribut(name, value);
				}
				callbackContext.success();
				
			} catch (IOException ioe) {
				Log.e(TAG, "Execution "+action+" : "+ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				callbackContext.error("Données inaccessibles"); //$NON-NLS-1$
				result = false;
			}
		}
		else if ("getAttributCookies".equalsIgnoreCase(action)) { //$NON-NLS-1$
			String name = paramJSon.optString("name"); //$NON-NLS-1$
			try { 
				// On failure, lastOpened is set to the current time in milliseconds and an error is
				// sent.
				String value = DataManager.getAttribut(name);
				setResult(callbackContext, value);
				Log.d(TAG, "Execution "+action+" : "+name+"="+value); //$NON-NLS-1$ //$NON-NLS-2$
				
			} catch (Exception ioe) {
				try {
					Log.w(TAG, "Execution error "+action+" : "+ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					// initialise le lastopened de la configuration
					DataManager.setAttribut("lastOpened", ""+System.currentTimeMillis()); //$NON-NLS-1$ //$NON-NLS-2$
					callbackContext.error("Données inaccessibles"); //$NON-NLS-1$
				} catch (Exception e) {
					Log.e(TAG, "Execution error "+action+" : "+ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					callbackContext.error("Système de fichier inaccessible"); //$NON-NLS-1$
				}
			} 
		}
		else {
			// An unrecognised action answers nothing through the callback.
			result = false;
		}
		return result;
	}

	/**
	 * Picks the reply type from cheap character checks before attempting any parse. Traces:
	 * "[1,2]" parses to a JSONArray. {"a":[1,2]} fails as an array, then parses as a JSONObject.
	 * "[1]" has no comma and no brace, so it goes back as plain text. {"a":1} takes the second
	 * branch and parses as a JSONObject.
	 */
	private void setResult(CallbackContext callbackContext, String value) {
		if ( StringUtils.isBlank(value)) {
			// A blank value succeeds with an empty string rather than an error.
			callbackContext.success("");  //$NON-NLS-1$
		} else {
			if ( value.contains("[") && value.contains("]") && value.contains(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				try {
					// Liste
					JSONArray array = new JSONArray(value);
					PluginResult res = new PluginResult(PluginResult.Status.OK, array);
					callbackContext.sendPluginResult(res);
				} catch (JSONException e) {
					try {
						// Objet JSson
						JSONObject obj = new JSONObject(value);
						PluginResult res = new PluginResult(PluginResult.Status.OK, obj);
						callbackContext.sendPluginResult(res);
					} catch (JSONException e2) {
						// When both parses fail, the raw string is sent with status OK, so a parse
						// failure never becomes an error.
						PluginResult res = new PluginResult(PluginResult.Status.OK, value);
						callbackContext.sendPluginResult(res);
					}
				}
			} else if ( value.contains(":") && value.contains("{")) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					// Objet JSson
					JSONObject obj = new JSONObject(value);
					PluginResult res = new PluginResult(PluginResult.Status.OK, obj);
					callbackContext.sendPluginResult(res);
				} catch (JSONException e) {
					PluginResult res = new PluginResult(PluginResult.Status.OK, value);
					callbackContext.sendPluginResult(res);
				}
			} else {
				PluginResult res = new PluginResult(PluginResult.Status.OK, value);
				callbackContext.sendPluginResult(res);
			}
		}
	}

	/**
	 * @return the mapAttributs
	 */
	public static Map<String, Object> getMapAttributs() {
		// Returns the live shared map rather than a copy. Iterating it needs a synchronized block
		// on the map, as required for Collections.synchronizedMap.
		return mapAttributs;
	}

}
