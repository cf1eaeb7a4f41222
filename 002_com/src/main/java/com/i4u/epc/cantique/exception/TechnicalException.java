package com.i4u.epc.cantique.exception;

/**
 * Erreur technique levée lors d'un appel JAVA, précédée de la classe qui l'a rencontrée.
 */
public class TechnicalException extends Exception {

	public TechnicalException(String p_message) {
		super(p_message);
	}

	public TechnicalException(String p_origine, String p_message) {
		super(p_origine + " : " + p_message);
	}

	public TechnicalException(String p_origine, String p_message, Throwable p_cause) {
		super(p_origine + " : " + p_message, p_cause);
	}
}
