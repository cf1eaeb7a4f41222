/*
 * Round-trips files and texts through Amen and checks how it fails and what its main prints. Each
 * file test writes a 256-byte source into a JUnit temporary folder and encodes it with auCiel. It
 * then decodes with surTerre, which returns the path of the decoded file, and compares that file's
 * bytes with the source. A keyed encoding is decoded with the same key, while texts go through
 * paroleAuCiel and back through paroleSurTerre.
 */
package Manager.LS.Dieu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AmenTest {

  @Rule
  public TemporaryFolder dossier = new TemporaryFolder();

  private File source() throws Exception {
    // Bytes 0 to 255, each value once, so the round trip covers every possible byte.
    byte[] octets = new byte[256];
    for (int i = 0; i < octets.length; i++) {
      octets[i] = (byte) i;
    }
    File source = dossier.newFile("source.bin");
    Files.write(source.toPath(), octets);
    return source;
  }

  @Test
  public void encodesAndDecodesAFileWithoutKey() throws Exception {
    File source = source();
    // The subfolders sous/dossier are not created beforehand, and the test still expects auCiel to
    // return true.
    String encode = dossier.getRoot() + "/sous/dossier/encode.3ls";

    assertTrue(Amen.auCiel(source.getPath(), encode));
    // The encoded file must differ from the source, so a plain copy would fail here.
    assertFalse(java.util.Arrays.equals(Files.readAllBytes(source.toPath()), Files.readAllBytes(Paths.get(encode))));
    String decode = Amen.surTerre(encode);
    assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(Paths.get(decode)));
  }

  @Test
  public void encodesAndDecodesAFileWithAKey() throws Exception {
    File source = source();
    String encode = dossier.getRoot() + "/encode.3ls";

    assertTrue(Amen.auCiel(source.getPath(), encode, "clé"));
    assertFalse(java.util.Arrays.equals(Files.readAllBytes(source.toPath()), Files.readAllBytes(Paths.get(encode))));
    assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(Paths.get(Amen.surTerre(encode, "clé"))));
  }

  @Test
  public void encodingAMissingFileFails() {
    // A missing source must make both auCiel overloads return false rather than raise an error.
    assertFalse(Amen.auCiel(dossier.getRoot() + "/absent.txt", dossier.getRoot() + "/encode.3ls"));
    assertFalse(Amen.auCiel(dossier.getRoot() + "/absent.txt", dossier.getRoot() + "/encode.3ls", "clé"));
  }

  @Test
  public void hidesAndRestoresAText() {
    String texte = "Cantique 12";

    String cache = Amen.paroleAuCiel(texte);
    assertNotEquals(texte, cache);
    assertEquals(texte, Amen.paroleSurTerre(cache));
    String cacheAvecCle = Amen.paroleAuCiel(texte, "clé");
    assertNotEquals(texte, cacheAvecCle);
    // paroleSurTerre gets no key here, yet it must restore text hidden with "clé".
    assertEquals(texte, Amen.paroleSurTerre(cacheAvecCle));
  }

  @Test
  public void mainPrintsItsOwnLine() {
    java.io.PrintStream sortie = System.out;
    java.io.ByteArrayOutputStream lu = new java.io.ByteArrayOutputStream();
    // Output goes to memory and System.out is put back in finally, so later tests print to the
    // console even if main throws.
    System.setOut(new java.io.PrintStream(lu, true));
    try {
      Amen.main(new String[0]);
    } finally {
      System.setOut(sortie);
    }
    // With no arguments, main is expected to print only "//", surrounding whitespace aside.
    assertEquals("//", lu.toString().trim());
  }
}
