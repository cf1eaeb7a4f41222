package com.i4u.epc.cantiquesbulu;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Activité de lancement : charge la page de l'application dans Cordova.
 */
public class MainActivity extends CordovaActivity {

	private static MainActivity instance;

	/**
	 * @return l'activité en cours, pour les plugins et les utilitaires
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		loadUrl(launchUrl);
	}
}
