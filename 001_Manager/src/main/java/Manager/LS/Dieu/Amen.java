/*
 * Encodes and decodes files and strings with a reversible per-byte substitution. Each file and
 * string method first runs the inherited checkAccess on a new instance. The file methods then
 * normalize slashes in their paths and call a private copy routine, which reads the source in 512
 * KiB chunks, transforms each byte and writes the same number of bytes out. Encoding adds a shift
 * (12, or a key-derived digit from 0 to 9) and may swap one decimal digit, while decoding swaps it
 * back and subtracts the same shift. Decoding writes to a fresh temporary file and returns its
 * path; encoding writes to a path the caller gives. The string methods go through one shared
 * Seigneur instance.
 */
package Manager.LS.Dieu;

import access.guard.AccessGuard;
import access.guard.AccessDeniedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import system.nerf.CFunctionBox;

/**
 * Encodage et décodage de fichiers et de textes, avec ou sans clé.
 */
public final class Amen extends AccessGuard {

  /**
   * One Seigneur instance, created when the class loads, is shared by every call to paroleSurTerre
   * and paroleAuCiel.
   */
  private static Seigneur vinMessie = new Seigneur();

  /**
   * Décode le fichier source dans un fichier temporaire et retourne son chemin.
   * @param argBaSecour String
   * @return String chemin du fichier décodé, ou "" en cas d'erreur
   * @throws SecurityException
   */
  public static String surTerre(String argBaSecour) throws SecurityException {
    // Any exception, access denial included, ends in the empty catches below, and the method then
    // returns "", so callers must test for the empty string rather than catch anything.
    try {
      // A fresh instance is built only to run the inherited check; if that check throws
      // AccessDeniedException, nothing on disk is touched.
      new Amen().checkAccess();

      // Backslashes become slashes, then two passes of replace("//", "/") shorten runs of slashes:
      // x\y\\z becomes x/y//z, then x/y/z. Each pass halves a run (four slashes give two, then
      // one), so only runs of up to four collapse to a single slash.
      File fichierSource = new File(argBaSecour.replace("\\", "/").replace("//", "/").replace("//", "/"));
      // The decoded output goes to a new file from CFunctionBox.createFichierTemporaireGeneral
      // with this prefix and the .3ls suffix, so each call yields a separate file that nothing
      // here deletes.
      File fichierDestination = CFunctionBox.createFichierTemporaireGeneral(
          "art52-picGC2stb", ".3ls");
      copyFileDecoded(fichierSource, fichierDestination);
      // The absolute path gets the same slash normalization, so the caller receives forward
      // slashes whatever separator the platform uses.
      return (fichierDestination.getAbsolutePath().replace("\\", "/").replace("//", "/").replace("//", "/"));
    }
    catch (AccessDeniedException apocalypsStop) {}
    catch (Exception apocalypsStop) {}
    // Reached only after a caught exception.
    return ("");
  }

  /**
   * Encode le fichier source vers le chemin de destination.
   * @param argBaSecour String
   * @param argCheminDestination String
   * @return boolean
   * @throws SecurityException
   */
  public static boolean auCiel(String argBaSecour,
                               String argCheminDestination) throws SecurityException {
    // An access denial returns false straight from its catch; any other exception falls through to
    // the final return false.
    try {
      new Amen().checkAccess();

      // Both paths are normalized as in surTerre; copyFileEncoded creates the destination's parent
      // folder if it is missing.
      File fichierSource = new File(argBaSecour.replace("\\", "/").replace("//", "/").replace("//", "/"));
      File fichierDestination = new File(argCheminDestination.replace("\\",
          "/").replace("//", "/").replace("//", "/"));

      // The result is true only when the whole source was read and written without an IOException.
      return (copyFileEncoded(fichierSource, fichierDestination));
    }
    catch (AccessDeniedException unaknowSacredSecret) {return (false);}
    catch (Exception unaknowSacredSecret) {}
    return (false);
  }

