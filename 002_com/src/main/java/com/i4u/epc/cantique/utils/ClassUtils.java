package com.i4u.epc.cantique.utils;

import com.i4u.epc.cantique.exception.TechnicalException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Couche d'accès principale au monde de la réflexivité Java.
 */
public class ClassUtils {
	/**
	* Appel une méthode dont le getter est passé en paramètre
	* @param p_objet objet sur lequel, appliqué le getter
	* @param p_getter ordre des appels de méthode à réaliser, les noms des méthodes sont séparés par des points
	* @return résultat de l'appel de la méthode
	* @throws TechnicalException
	*/
	public static Object callMethod(Object p_objet, String p_getter)throws com.i4u.epc.cantique.exception.TechnicalException {
		
		// Walks a dotted path of getters: "adresse.ville" calls getAdresse() on p_objet, then
		// getVille() on that result through recursion. A null p_objet, an empty path or a null
		// intermediate value ends the walk and returns the last value reached.
		Object resultat=p_objet;
		
		if( p_objet!=null && !"".equals(p_getter)) { //$NON-NLS-1$
			try {
				/*
				 * on récupère le nom du premier getter appelable.
				 */
				String[] getterTab=p_getter.split("\\.");//$NON-NLS-1$
				
				/*
				 * On récupère le nom du sous getter.
				 */
				String sousGetter=""; //$NON-NLS-1$
				String currentGetter=""; //$NON-NLS-1$
				
				// Only the first letter is upper-cased and prefixed with "get", so "ville" becomes
				// getVille, and "is" getters are not tried here. An empty segment makes substring
				// fail, which surfaces as a TechnicalException.
				currentGetter=getterTab[0].substring(0,1);
				currentGetter="get"+currentGetter.toUpperCase(); //$NON-NLS-1$
				currentGetter=currentGetter+getterTab[0].substring(1);

				for ( int i=1; i < getterTab.length; i++ ) {
					sousGetter=sousGetter+((i==1)?"":".")+getterTab[i]; //$NON-NLS-1$ //$NON-NLS-2$
				}

				// getMethod finds only public no-argument methods, inherited ones included.
				Method methode=p_objet.getClass().getMethod(currentGetter);
				resultat=methode.invoke(p_objet);
				if( resultat!=null && !"".equals(sousGetter)) { //$NON-NLS-1$
					// The walk cannot pass through a collection. The remaining path is rejected
					// rather than applied to the elements.
					if ( resultat instanceof Collection) {
						// impossible d'acceder au sous getter d'une collection.
						throw new TechnicalException( p_objet.getClass().getName(), "impossible d'acceder au sous getter d'une collection."); //$NON-NLS-1$
					}
					else {		
						resultat=callMethod(resultat,sousGetter);
					}
				}
			}
			catch( TechnicalException e) {
				// Rethrown as is, so a failure deep in the recursion is not wrapped again at each
				// level.
				throw e;
			}
			catch (Exception e) {
				throw new TechnicalException(p_objet.getClass().getName(), "Erreur d'initialisation:"+p_objet.getClass().getName()+"->" + p_getter, e); //$NON-NLS-1$ //$NON-NLS-2$
			}			
		}
		
		return resultat;
	}
	
