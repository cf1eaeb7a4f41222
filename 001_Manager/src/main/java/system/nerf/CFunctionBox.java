package system.nerf;

import java.io.File;
import java.io.IOException;

/**
 * Fonctions utilitaires sur les fichiers.
 */
public class CFunctionBox {

  /**
   * Crée un fichier temporaire dans le dossier temporaire du système.
   * @param argPrefixe String
   * @param argSuffixe String
   * @return File
   * @throws IOException
   */
  public static File createFichierTemporaireGeneral(String argPrefixe, String argSuffixe) throws IOException {
    return (File.createTempFile(argPrefixe, argSuffixe));
  }
}