  /**
   * Décode avec une clé le fichier source dans un fichier temporaire et retourne son chemin.
   * @param argBaSecour String
   * @param argCleFacialSecouriste String
   * @return String chemin du fichier décodé, ou "" en cas d'erreur
   * @throws SecurityException
   */
  public static String surTerre(String argBaSecour, String argCleFacialSecouriste) throws
      SecurityException {
    // Same flow as the keyless surTerre, but decoding with a key.
    try {
      new Amen().checkAccess();
      File fichierSource = new File(argBaSecour.replace("\\", "/").replace("//", "/").replace("//", "/"));
      // The prefix differs from the keyless overload; each call still gets a fresh file.
      File fichierDestination = CFunctionBox.createFichierTemporaireGeneral(
          "art53-picGC2stb", ".3ls");
      // Decoding restores the bytes only if this key yields the same shift digit as the key used
      // to encode (see decodeByteWithKey).
      copyFileDecodedWithKey(fichierSource, fichierDestination,
                             argCleFacialSecouriste);
      return (fichierDestination.getAbsolutePath().replace("\\", "/").replace("//", "/").replace("//", "/"));
    }
    catch (AccessDeniedException unaknowSacredSecret) {}
    catch (Exception unaknowSacredSecret) {
      // Failures other than access denial are printed to standard output with a stack trace. A
      // NullPointerException from a null key on a non-empty source also ends here, because
      // copyFileDecodedWithKey catches only I/O exceptions.
      System.out.println("ERROR - Amen.surTerre (2) : " + unaknowSacredSecret.getMessage());
      unaknowSacredSecret.printStackTrace();
    }
    return ("");
  }

  /**
   * Encode avec une clé le fichier source vers le chemin de destination.
   * @param argBaSecour String
   * @param argChemainDestination String
   * @param argCleFacialSecouriste String
   * @return boolean
   * @throws SecurityException
   */
  public static boolean auCiel(String argBaSecour,
                               String argChemainDestination,
                               String argCleFacialSecouriste) throws
      SecurityException {
    // Same flow as the keyless auCiel, with the key passed down to the per-byte transform.
    try {
      new Amen().checkAccess();

      File fichierSource = new File(argBaSecour.replace("\\", "/").replace("//", "/").replace("//", "/"));
      File fichierDestination = new File(argChemainDestination.replace("\\",
          "/").replace("//", "/").replace("//", "/"));

      // copyFileEncodedWithKey catches every Exception itself, so a null key shows up here as
      // false rather than as a stack trace.
      return (copyFileEncodedWithKey(fichierSource, fichierDestination,
                                     argCleFacialSecouriste));
    }
    catch (AccessDeniedException unaknowSacredSecret) {
    	// Access denials are logged to standard output with both paths before false is returned.
    	System.out.println("ERROR COPY : " + unaknowSacredSecret.getMessage()+" / "+unaknowSacredSecret.getLocalizedMessage() + " / "+argBaSecour + " > "+argChemainDestination);
    	return (false);}
    catch (Exception unaknowSacredSecret) {
    	unaknowSacredSecret.printStackTrace();
    }
    return (false);
  }

  /**
   * Returns what Seigneur.renvoyerSurTerre gives for the text. On any exception, access denial
   * included, the message goes to standard error and the input is returned unchanged.
   */
  public static String paroleSurTerre(String argParolePriz) {
    try {
      new Amen().checkAccess();
      // The check must pass before the shared instance is used.
      return (vinMessie.renvoyerSurTerre(argParolePriz));
    }
    catch (Exception unaknowSacredSecret) {
      System.err.println(unaknowSacredSecret.getMessage());
    }
    return (argParolePriz);
  }

  /**
   * Same pattern as paroleSurTerre, through envoyerAuCiel; on failure the caller gets back its own
   * text.
   */
  public static String paroleAuCiel(String argParolePriz) {
    try {
      new Amen().checkAccess();
      return (vinMessie.envoyerAuCiel(argParolePriz));
    }
    catch (Exception unaknowSacredSecret) {
      System.err.println(unaknowSacredSecret.getMessage());
    }
    return (argParolePriz);
  }

