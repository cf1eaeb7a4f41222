package com.i4u.epc.cantiquesbulu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine: Robolectric is the host device, MainActivity starts as on a
 * device, and this class does the JavaScript bridge's part: each call (service, action, JSON
 * argument) goes to the plugin that the activity's own PluginManager holds, and every
 * PluginResult that comes back is printed.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=FILE
 * where FILE has a call a line ("ProjectSessionPlugin setAttributSession {"name":"a","value":"b"}"),
 * or -Dcalls='call;;call' on the command line.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the launcher activity as a device does. */
	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Apps that send text, as a device has them installed. */
	public static void installApps(MainActivity activity, String... packages) {
		for (String name : packages) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = name;
			info.activityInfo.name = name + ".ShareActivity";
			shadowOf(activity.getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
	}

	/** Sends one call as the JavaScript bridge does and returns the results that reach it. */
	public static List<PluginResult> send(MainActivity activity, String service, String action, String argument)
			throws Exception {
		CordovaWebView webView = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
		final List<PluginResult> results = new ArrayList<PluginResult>();
		CallbackContext callbackContext = new CallbackContext(service + results.hashCode(), webView) {
			@Override
			public void sendPluginResult(PluginResult pluginResult) {
				if (!isFinished()) {
					results.add(pluginResult);
				}
				super.sendPluginResult(pluginResult);
			}
		};
		CordovaPlugin plugin = webView.getPluginManager().getPlugin(service);
		if (plugin == null) {
			results.add(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
		} else if (!plugin.execute(action, new JSONArray(argument.startsWith("[") ? argument : "[" + argument + "]"),
				callbackContext)) {
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
		}
		return results;
	}

	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls", "");
		Path file = Paths.get(calls);
		List<String> lines = !calls.isEmpty() && Files.isRegularFile(file) ? Files.readAllLines(file)
				: Arrays.asList(calls.split(";;"));
		MainActivity activity = start();
		installApps(activity, "com.example.sms", "com.example.mail");
		for (String line : lines) {
			String[] call = line.trim().split("\\s+", 3);
			if (call.length < 2 || call[0].startsWith("#")) {
				continue;
			}
			List<PluginResult> results = send(activity, call[0], call[1], call.length > 2 ? call[2] : "{}");
			System.out.println(call[0] + "." + call[1] + (results.isEmpty() ? " -> (no result)" : ""));
			for (PluginResult result : results) {
				System.out.println(" -> " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
			}
		}
	}
}
