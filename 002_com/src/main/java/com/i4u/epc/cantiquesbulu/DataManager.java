package com.i4u.epc.cantiquesbulu;

import android.content.Context;
import android.util.Log;

import com.i4u.epc.cantique.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 
 * 
 * Classe g&eacute;rant les donn&eacute;es de l'odbject applicatif
 * 
 * 
 */
public class DataManager {

	private static List<String> listNotificationError = new ArrayList<String>();
	private static List<String> listNotificationInfo = new ArrayList<String>();

	/**
	 * retrouve maintenant est une valeur s'une propri&eacute;t&eacute;, sinon
	 * null
	 * 
	 * @throws IOException 
	 */
	public static String getAttribut(String name) throws IOException {

		String value = null;
		if (!StringUtils.isBlank(name)) {

			InputStream instream = MainActivity.getInstance().openFileInput("cantiques-data.txt");
			// if file the available for reading
			if (instream.available() >= 0) {
				// prepare the file for reading
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);

				String line;
				// read every line of the file into the line-variable, on line
				// at the time
				Log.i("DataManager", "DataManager FOUND : " + name);
				while ((line = buffreader.readLine()) != null) {
					// do something with the settings from the file
					if (line.startsWith(name + ":")) {
						instream.close();
						return line.substring(name.length() + 1);
					}
				}
			} else {
				Log.i("DataManager", "DataManager notfound : " + name);
			}
			instream.close();
		}
		return value;
	}

	/**
	 * update maintenant est une valeur s'une propri&eacute;t&eacute;
	 * 
	 * @throws IOException
	 */
	public static void setAttribut(String name, String value) throws IOException {

		List<String> listLines = new ArrayList<String>();
		try {
			// charge toutes les lignes
			InputStream instream = MainActivity.getInstance().openFileInput("cantiques-data.txt");
			// if file the available for reading
			if (instream.available() >= 0) {
				// prepare the file for reading
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				// read every line of the file into the line-variable, on line
				// at the time
				while ((line = buffreader.readLine()) != null) {
					// do something with the settings from the file
					if (!(line + "").startsWith(name + ":") && !StringUtils.isBlank(line)) {
						listLines.add(line);
					}
				}
			}
			instream.close();
		} catch (Exception ex) {
			Log.w("DataManager", "setAttribut : " + ex.getMessage());
		}

		// met à jour les lignes
		OutputStreamWriter out = new OutputStreamWriter(MainActivity.getInstance().openFileOutput(
				"cantiques-data.txt", Context.MODE_PRIVATE));

		// ré-écris les anciennes lignes
		for (String line : listLines) {
			out.write(line + "\n");
		}

		// Ajout de la petite ligne
		out.write(name + ":" + value + "\n");

		out.close();
	}

	public static void initConfigFile() throws IOException {
		setAttribut("version", "ExampleEmpty");
	}

	public static void addNotificationError(String message) {
		listNotificationError.add(message);
	}

	public static void addNotificationInfo(String message) {
		listNotificationInfo.add(message);
	}

	public static List<String> getNotificationsError() {
		List<String> result = new ArrayList<String>();
		result.addAll(listNotificationError);
		listNotificationError.clear();
		return result;
	}

	public static List<String> getNotificationsInfo() {
		List<String> result = new ArrayList<String>();
		result.addAll(listNotificationInfo);
		listNotificationInfo.clear();
		return result;
	}
}