	/**
	 * Cette méthode permet d'instancier une classe dont le nom est passé en paramètre (P1).
	 * @param p_nomClasse nom de la classe à instancier
	 * @param p_parametres définition des typages des paramètres du constructeur à utiliser
	 * @param p_valeursParametre valeurs des paramètres du constructeur à utiliser
	 * @param p_identifiantAppelant nom du caller (pour les messages de logs)
	 * @return instance de la classe demandée.
	 * @throws TechnicalException : en cas d'erreur lors de l'un des appels JAVA. 
	 */
	 @SuppressWarnings({ "unchecked", "rawtypes" })
	 public static Object newInstance( String p_nomClasse, Class[] p_parametres, Object[] p_valeursParametre, Object p_identifiantAppelant) throws TechnicalException {
		 Object result=null;
		 try {
			Class classObject=null;
			try {
				// The thread's context class loader is tried first. If it cannot find the class,
				// Class.forName falls back to the loader of ClassUtils.
				classObject=Class.forName(p_nomClasse, true, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				classObject=Class.forName(p_nomClasse);
			}
			// The constructor must be public, and its parameter types must match p_parametres
			// exactly. p_valeursParametre must give the values in the same order.
			Constructor constructorClass=classObject.getConstructor(p_parametres);
			Object instanceClasse = constructorClass.newInstance(p_valeursParametre);
			result=instanceClasse;
		} catch (Exception e) {
			// Only the class name of p_identifiantAppelant goes into the exception, as its source.
			throw new TechnicalException(p_identifiantAppelant.getClass().getName(),"er.technique.echec.initialisation.classe",e);//$NON-NLS-1$
		}
		 return result;
	}

	/**
	 * Cette méthode permet d'obtenir le ClassLoader.
	 * @param p_class la classe 
	 * @return ClassLoader
	 */
	public static ClassLoader getClassLoader(Class p_class) {
		// Obtenir le classLoader du thread courant
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Dans le cas sauf erreur le classLoader est null alors
		if ( classLoader == null) {
			// Récupérer du ClassLoader de la classe
			classLoader = p_class.getClassLoader();
		}
		return classLoader;
	}
	/**
	 * Cette méthode permet d'instancier la classe par constructeur par défaut.
	 * @param p_nomClasse nom de la classe à instancier
	 * @param p_identifiantAppelant nom du caller (pour les messages de logs)
	 * @return instance de la classe demandée.
	 * @throws TechnicalException : en cas d'erreur lors de l'un des appels JAVA. 
	 */
	 public static Object newInstance( String p_nomClasse, Object p_identifiantAppelant) throws TechnicalException {
		// Uses the public no-argument constructor.
		return newInstance(p_nomClasse,  //Nom de classe
				new Class[]{},//les différents types
				new Object[]{}, p_identifiantAppelant);//les valeurs
	}
	 /**
	 * Cette méthode permet d'affecter une chaine vide à tout les champs de type String qui sont null
	 * @param p_objet objet à traiter
	 */
	public static void removeStringNull(Object p_objet) {
		// Only fields declared by the object's own class are visited, not inherited ones. Values
		// are read and written through getters and setters, so a null String field without both
		// accessors stays null.
		if( p_objet!=null) {// Si l'objet fourni en paramètre n'est pas null alors
			// Récupérer la liste des attributs de la classe
			Field[] lesAttributs = p_objet.getClass().getDeclaredFields();
			// Pour chaque attribut faire
			for (Field attribut : lesAttributs) {
				// Récupérer la valeur de l'attribut
				Object oValeurAttribut = ClassUtils.getValeurOfField(p_objet, attribut);
				// Si le type est string et la valeur null alors
				if(attribut.getType().equals(String.class) && oValeurAttribut==null){
					// Positionner une chaine vide à la valeur de l'attribut 
					ClassUtils.setValeurOfField(p_objet, attribut, "");
				}
			}
		}
	}
	/**
	 * Cette méthode permet d'indiquer si le champ est de type numérique ou booléen
	 * @param p_field champ
	 * @return true si le champ est de type numérique ou booléen
	 */
	public static boolean isSimpleType(Field p_field) {
		// Numbers, boolean and Boolean count; String does not count here.
		return ClassUtils.isNumeric(p_field)
				|| p_field.getType().equals(boolean.class)
				|| p_field.getType().equals(Boolean.class);
	}

	/**
	 * Cette méthode permet d'indiquer si la classe est de type numérique ou booléen ou caractere
	 * @param p_class classe
	 * @return true si la classe est de type numérique ou booléen ou caractere
	 */
	public static boolean isSimpleType(Class p_class) {
		// Unlike the Field version, char, Character and String also count as simple.
		return ClassUtils.isNumeric(p_class)
				|| p_class.equals(boolean.class)
				|| p_class.equals(Boolean.class)
				|| p_class.equals(char.class)
				|| p_class.equals(Character.class)
				|| p_class.equals(String.class);
	}

	/**
	 * Cette méthode permet d'indiquer si le champ est de type Collection.
	 * @param p_field champ 
	 * @return vrai si le champ est de type Collection
	 */
	public static boolean isCollection( Field p_field) {
		// Collection itself, its sub-interfaces and every class implementing one of them, directly
		// or through a superclass, count.
		boolean result=false;
		if ( p_field!=null) {
			Class<?> cl = p_field.getType();
			result = Collection.class.isAssignableFrom(cl);
		}
		return result;
	} 
	/**
	 * Cette méthode permet d'indiquer si la classe est de type Collection.
	 * @param p_class classe à analyser 
	 * @return vrai si la classe est de type Collection
	 */
	public static boolean isCollection(Class p_class) {
		boolean result=false;		
		if ( p_class!=null) {
			Class<?> cl = p_class;
			result = Collection.class.isAssignableFrom(cl);
			
			// Otherwise the class is instantiated through its no-argument constructor to test it,
			// which runs that constructor. Any failure, as for interfaces or abstract classes,
			// yields false.
			if ( !result) {
				try {
					Object instance = p_class.newInstance();
					result = instance instanceof Collection;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Cette méthode permet de determiner la classe des éléments contenu dans un champ de type COllection.
	 * @param p_field champ à analyser 
	 * @param p_classeObjetContenant classe
	 * @return classe des éléments contenu dans un champ de type Collection.
	 * @throws ClassNotFoundException 
	 */
	public static Class getClassElementOfList(Field p_field, Class p_classeObjetContenant) throws ClassNotFoundException {
		// The element class is read from the getter's generic return type:
		// "java.util.List<com.x.Foo>" gives "com.x.Foo". Returns null when either argument is null
		// or the field is not a collection.
		Class c=null;
		if ( p_field!=null && p_classeObjetContenant!=null) {
			if (isCollection(p_field)) {
				Method method = getGetter(p_field, p_classeObjetContenant);
				String result = method.getGenericReturnType().toString();
				if ( result.contains("<")) {
					result = result.substring(result.indexOf("<")+1);
					result = result.substring(0, result.indexOf(">"));
				}
				c = Class.forName(result);
			}
		}
		return c; 
	}

	/**
	 * Cette méthode permet de créer automatiquement une instance d'une collection de base à partir du champs de la classe passé en paramètre.
	 * @param p_field champ
	 * @param p_classeDefinissantChamp classe contenant le champ
	 * @return une instance de la classe contenu dans la liste.
	 * @throws ClassNotFoundException 
	 * @throws TechnicalException 
	 */
	public static Object getInstanceOfCommonCollection(Field p_field, Class p_classeDefinissantChamp) throws ClassNotFoundException, TechnicalException {
		// The collection kind comes from the text of the getter's generic return type.
		Object o=null;
		if ( p_field!=null) {
			if (isCollection(p_field)) {
				Method method = getGetter(p_field, p_classeDefinissantChamp);
				String result = method.getGenericReturnType().toString();
				o = newInstanceOfCommonCollection(result);
			}
		}
		return o;
	}
	/**
	 * Cette méthode permet de créer une instance d'une collection de base à partir du nom de la classe de la collection.
	 * @param p_nomClasseCollection nom de la classe de la collection à créer
	 * @return une instance de la classe contenu dans la liste.
	 * @throws ClassNotFoundException 
	 * @throws TechnicalException 
	 */
	public static Object getInstanceOfCommonCollection(String p_nomClasseCollection ) throws ClassNotFoundException, TechnicalException {
		return newInstanceOfCommonCollection(p_nomClasseCollection);
	}
	/**
	 * Cette méthode permet de créer automatiquement une instance d'une collection de base à partir du nom de la classe de la collection.
	 * @param p_nomClasseCollection nom de la classe de la collection à créer
	 * @return un instance d'une collection de base à partir du nom de la classe de la collection.
	 */
	private static Object newInstanceOfCommonCollection(String p_nomClasseCollection) throws TechnicalException {
		// Tests run in order on the lower-cased collection name, without its element type, and the
		// first hit wins. LinkedList or List<...> gives an ArrayList, Set<...> a HashSet. A name
		// matching none of them throws.
		AbstractCollection res = null;
		String nomCollection = p_nomClasseCollection.split("<")[0].toLowerCase();
		if ( nomCollection.contains("arraylist")) {
			res = new ArrayList();
		} else if ( nomCollection.contains("list")) {
			res = new ArrayList();
		} else if ( nomCollection.contains("vector")) {
			res = new Vector();
		} else if ( nomCollection.contains("hashset")) {
			res = new HashSet();
		} else if ( nomCollection.contains("set")) {
			res = new HashSet();
		} else {
			throw new TechnicalException(ClassUtils.class.getName(), "impossible d'instancier une collection de type " +
				" ["+p_nomClasseCollection+"] par cette méthode.");
		}
		return res;
	}
	/**
	 * Cette méthode permet d'indiquer si le champ est de type numérique
	 * @param p_field champ
	 * @return true si le champ est de type numérique
	 */
	public static boolean isNumeric(Field p_field) {
		// Every Number (wrappers, BigInteger, BigDecimal) and the numeric primitive types count.
		return Number.class.isAssignableFrom(p_field.getType())
				|| p_field.getType().equals(long.class)
				|| p_field.getType().equals(int.class)
				|| p_field.getType().equals(short.class)
				|| p_field.getType().equals(byte.class)
				|| p_field.getType().equals(double.class)
				|| p_field.getType().equals(float.class);
	}
	/**
	 * Cette méthode permet d'indiquer si la classe est de type numérique 
	 * @param p_class classe
	 * @return true si la classe est de type numérique.
	 */
	public static boolean isNumeric(Class p_class) {
		return Number.class.isAssignableFrom(p_class)
				|| p_class.equals(long.class)
				|| p_class.equals(int.class)
				|| p_class.equals(short.class)
				|| p_class.equals(byte.class)
				|| p_class.equals(double.class)
				|| p_class.equals(float.class);
	}
	/**
	* Affecte une valeur à un champ d'un objet à partir de la méthode setter
	* @param p_objet objet sur lequel appliqué le setter
	* @param p_field description du champ
	* @param p_valeur valeur à affecter
	*/
	public static void setValeurOfField(Object p_objet, Field p_field,Object p_valeur) {
		// Nothing happens when no setter is found. Exceptions from the setter are printed to
		// stderr and swallowed, so the caller cannot tell the value was not set.
		if(p_field != null && p_objet != null) {
			// Récupérer le setter du champ
			Method setter = getSetter( p_field, p_objet.getClass());
			// Création du tableau d'objet qui contiendra la valeur à affecter
			Object[] paramsObj = new Object[]{p_valeur};
			if(setter != null) {
				try {
					// Invoker le setter
					setter.invoke(p_objet,paramsObj);
				} catch (Exception e) {
					System.err.println(ClassUtils.class.getCanonicalName()+".setValeurOfField: exception : "+e.getMessage()); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}
	}
	/**
	* Recherche le setter d'un champ par nom
	* @param p_field champ 
	* @param p_classe classe contenant
	* @return setter du champ demandé
	*/
	public static Method getSetter(Field p_field, Class p_classe) {
		// Returns the first public method whose name equals "set" plus the field name, ignoring
		// case, whatever its parameter types. With overloads, which one is found depends on the
		// order of getMethods, which is unspecified.
		String s = "";//Initialisation 
		Method method = null;
		// concaténer "set" et le nom du champ
		s += "set" + p_field.getName();
		// Récupération de tout les methodes de la classe parente de l'attribut
		Method [] methods = p_classe.getMethods();
		for(Method pMethod : methods) {
			// Si la méthode correspond alors
			if(pMethod.getName().equalsIgnoreCase(s)){
				// Sortir de la boucle
				method = pMethod;
				break;
			}
		}
		// Si la méthode est null
		if ( method==null ) {
			// Récupération de tout les methodes de la super classe
			methods =  p_classe.getSuperclass().getMethods();
			for(Method pMethod : methods) {
				// Si la méthode correspond alors
				if(pMethod.getName().equalsIgnoreCase(s)){
					// Sortir de la boucle
					method = pMethod;
					break;				
				}
			}
		}
		return method;
	}
	/**
	 * Obtenir la valeur d'un champ d'un objet à partir de la méthode getter
	 * @param p_objet objet sur lequel appliqué le getter
	 * @param p_field description du champ
	 * @return valeur du champ fourni en paramètre en utilisant le getter
	 */
	public static Object getValeurOfField(Object p_objet,Field p_field) {
		// A missing getter and a failing getter both give null, the same as a null field value.
		Object result = null;
		
		if(p_field != null && p_objet != null){
			// Récupérer le getter du champ
			Method getter = getGetter(p_field, p_objet.getClass());
			// Le getter ne prend aucun paramètre
			Object[] paramsObj = new Object[] {};
			if(getter != null) {
				try {
					// Invoker le getter
					result = getter.invoke(p_objet,paramsObj);
				} catch (Exception e) {
					System.err.println(ClassUtils.class.getCanonicalName()+".getValeurOfField: exception : "+e.getMessage()); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	* Recherche le getter d'un champ par nom
	* @param p_field champ
	* @param p_classInstance classe où est définie le champ
	* @return methode du getter de l'attribut.
	*/
	public static Method getGetter(Field p_field, Class p_classInstance) {
		// "get" is tried before "is", so a field with both accessors is read through get.
		String s = "";//Initialisation 
		Method method = null;
		// concaténer get et le nom du champ
		s += "get" + p_field.getName();
		// récupérer le getter par son nom
		method = getMethodByName( s, p_classInstance);
		
		if ( method==null) {
			// récupérer le getter "is" par son nom
			s = "is" + p_field.getName();
			method = getMethodByName( s, p_classInstance);
		}
		return method;
	}
	/**
	 * Obtienir une méthode à partir du nom de la méthode passé en paramètre.
	 * @param p_nomMethode nom de la méthode à rechercher
	 * @param p_classInstance classe où est définie la méthode demandée.
	 * @return une méthode à partir de son nom.
	 */
	private static Method getMethodByName(String p_nomMethode, Class p_classInstance) {
		// Names are compared ignoring case. getMethods already includes inherited public methods.
		Method method = null;
		// Récupération de tout les methodes de la classe parente de l'attribut
		Method[] methods = p_classInstance.getMethods();
		for(Method pMethod : methods) {
			// Si la méthode correspond alors
			if(pMethod.getName().equalsIgnoreCase(p_nomMethode)){
				// Sortir de la boucle
				method = pMethod;
				break;
			}
		}
		// Si la méthode est null
		if ( method==null ) {
			// Récupération de tout les methodes de la super classe
			methods =  p_classInstance.getSuperclass().getMethods();
			for(Method pMethod : methods) {
				// Si la méthode correspond alors
				if(pMethod.getName().equalsIgnoreCase(p_nomMethode)){
					// Sortir de la boucle
					method = pMethod;
					break;		
				}
			}
		}
		return method;
	}

	/**
	 * Obtenir les champs d'une classe (y compris la classe parent)
	 * @param p_class classe d'entrée
	 * @return la liste des champs.
	 */
	public static List<Field> getDeclaredFieldsAlsoSuperClass(Class p_class) {

		// Fields of the class come first, then those of each superclass up to Object. Private and
		// static fields are included.
		List<Field> result = getDeclaredFieldAlsoSuperClass(p_class, new ArrayList<Field>());
		return result;
	}
	/**
	 * Obtenir un champ à partir de son nom
	 * @param p_nomField nom du champ à rechercher
	 * @param p_nomClassChamp classe contenant le champ
	 * @return un champ.
	 * @throws TechnicalException 
	 */
	public static Field getDeclaredFieldAlsoSuperClass(String p_nomField, Class p_nomClassChamp) 
			throws TechnicalException {

		// The first case-insensitive match wins, so a subclass field hides a same-named superclass
		// field. Throws rather than returning null when nothing matches.
		List<Field> listFields = getDeclaredFieldAlsoSuperClass(p_nomClassChamp, new ArrayList<Field>());
		for (Field pField : listFields) {
			if ( pField.getName().equalsIgnoreCase(p_nomField)) {
				return pField;
			}
		}
		throw new TechnicalException(ClassUtils.class.getSimpleName(),"NotSuchField ["+p_nomField+"] from class ["+p_nomClassChamp+"]");
			
	}
	/**
	 * retourne la liste des méthodes de cette classe et de ces super classes.
	 * @param p_nomMethode nom de la méthode
	 * @param p_nomClass classe où on recherche la méthode
	 * @return la liste des méthodes de cette classe et de ces super classes.
	 * @throws TechnicalException 
	 */
	public static List<Method> getDeclaredMethodAlsoSuperClass(String p_nomMethode, Class p_nomClass) 
			throws TechnicalException {
		// Returns every match, so overloads and overridden versions from superclasses all appear,
		// subclass ones first.
		List<Method> result = new ArrayList<Method>();

		List<Method> listeMethodes = getDeclaredMethodAlsoSuperClass( p_nomClass, new ArrayList<Method>());
		
		for (Method pMethod : listeMethodes) {
			if ( pMethod.getName().equalsIgnoreCase(p_nomMethode)) {
				result.add(pMethod);
			}
		}
		if ( result.isEmpty()) {
			throw new TechnicalException(ClassUtils.class.getSimpleName(),"NotSuchMethod ["+p_nomMethode+"] from class ["+p_nomClass+"]");
		}
		return result;
	}
	/**
	 * Obtenir les méthodes déclarées d'une classe et de ses super classes
	 * @param p_nomClass classe
	 * @param result resultat
	 * @return les méthodes de cette classe et de ses super classes
	 */
	private static List<Method> getDeclaredMethodAlsoSuperClass(Class p_nomClass, List<Method> result) {
		// Recursion stops at a class with no superclass: Object, an interface or a primitive type.
		Class<?> superClass = p_nomClass.getSuperclass();
		for (Method pMethod : p_nomClass.getDeclaredMethods()) {
			result.add(pMethod);
		}
		if ( superClass!=null) {
			getDeclaredMethodAlsoSuperClass( superClass, result);
		}
		return result;
	}
	/**
	 * Obtenir les champs déclarés d'une classe et de ses super classes
	 * @param p_nomClass classe
	 * @param result resultat
	 * @return les champs de cette classe et de ses super classes
	 */
	private static List<Field> getDeclaredFieldAlsoSuperClass(Class p_nomClass, List<Field> result) {
		Class<?> superClass = p_nomClass.getSuperclass();
		for (Field field : p_nomClass.getDeclaredFields()) {
			result.add(field);
		}
		if ( superClass!=null) {
			getDeclaredFieldAlsoSuperClass( superClass, result);
		}
		return result;
	}
	
	/**
	 * Indique si la méthode apparaît dans la pile d'appel au moins le nombre de fois indiqué (minimum 2).
	 * @param p_clazz classe de la méthode
	 * @param p_methodeName nom de la méthode
	 * @param p_nombreIterationLimite nombre d'occurrences limite
	 * @return true si la limite est atteinte
	 */
	public static boolean isStackOverflow( Class<?> p_clazz, String p_methodeName, int p_nombreIterationLimite) {
		// Counts stack frames whose class and method names match, ignoring case. The calling
		// method's own frame counts, so the minimum of 2 means it has been re-entered at least
		// once, and a limit of 3 is reached on the third matching frame.
		boolean isLimiteOK = false;
		int limite = p_nombreIterationLimite;
		if ( limite<2) {
			limite = 2;
		}
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if ( e.getClassName().equalsIgnoreCase(p_clazz.getName()) && e.getMethodName().equalsIgnoreCase(p_methodeName)) {
				limite--;
			}
			if ( limite<=0) {
				isLimiteOK = true;
				break;
			}
		}
		return isLimiteOK;
	}
}
