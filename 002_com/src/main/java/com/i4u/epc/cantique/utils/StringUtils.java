/*
 * Static text helpers: null-or-empty checks, a case-insensitive substring search, splitting on
 * spaces, a numeric test, class-name abbreviation and truncation with an ellipsis.
 * containsCountWordByRatio chains listMots and containsIgnoreCase to measure how many words of one
 * sentence appear inside another.
 */
package com.i4u.epc.cantique.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Classe permettant d'utiliser des outils utiles
 * lors de la manipulation des Strings
 * </pre>
 * 
 */
public class StringUtils {

	/**
	 * Only these ASCII capitals count in getAbbreviationJavaClass, so accented capitals such as É
	 * are skipped.
	 */
	private static String capitalLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static boolean isBlank(String expr) {
		return expr == null || expr.equalsIgnoreCase("");
	}

	/**
	 * True for null or for text shorter than minLength, so a minLength of 0 only catches null.
	 */
	public static boolean isBlank(String expr, int minLength) {
		return expr == null || expr.length() < minLength;
	}

	/**
	 * Searches for expr inside phrase one character at a time, ignoring case, and returns the
	 * start index in phrase or -1. An empty expr gives -1. Example: expr "Ab" in "xaB" fails at 0,
	 * then matches 'a' at 1 and 'B' at 2, so j reaches 2 and 1 is returned.
	 */
	public static int indexIgnoreCaseOf(String expr, String phrase) {
		int result = -1;

		int j = 0;
		for (int i = 0; i < phrase.length() && j < expr.length(); i++, j++) {
			String charActuInPhrase = phrase.substring(i, i + 1);
			String charActuInExpr = expr.substring(j, j + 1);
			if (!charActuInExpr.equalsIgnoreCase(charActuInPhrase)) {
				// the next try starts one character after the start of this one
				i -= j;
				j = -1;
				result = -1;
			} else if (result < 0) {
				result = i;
			}
		}
		// Reaching here with j below expr's length means phrase ran out before a full match.
		if (j < expr.length()) {
			result = -1;
		}

		return result;
	}

	/**
	 * Permet de véridier si le contenu passé est numéirque;
	 */
	public static boolean isNumeric(String text) {
		boolean result = false;
		try {
			// parseDouble trims surrounding whitespace and accepts forms such as "1e3" and "NaN".
			// A null argument throws, and the catch below turns that into false.
			Double.parseDouble(text);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Same search, but it starts at indexStart in phrase. The returned index is still counted from
	 * the start of phrase.
	 */
	public static int indexIgnoreCaseOf(String expr, String phrase, int indexStart) {
		int result = -1;
		int j = 0;
		for (int i = indexStart; i < phrase.length() && j < expr.length(); i++, j++) {
			String charActuInPhrase = phrase.substring(i, i + 1);
			String charActuInExpr = expr.substring(j, j + 1);
			if (!charActuInExpr.equalsIgnoreCase(charActuInPhrase)) {
				// the next try starts one character after the start of this one
				i -= j;
				j = -1;
				result = -1;
			} else if (result < 0) {
				result = i;
			}
		}
		if (j < expr.length()) {
			result = -1;
		}
		return result;
	}

	public static boolean containsIgnoreCase(String expr, String phrase) {
		return indexIgnoreCaseOf(expr, phrase) >= 0;
	}

	public static List<String> listMots(String phrase) {
		List<String> listMots = new ArrayList<String>();
		if (phrase != null && !phrase.equalsIgnoreCase("")) {
			// Splits on single spaces only, and drops the empty pieces left by repeated spaces, so
			// "  a  b " gives [a, b].
			while (phrase.contains(" ")) {

				String mot = phrase.substring(0, phrase.indexOf(" "));
				phrase = phrase.substring(phrase.indexOf(" ") + 1);
				if (!mot.equalsIgnoreCase("")) {
					listMots.add(mot);
				}
			}
			if (!phrase.equalsIgnoreCase("")) {
				listMots.add(phrase);
			}
		}
		return listMots;
	}

	public static boolean containsStringInList(List<String> listMot, String expr) {
		boolean found = false;
		for (String str : listMot) {
			if (str.equalsIgnoreCase(expr)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static boolean containsCountWordByRatio(String sentenceContaining, String sentenceResearched,
			float ratio) {
		int nbreMotTrouve = 0;
		List<String> listMotExpressionUser = listMots(sentenceResearched);
		if (!listMotExpressionUser.isEmpty()) {
			for (String mot : listMotExpressionUser) {
				// Each word is searched for as a substring inside sentenceContaining, so a word
				// also counts when it sits inside a longer word.
				if (containsIgnoreCase(mot, sentenceContaining)) {
					nbreMotTrouve++;
				}
			}
			// Example from main: 4 of 4 words are found, and 1.0 ≥ 0.6 gives true. When there are
			// no words the method returns false, even for a ratio of 0.
			if (((float) nbreMotTrouve / (float) listMotExpressionUser.size()) >= ratio) {
				return true;
			}
		}
		return false;
	}
	

	public static String getAbbreviationJavaClass(String nameClasse) {
		String strResult = "";
		if (nameClasse != null) {
			if (nameClasse.contains(".")) {
				nameClasse = nameClasse.substring(nameClasse.lastIndexOf(".") + 1);
			}
			for (int i = 0; i < nameClasse.length(); i++) {

				char charI = nameClasse.charAt(i);
				// Keeps the first capitals and stops at four, so HttpURLConnection gives HURL and
				// java.util.ArrayList gives AL.
				if (capitalLetters.contains(charI + "")) {
					strResult += charI;
					if (strResult.length() >= 4) {
						return strResult;
					}
				}
			}
			// When there are no capitals, the first four characters are upper-cased, so foo.bar
			// gives BAR. An empty name gives an empty result.
			if (strResult.equalsIgnoreCase("")) {
				if (nameClasse.length() > 4) {
					strResult = nameClasse.substring(0, 4).toUpperCase();
				} else {
					strResult = nameClasse.toUpperCase();
				}
			} else {
				if (strResult.length() > 4) {
					strResult = strResult.substring(0, 4);
				}
			}
			return strResult;
		} else {
			return "NULL";
		}
	}
	
	
	/**
	 * Permet d'obtenir une sous chaine de cat&egrave;re, sinon, avec ...
	 */
	public static String substring(String texte, int lenght) {
		if (texte == null) {
			texte = "";
		} else if ((""+texte).length()>lenght) {
			texte = texte.substring(0, lenght) + "...";
		}
		return texte;
	}

	public static void main(String[] args) {
		System.out.println(containsCountWordByRatio("ma phrase en anglais en longue", "ma phrase en longue", 0.6f));
	}
}
