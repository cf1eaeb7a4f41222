/*
 * Runs the codec's file and text round trips against the Amen class that this module builds. A
 * 256-byte source is encoded without a key and then with "clé", and each result is decoded and
 * compared byte for byte. A text is then hidden both ways and restored.
 */
package Manager.LS.Dieu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The app's own copy of the codec. */
public class AmenCopyTest {

    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();

    @Test
    public void encodesAndDecodesFilesAndTexts() throws Exception {
        // The class's code source path must contain "002_com", so the test fails if the codec is
        // loaded from 001_Manager instead.
        assertTrue(Amen.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("002_com"));
        byte[] octets = new byte[256];
        for (int i = 0; i < octets.length; i++) {
            octets[i] = (byte) i;
        }
        File source = dossier.newFile("source.bin");
        Files.write(source.toPath(), octets);
        String encode = dossier.getRoot() + "/encode.3ls";

        assertTrue(Amen.auCiel(source.getPath(), encode));
        assertArrayEquals(octets, Files.readAllBytes(Paths.get(Amen.surTerre(encode))));
        // This writes over the encode.3ls left by the unkeyed run, and auCiel must still return
        // true.
        assertTrue(Amen.auCiel(source.getPath(), encode, "clé"));
        assertArrayEquals(octets, Files.readAllBytes(Paths.get(Amen.surTerre(encode, "clé"))));
        assertEquals("Cantique 12", Amen.paroleSurTerre(Amen.paroleAuCiel("Cantique 12")));
        // The text hidden with a key is restored without passing the key.
        assertEquals("Cantique 12", Amen.paroleSurTerre(Amen.paroleAuCiel("Cantique 12", "clé")));
    }
}
