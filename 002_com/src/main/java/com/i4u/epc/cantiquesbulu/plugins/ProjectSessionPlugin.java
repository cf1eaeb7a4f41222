/*
 * Cordova plugin that answers four JavaScript actions by storing and reading named values, either
 * in an in-memory map or through DataManager's attributes. execute matches the action name
 * case-insensitively, reads "name" and "value" from the first argument object and replies through
 * the callback context. The map is static and synchronized, so every plugin instance and any
 * caller of getMapAttributs share the same entries. Values read back from DataManager pass through
 * setResult, which sends JSON-looking text as an array or object instead of a string.
 */
package com.i4u.epc.cantiquesbulu.plugins;

import android.util.Log;

import com.i4u.epc.cantique.utils.StringUtils;
import com.i4u.epc.cantiquesbulu.DataManager;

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
 * Gestion des données de session.
 * 
 */
public class ProjectSessionPlugin extends CordovaPlugin {
	private static final String TAG = ProjectSessionPlugin.class.getSimpleName();
	/**
	 * Values put here by setAttributSession are always Strings, but other code holding the map can
	 * add JSONObjects, which getAttributSession returns as objects.
	 */
	private static Map<String, Object> mapAttributs = Collections.synchronizedMap(new HashMap<String, Object>());

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
	    throws JSONException {
		boolean result = true;

		// optString yields an empty string for a missing key, so an absent "name" is treated as
		// blank and an absent "value" is stored as "".
		JSONObject paramJSon = args.optJSONObject(0);
		if ("setAttributSession".equalsIgnoreCase(action)) {
			final String name = paramJSon.optString("name");
			final String value = paramJSon.optString("value");
			try {
				// A blank name stores nothing yet still answers success to the caller.
				if (!StringUtils.isBlank(name)) {
					mapAttributs.put(name, value);
				}
				callbackContext.success();
				Log.d(TAG, "Positionnement d'une variable en session : " + name + "=" + value);
			} catch (Exception e) {
				// display error message
				Log.e(TAG,
				    "Positionnement d'une variable en session échoué : " + name + "=" + value
				        + " / " + e.getMessage());
				DataManager.addNotificationError(e.getMessage());
				PluginResult pluginResult = new PluginResult(PluginResult.Status.JSON_EXCEPTION,
				    "ERROR : " + e.getMessage());
				callbackContext.sendPluginResult(pluginResult);
				// Returning false after the error result has already been sent reports the call as
				// failed to Cordova as well.
				result = false;
			}
		} else if ("getAttributSession".equalsIgnoreCase(action)) {
			final String name = paramJSon.optString("name");

			// The lookup and reply run later on the UI thread, so execute returns true before the
			// result reaches JavaScript.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// A blank name answers the same error as an absent one.
						if (!StringUtils.isBlank(name)) {
							Object value = mapAttributs.get(name);
							Log.d(TAG, "Obtention d'une variable de session : " + name + "="
							    + value);
							if (value instanceof JSONObject) {
								JSONObject jObj = (JSONObject) value;
								// Create the PluginResult object and pass the
								// result.
								PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
								    jObj);
								// Keeping the callback leaves the JavaScript side registered after
								// this result is delivered.
								pluginResult.setKeepCallback(true);
								callbackContext.sendPluginResult(pluginResult);

							} else if (value instanceof String) {
								// Create the PluginResult object and pass the
								// result.
								PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
								    value.toString());
								pluginResult.setKeepCallback(true);
								callbackContext.sendPluginResult(pluginResult);
							} else { // cas où la variable est absente de la session
								Log.d(TAG,
								    "variable introuvable dans la session : " + name);
								PluginResult pluginResult = new PluginResult(
								    PluginResult.Status.JSON_EXCEPTION,
								    "ERROR : variable introuvable dans la session : " + name);
								pluginResult.setKeepCallback(true);
								callbackContext.sendPluginResult(pluginResult);
							}
						} else {
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION,
							    "ERROR : variable introuvable dans la session : " + name));
						}
					} catch (Exception e) {
						// display error message
						Log.e(TAG, "Obtension d'une variable de session échouée : " + name
						    + " / " + e.getMessage());
						DataManager.addNotificationError(e.getMessage());
						PluginResult pluginResult = new PluginResult(
						    PluginResult.Status.JSON_EXCEPTION, "ERROR : " + e.getMessage());
						callbackContext.sendPluginResult(pluginResult);
					}
				}
			});

		} else if ("setAttributCookies".equalsIgnoreCase(action)) {
			final String name = paramJSon.optString("name");
			final String value = paramJSon.optString("value");
			try {
				Log.d(TAG, "Execution " + action + " : " + name + "=" + value);
				if (!StringUtils.isBlank(name)) {
					// DataManager.setAttribut may throw IOException, which is answered with an
					// error and a false return.
					DataManager.setAttribut(name, value);
				}
				callbackContext.success();
			} catch (IOException e) {
				Log.e(TAG, "Execution " + action + " : " + e.getMessage());
				callbackContext.error("Données inaccessibles");
				result = false;
			}
		} else if ("getAttributCookies".equalsIgnoreCase(action)) {
			final String name = paramJSon.optString("name");
			try {
				// The stored text is handed to setResult so that JSON content comes back typed
				// rather than as a string.
				final String value = DataManager.getAttribut(name);
				setResult(callbackContext, value);
				Log.d(TAG, "Execution " + action + " : " + name + "=" + value);
			} catch (Exception e) {
				// en cas d'échec de lecture, on enregistre la date d'ouverture
				try {
					Log.w(TAG, "Execution error " + action + " : " + e.getMessage());
					// A failed read records the current time under "lastOpened", then answers an
					// error.
					DataManager.setAttribut("lastOpened", "" + System.currentTimeMillis());
					callbackContext.error("Données inaccessibles");
				} catch (Exception e1) {
					Log.e(TAG, "Execution error " + action + " : " + e.getMessage());
					// Reached only when recording "lastOpened" also fails, so the caller gets a
					// different message for this case.
					callbackContext.error("Système de fichier inaccessible");
				}
			}
		} else {
			// An unknown action returns false so Cordova reports it as not handled.
			result = false;
		}
		return result;
	}

	/**
	 * Sends exactly one OK result, choosing its type from the text. For "[1,2]", which holds
	 * brackets and a comma, a JSONArray is sent; for "[1]", which has no comma and no colon or
	 * brace, the raw string is sent.
	 */
	private void setResult(CallbackContext callbackContext, final String value) {
		// permet de récupérer dans le contenu de la variable
		// un array ou un json object
		if (StringUtils.isBlank(value)) {
			// Blank values answer an empty string.
			callbackContext.success("");
		} else if (value.contains("[") && value.contains("]") && value.contains(",")) {
			try {
				JSONArray array = new JSONArray(value);
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, array);
				callbackContext.sendPluginResult(pluginResult);
			} catch (JSONException e) {
				// The bracket test also matches objects holding arrays: {"a":[1,2]} fails as an
				// array, then parses here as a JSONObject.
				try {
					JSONObject obj = new JSONObject(value);
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
					callbackContext.sendPluginResult(pluginResult);
				} catch (JSONException e1) {
					// return a string
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value);
					callbackContext.sendPluginResult(pluginResult);
				}
			}
		} else if (value.contains(":") && value.contains("{")) {
			try {
				JSONObject obj = new JSONObject(value);
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, obj);
				callbackContext.sendPluginResult(pluginResult);
			} catch (JSONException e) {
				// return a string
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value);
				callbackContext.sendPluginResult(pluginResult);
			}
		} else { // return a string
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, value);
			callbackContext.sendPluginResult(pluginResult);
		}
	}

	/**
	 * Returns the shared map itself, so changes made by the caller are seen by the session
	 * actions.
	 */
	public static Map<String, Object> getMapAttributs() {
		return ProjectSessionPlugin.mapAttributs;
	}

}