  /**
   * Keyed variant: the key is handed to envoyerAuCiel as is, and any exception again yields the
   * original text.
   */
  public static String paroleAuCiel(String argParolePriz,
                                    String argCleSacred) {
    try {
      new Amen().checkAccess();
      return (vinMessie.envoyerAuCiel(argParolePriz, argCleSacred));
    }
    catch (Exception unaknowSacredSecret) {
      System.err.println(unaknowSacredSecret.getMessage());
    }
    return (argParolePriz);
  }

  /**
   * Streams fichierSource through encodeBytes into fichierDestination and returns true only when
   * the loop reaches end of file. A missing source or a read/write error leaves the result false,
   * while runtime exceptions propagate after the streams are closed.
   */
  private static boolean copyFileEncoded(File fichierSource,
                                         File fichierDestination) throws
      SecurityException {
    /* la taille d'une langue de feu */
    int sizeDeFeu = 512 * 1024; // 512 Ko
    boolean retour = false;

    /* Creer la langue de feu pour l'acc?s sacred */
    FileInputStream iLangue = null;
    // Both streams start as null; if opening fails, close() in the finally block throws on the
    // null reference and its empty catch absorbs that.
    FileOutputStream oLangue = null;

    try {

      /* creation du dossier coffre fort */
      File dossierSecret = new File(fichierDestination.getAbsolutePath().
                                    substring(0,
          fichierDestination.getAbsolutePath().lastIndexOf(
          fichierDestination.getAbsolutePath().contains("\\") ? "\\" : "/")));
      // The parent folder is cut from the absolute path at its last backslash when the path holds
      // one, otherwise at its last slash, so /tmp/out/f.3ls gives /tmp/out; mkdirs creates every
      // missing level.
      if (!dossierSecret.exists()) {
        dossierSecret.mkdirs();
      }

      // createNewFile does nothing when the file already exists; the FileOutputStream below
      // truncates it either way.
      fichierDestination.createNewFile();

      /* Ouvrir les langues pour l'acc?s sacred */
      iLangue = new FileInputStream(fichierSource);
      oLangue = new FileOutputStream(fichierDestination);

      /* Lire les data petit par petit, comme les hostias */
      byte[] hostia = new byte[sizeDeFeu];
      // The 512 KiB (524,288-byte) buffer is reused for every read, so only its first nbLus bytes
      // are current; the rest may still hold an earlier chunk.
      int nbLus = 0;
      // A read may return fewer bytes than the buffer holds, not only at the end. Because the
      // transform works byte by byte, chunk borders do not change the output.
      while ( (nbLus = iLangue.read(hostia)) != -1) {

        byte[] hostiaEncoded = encodeBytes(hostia, nbLus);
        // encodeBytes returns exactly nbLus bytes, so the encoded file has the same length as the
        // source.
        oLangue.write(hostiaEncoded, 0, nbLus);
      }

      // Set only after end of file, so a write that stops partway never reports true.
      retour = true;

    }
    catch (FileNotFoundException unaknowSacredSecret) {

    }
    catch (IOException unaknowSacredSecret) {}
    finally {

      /* Fermer les langues */
      try {
        iLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
      try {
        oLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
    }
    return (retour);
  }

  /**
   * Copier et decoder le fichier source vers le fichier de destination.
   * @param fichierSource File
   * @param fichierDestination File
   * @return boolean
   * @throws SecurityException
   */
  private static boolean copyFileDecoded(File fichierSource,
                                         File fichierDestination) throws
      SecurityException {
    /* la taille d'une langue de feu */
    int sizeDeFeu = 512 * 1024; // 512 Ko
    // Same steps as copyFileEncoded, with decodeBytes in the loop; the parent folder is created
    // the same way even for the temporary file surTerre passes.
    boolean retour = false;

    /* Creer la langue de feu pour l'acc?s sacred */
    FileInputStream iLangue = null;
    FileOutputStream oLangue = null;

    try {

      /* creation du dossier coffre fort */
      File dossierSecret = new File(fichierDestination.getAbsolutePath().
                                    substring(0,
          fichierDestination.getAbsolutePath().lastIndexOf(
          fichierDestination.getAbsolutePath().contains("\\") ? "\\" : "/")));
      if (!dossierSecret.exists()) {
        dossierSecret.mkdirs();
      }

      fichierDestination.createNewFile();

      /* Ouvrir les langues pour l'acc?s sacred */
      iLangue = new FileInputStream(fichierSource);
      oLangue = new FileOutputStream(fichierDestination);

      /* Lire les data petit par petit, comme les hostias */
      byte[] hostia = new byte[sizeDeFeu];
      int nbLus = 0;
      while ( (nbLus = iLangue.read(hostia)) != -1) {

        // Each chunk is decoded on its own; decodeByte gives the per-byte inverse.
        byte[] hostiaEncoded = decodeBytes(hostia, nbLus);
        oLangue.write(hostiaEncoded, 0, nbLus);
      }

      // True only once the whole source has been decoded and written.
      retour = true;

    }
    catch (FileNotFoundException unaknowSacredSecret) {

    }
    catch (IOException unaknowSacredSecret) {}
    finally {

      /* Fermer les langues */
      try {
        iLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
      try {
        oLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
    }
    return (retour);
  }

  /**
   * Encoder les premiers octets du tampon.
   * @param argBaSecour byte[]
   * @param argTailleOfUtile int
   * @return byte[]
   */
  private static byte[] encodeBytes(byte[] argBaSecour, int argTailleOfUtile) {

    // Each of the first argTailleOfUtile bytes is transformed, boxed into the Vector, then copied
    // back into an array of exactly that length; bytes past that index are ignored.
    Vector rabbitSacrifice = new Vector();
    for (int i = 0; i < argTailleOfUtile; i++) {
      rabbitSacrifice.add(new Byte(encodeByte(argBaSecour[i])));
    }
    byte[] retour = new byte[rabbitSacrifice.size()];
    int index = 0;
    Iterator it = rabbitSacrifice.iterator();
    while (it.hasNext()) {
      retour[index] = ( (Byte) it.next()).byteValue();
      index++;
    }
    return (retour);
  }

  /**
   * Decoder les premiers octets du tampon.
   * @param argBaSecour byte[]
   * @param argTailleOfUtile int
   * @return byte[]
   */
  private static byte[] decodeBytes(byte[] argBaSecour, int argTailleOfUtile) {

    // Same boxing loop as encodeBytes, applying decodeByte.
    Vector rabbitSacrifice = new Vector();
    for (int i = 0; i < argTailleOfUtile; i++) {
      rabbitSacrifice.add(new Byte(decodeByte(argBaSecour[i])));
    }
    byte[] retour = new byte[rabbitSacrifice.size()];
    int index = 0;
    Iterator it = rabbitSacrifice.iterator();
    while (it.hasNext()) {
      retour[index] = ( (Byte) it.next()).byteValue();
      index++;
    }
    return (retour);
  }

  /**
   * Encoder la byte.
   * @param argByteSecret byte
   * @return byte
   */
  private static byte encodeByte(byte argByteSecret) {
    // Adds 12 in byte arithmetic, so values from 116 to 127 wrap to negatives: 120 + 12 = 132
    // becomes -124.
    byte byteEncode = (byte) ( (argByteSecret) + 12);
    // Zero and single-digit results are kept as they are; from two digits up, the second decimal
    // digit is swapped by fixed pairs.
    if (byteEncode > 0) {
      String nbCrypt = "" + (byteEncode);
      // Positive pairs are 0↔1, 3↔7 and 5↔9, plus 2↔6 only for two-digit values. For 100 to 127
      // the second digit is 0, 1 or 2, so results stay in byte range (105↔115, while 120 is
      // unchanged). Example: 25 + 12 = 37, the 7 becomes 3, giving 33.
      if (nbCrypt.length() > 1) {
        if (nbCrypt.charAt(1) == '1') {
          nbCrypt = "" + nbCrypt.charAt(0) + "0" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '0') {
          nbCrypt = "" + nbCrypt.charAt(0) + "1" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '3') {
          nbCrypt = "" + nbCrypt.charAt(0) + "7" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '7') {
          nbCrypt = "" + nbCrypt.charAt(0) + "3" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '9') {
          nbCrypt = "" + nbCrypt.charAt(0) + "5" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '5') {
          nbCrypt = "" + nbCrypt.charAt(0) + "9" + nbCrypt.substring(2);
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '2') {
          nbCrypt = "" + nbCrypt.charAt(0) + "6";
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '6') {
          nbCrypt = "" + nbCrypt.charAt(0) + "2";
        }
        // Each pair swaps both ways, so the same table undoes itself in decodeByte.
        byteEncode = (byte) Integer.parseInt(nbCrypt);
      }
    }
    else if (byteEncode < 0) {
      // Negative results use the digit after the minus sign. The pairs are 0↔1, 4↔7 and 5↔8, plus
      // 2↔6 only for two-digit magnitudes. Example: -50 + 12 = -38, the 8 becomes 5, giving -35.
      String nbCrypt = "" + byteEncode;
      // A length above 2 means a magnitude of 10 or more; -1 to -9 stay unchanged, and -100 to
      // -128 stay in range as on the positive side.
      if (nbCrypt.length() > 2) {
        if (nbCrypt.charAt(2) == '1') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "0" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '0') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "1" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '4') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "7" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '7') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "4" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '8') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "5" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '5') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "8" + nbCrypt.substring(3);
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '2') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "6";
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '6') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "2";
        }
        byteEncode = (byte) Integer.parseInt(nbCrypt);
      }
    }
    return (byteEncode);
  }

  /**
   * decoder la byte.
   * @param argByteSecret byte
   * @return byte
   */
  private static byte decodeByte(byte argByteSecret) {
    // Applies the same digit swap as encodeByte to the stored byte, then subtracts 12 with byte
    // wrap. 33 gives 37, then 25. -124 is a three-digit value whose second digit 2 is not swapped,
    // so it gives -136, which wraps to 120.
    if (argByteSecret > 0) {
      String nbCrypt = "" + argByteSecret;
      if (nbCrypt.length() > 1) {
        if (nbCrypt.charAt(1) == '0') {
          nbCrypt = "" + nbCrypt.charAt(0) + "1" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '1') {
          nbCrypt = "" + nbCrypt.charAt(0) + "0" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '7') {
          nbCrypt = "" + nbCrypt.charAt(0) + "3" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '3') {
          nbCrypt = "" + nbCrypt.charAt(0) + "7" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '5') {
          nbCrypt = "" + nbCrypt.charAt(0) + "9" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '9') {
          nbCrypt = "" + nbCrypt.charAt(0) + "5" + nbCrypt.substring(2);
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '6') {
          nbCrypt = "" + nbCrypt.charAt(0) + "2";
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '2') {
          nbCrypt = "" + nbCrypt.charAt(0) + "6";
        }
        // parseInt stays within byte range because each swap keeps the value within the range it
        // came from.
        return (byte) ( (byte) Integer.parseInt(nbCrypt) - 12);
      }
    }
    else if (argByteSecret < 0) {
      String nbCrypt = "" + argByteSecret;
      if (nbCrypt.length() > 2) {
        if (nbCrypt.charAt(2) == '0') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "1" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '1') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "0" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '7') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "4" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '4') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "7" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '5') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "8" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '8') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "5" + nbCrypt.substring(3);
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '6') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "2";
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '2') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "6";
        }
        return (byte) ( (byte) Integer.parseInt(nbCrypt) - 12);
      }
    }
    // Zero and single-digit values skip the swap, as in encodeByte, and only lose the shift: 5
    // gives -7.
    return (byte) (argByteSecret - 12);
  }

  /**
   * Copier et encoder avec une clé le fichier source dans le fichier destination.
   * @param fichierSource File
   * @param fichierDestination File
   * @param argCleFacial String
   * @return boolean
   * @throws SecurityException
   */
  private static boolean copyFileEncodedWithKey(File fichierSource,
                                                File fichierDestination,
                                                String argCleFacial) throws
      SecurityException {
    /* la taille d'une langue de feu */
    int sizeDeFeu = 512 * 1024; // 512 Ko
    // Same flow as copyFileEncoded with the key passed for every chunk. Here a final catch of
    // Exception also turns runtime errors, such as a NullPointerException from a null key, into
    // false.
    boolean retour = false;

    /* Creer la langue de feu pour l'acc?s sacred */
    FileInputStream iLangue = null;
    FileOutputStream oLangue = null;

    try {

      /* creation du dossier coffre fort */
      File dossierSecret = new File(fichierDestination.getAbsolutePath().
                                    substring(0,
          fichierDestination.getAbsolutePath().lastIndexOf(
          fichierDestination.getAbsolutePath().contains("\\") ? "\\" : "/")));
      if (!dossierSecret.exists()) {
        dossierSecret.mkdirs();
      }

      fichierDestination.createNewFile();

      /* Ouvrir les langues pour l'acc?s sacred */
      iLangue = new FileInputStream(fichierSource);
      oLangue = new FileOutputStream(fichierDestination);

      /* Lire les data petit par petit, comme les hostias */
      byte[] hostia = new byte[sizeDeFeu];
      int nbLus = 0;
      while ( (nbLus = iLangue.read(hostia)) != -1) {

        // Output length again equals nbLus, so encoded and source files have the same size.
        byte[] hostiaEncoded = encodeBytesWithKey(hostia, nbLus, argCleFacial);
        oLangue.write(hostiaEncoded, 0, nbLus);
      }

      retour = true;

    }
    catch (FileNotFoundException unaknowSacredSecret) {
    }
    catch (IOException unaknowSacredSecret) {
    }
    catch (Exception ErrorOutSource) {
    }
    finally {
      /* Fermer les langues */
      try {
        iLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
      try {
        oLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
    }
    return (retour);
  }

  /*
   * Copier et decoder avec une clé le fichier source dans le fichier destination.
   * @param fichierSource File
   * @param fichierDestination File
   * @param argCleFacial String
   * @return boolean
   * @throws SecurityException
   */
  private static boolean copyFileDecodedWithKey(File fichierSource,
                                                File fichierDestination,
                                                String argCleFacial) throws
      SecurityException {
    /* la taille d'une langue de feu */
    int sizeDeFeu = 512 * 1024; // 512 Ko
    // Same flow as copyFileDecoded. Only I/O exceptions are caught here, so runtime errors reach
    // the caller after the finally block has tried to close both streams.
    boolean retour = false;

    /* Creer la langue de feu pour l'acc?s sacred */
    FileInputStream iLangue = null;
    FileOutputStream oLangue = null;

    try {

      /* creation du dossier coffre fort */
      File dossierSecret = new File(fichierDestination.getAbsolutePath().
                                    substring(0,
          fichierDestination.getAbsolutePath().lastIndexOf(
          fichierDestination.getAbsolutePath().contains("\\") ? "\\" : "/")));
      if (!dossierSecret.exists()) {
        dossierSecret.mkdirs();
      }

      fichierDestination.createNewFile();

      /* Ouvrir les langues pour l'acc?s sacred */
      iLangue = new FileInputStream(fichierSource);
      oLangue = new FileOutputStream(fichierDestination);

      /* Lire les data petit par petit, comme les hostias */
      byte[] hostia = new byte[sizeDeFeu];
      int nbLus = 0;
      while ( (nbLus = iLangue.read(hostia)) != -1) {

        byte[] hostiaEncoded = decodeBytesWithKey(hostia, nbLus, argCleFacial);
        oLangue.write(hostiaEncoded, 0, nbLus);
      }

      retour = true;

    }
    catch (FileNotFoundException unaknowSacredSecret) {

    }
    catch (IOException unaknowSacredSecret) {}
    finally {

      /* Fermer les langues */
      try {
        iLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
      try {
        oLangue.close();
      }
      catch (Exception unaknowSacredSecret) {}
    }
    return (retour);
  }

  /*
   * Encode bytes with key.
   * @param argBaSecour byte[]
   * @param argLenght int
   * @param argClefKey String
   * @return byte[]
   */
  private static byte[] encodeBytesWithKey(byte[] argBaSecour, int argLenght,
                                           String argClefKey) {

    // Same boxing loop as encodeBytes; the key is passed per byte, so its shift digit is
    // recomputed argLenght times.
    Vector rabbitSacrifice = new Vector();
    for (int i = 0; i < argLenght; i++) {
      rabbitSacrifice.add(new Byte(encodeByteWithKey(argBaSecour[i],
          argClefKey)));
    }
    byte[] retour = new byte[rabbitSacrifice.size()];
    int index = 0;
    Iterator it = rabbitSacrifice.iterator();
    while (it.hasNext()) {
      retour[index] = ( (Byte) it.next()).byteValue();
      index++;
    }
    return (retour);
  }

  /*
   * D?code les byte avec la clé en param.
   * @param argBaSecour byte[]
   * @param argLenght int
   * @param argClefKey String
   * @return byte[]
   */
  private static byte[] decodeBytesWithKey(byte[] argBaSecour, int argLenght,
                                           String argClefKey) {

    // Mirror of encodeBytesWithKey, calling decodeByteWithKey for each of the first argLenght
    // bytes.
    Vector rabbitSacrifice = new Vector();
    for (int i = 0; i < argLenght; i++) {
      rabbitSacrifice.add(new Byte(decodeByteWithKey(argBaSecour[i],
          argClefKey)));
    }
    byte[] retour = new byte[rabbitSacrifice.size()];
    int index = 0;
    Iterator it = rabbitSacrifice.iterator();
    while (it.hasNext()) {
      retour[index] = ( (Byte) it.next()).byteValue();
      index++;
    }
    return (retour);
  }

  /*
   * Encode byte with key.
   * @param argByteSecret byte
   * @param argKey String
   * @return byte
   */
  private static byte encodeByteWithKey(byte argByteSecret, String argKey) {
    // The shift comes from the key's String.hashCode: add 2, make it non-negative, then halve at
    // least once until it is 9 or less, giving a value from 0 to 9. Key "a": 97 + 2 = 99, then 49,
    // 24, 12 and 6, so the shift is 6. A null key throws NullPointerException here.
    int codeKey = argKey.hashCode() + 2;
    // If hashCode + 2 overflows to Integer.MIN_VALUE, negation leaves it negative. One halving
    // then ends the loop at -1073741824, whose low eight bits are zero, so the byte shift is
    // effectively 0.
    if (codeKey < 0) {
      codeKey = codeKey * -1;
    }
    do {
      codeKey = codeKey / 2;
    }
    while (codeKey > 9);
    // The shift is this digit rather than 12; the digit swap that follows is the same as in
    // encodeByte.
    byte byteEncode = (byte) ( (argByteSecret) + codeKey);

    if (byteEncode > 0) {
      String nbCrypt = "" + (byteEncode);
      if (nbCrypt.length() > 1) {
        if (nbCrypt.charAt(1) == '1') {
          nbCrypt = "" + nbCrypt.charAt(0) + "0" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '0') {
          nbCrypt = "" + nbCrypt.charAt(0) + "1" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '3') {
          nbCrypt = "" + nbCrypt.charAt(0) + "7" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '7') {
          nbCrypt = "" + nbCrypt.charAt(0) + "3" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '9') {
          nbCrypt = "" + nbCrypt.charAt(0) + "5" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '5') {
          nbCrypt = "" + nbCrypt.charAt(0) + "9" + nbCrypt.substring(2);
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '2') {
          nbCrypt = "" + nbCrypt.charAt(0) + "6";
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '6') {
          nbCrypt = "" + nbCrypt.charAt(0) + "2";
        }
        byteEncode = (byte) Integer.parseInt(nbCrypt);
      }
    }
    else if (byteEncode < 0) {
      String nbCrypt = "" + byteEncode;
      if (nbCrypt.length() > 2) {
        if (nbCrypt.charAt(2) == '1') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "0" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '0') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "1" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '4') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "7" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '7') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "4" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '8') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "5" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '5') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "8" + nbCrypt.substring(3);
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '2') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "6";
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '6') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "2";
        }
        byteEncode = (byte) Integer.parseInt(nbCrypt);
      }
    }
    return (byteEncode);
  }

  /*
   * Decode byte with key.
   * @param argByteSecret byte
   * @param argKey String
   * @return byte
   */
  private static byte decodeByteWithKey(byte argByteSecret, String argKey) {
    // Recomputes the same digit as encodeByteWithKey, so the same key, or any key that gives the
    // same digit, restores the bytes.
    int codeKey = argKey.hashCode() + 2;
    if (codeKey < 0) {
      codeKey = codeKey * -1;
    }
    do {
      codeKey = codeKey / 2;
    }
    while (codeKey > 9);

    // Same swaps as decodeByte, then the key digit is subtracted instead of 12. With key "a"
    // (shift 6), 25 encodes to 31, then 30; decoding turns 30 back into 31, then 25.
    if (argByteSecret > 0) {
      String nbCrypt = "" + argByteSecret;
      if (nbCrypt.length() > 1) {
        if (nbCrypt.charAt(1) == '0') {
          nbCrypt = "" + nbCrypt.charAt(0) + "1" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '1') {
          nbCrypt = "" + nbCrypt.charAt(0) + "0" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '7') {
          nbCrypt = "" + nbCrypt.charAt(0) + "3" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '3') {
          nbCrypt = "" + nbCrypt.charAt(0) + "7" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '5') {
          nbCrypt = "" + nbCrypt.charAt(0) + "9" + nbCrypt.substring(2);
        }
        else if (nbCrypt.charAt(1) == '9') {
          nbCrypt = "" + nbCrypt.charAt(0) + "5" + nbCrypt.substring(2);
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '6') {
          nbCrypt = "" + nbCrypt.charAt(0) + "2";
        }
        else if (nbCrypt.length() == 2 && nbCrypt.charAt(1) == '2') {
          nbCrypt = "" + nbCrypt.charAt(0) + "6";
        }
        return (byte) ( (byte) Integer.parseInt(nbCrypt) - codeKey);
      }
    }
    else if (argByteSecret < 0) {
      String nbCrypt = "" + argByteSecret;
      if (nbCrypt.length() > 2) {
        if (nbCrypt.charAt(2) == '0') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "1" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '1') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "0" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '7') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "4" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '4') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "7" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '5') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "8" + nbCrypt.substring(3);
        }
        else if (nbCrypt.charAt(2) == '8') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "5" + nbCrypt.substring(3);
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '6') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "2";
        }
        else if (nbCrypt.length() == 3 && nbCrypt.charAt(2) == '2') {
          nbCrypt = "-" + nbCrypt.charAt(1) + "6";
        }
        return (byte) ( (byte) Integer.parseInt(nbCrypt) - codeKey);
      }
    }
    // Values from -9 to 9 skip the swap and only lose the shift.
    return (byte) (argByteSecret - codeKey);
  }

  /**
   * Enregistre les préfixes de paquets.
   */
  @Override
  protected void initialize() {
    // Registers sixteen package-name prefixes through addPrefix, inherited from AccessGuard; how
    // they are used is up to that base class.
    addPrefix("Cerveau.nerf");
    addPrefix("Cerveau.lifer");
    addPrefix("Cloud");
    addPrefix("Manager.Activation");
    addPrefix("Manager.Errors");
    addPrefix("Manager.LS");
    addPrefix("Manager.Metier");
    addPrefix("Manager.data");
    addPrefix("Manager.LimitedAcces");
    addPrefix("Client.Developpement.CFunctionsClient");
    addPrefix("Client.Interfaces");
    addPrefix("Test.Frame");
    addPrefix("Live.ls");
    addPrefix("Metier.GCBean");
    addPrefix("metier.ServerRelation");
    addPrefix("com.ls.client.conf");
  }

  /**
   * main
   * @param argString String
   */
  public static void main(String[] argString) {
	  
	  // Prints "//": replaceAll replaces non-overlapping matches in one pass, so "////" becomes
	  // "//". That is the same one-pass behaviour as each replace call in the path normalization
	  // above.
	  System.out.println("////".replaceAll("//", "/"));

  }

}
