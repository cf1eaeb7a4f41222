package com.i4u.epc.cantique.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cette classe permet de générer une représentation au format Json de ce qui est passé en paramètre.
 * 
 */
public class JSonUtils {
	/**
	 * Cette méthode permet d'obtenir l'objet Json représentant l'objet passé en paramètre.
	 * @param p_object objet à représenter en Json
	 * @return un Objet de type Json.
	 */
	public static Object getJSonObject(Object p_object) {
		// Null gives null, collections become a JSONArray, simple objects are returned unchanged
		// and any other object becomes a JSONObject of its fields.
		Object oJSon = null;
		
		if ( p_object==null) {
			oJSon = null;
		} else if ( p_object  instanceof Collection ) {
			oJSon = getJSonForArray( (Collection) p_object);
		} else if ( ClassUtils.isSimpleType( p_object.getClass())) {
			oJSon = getJSonForSimpleObject( p_object );
		} else {
			oJSon = getJSonForComplexeObject( p_object );
		} 
		return oJSon;
	}
	/**
	 * Cette méthode permet d'obtenir le JSON Array à partir de la collection passé en paramètre.
	 * @param p_collection collection
	 * @return JSon Array à partir de la collection passé en paramètre.
	 */
	private static JSONArray getJSonForArray(Collection<?> p_collection) {
		JSONArray jsa = new JSONArray();
		for (Object element : p_collection) {
			Object jSonElement = null;
			// Elements of simple type are put as they are; others become a JSONObject built from
			// their fields.
			if ( ClassUtils.isSimpleType( element.getClass())) {
				Log.d("JSonUtils", "getJSonForArray of simple type : "+element);
				jSonElement = getJSonForSimpleObject( element);
				Log.d("JSonUtils", "getJSonForArray simple element : "+jSonElement);
			} else {
				Log.d("JSonUtils", "getJSonForArray of complexe type : "+element);
				jSonElement = getJSonForComplexeObject( element);
				Log.d("JSonUtils", "getJSonForArray complexe element : "+jSonElement);
			} 
			jsa.put(jSonElement);
		}
		return jsa;
	}
	/**
	 * Cette méthode permet d'obtenir le JSON Object à partir de l'objet complexe passé en paramètre.
	 * @param p_object objet complexe
	 * @return JSon Object à partir de l'objet complexe passé en paramètre.
	 */
	private static JSONObject getJSonForComplexeObject(Object p_object) {
		// Keys are the fields declared by the element's own class, with values read through
		// getters. Nested values are put without conversion.
		JSONObject obj = new JSONObject();
		// Récupérer tout les attributs de la classe de l'objet.
		Field[] fs = p_object.getClass().getDeclaredFields();
		for (Field field : fs) {
			try {
				// Pour chaque attribut l'ajouter dans le JSON object.
				obj.put(field.getName(), ClassUtils.getValeurOfField(p_object, field));
			} catch (Exception e) {
				Log.d("JSonUtils.getJSonForComplexeObject", "field: "+field);
				e.printStackTrace();
			}
		}
		return obj;
	}
	/**
	 * Cette méthode permet de retourner l'objet simple passé en paramètre.
	 * @param p_object objet simple
	 * @return l'objet simple passé en paramètre 
	 */
	private static Object getJSonForSimpleObject(Object p_object) {
		return p_object;
	}
}
