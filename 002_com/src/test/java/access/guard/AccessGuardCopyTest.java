/*
 * Checks that this module's AccessGuard copy refuses a caller whose name only resembles the
 * guard's. It also checks that the copy keeps admitting a registered caller over many calls.
 * Gardien reads the static permis in initialize, so permis is set before each Gardien is built.
 */
package access.guard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app's own copy of the guard. */
public class AccessGuardCopyTest {

    static class Gardien extends AccessGuard {
        static String permis;

        @Override
        protected void initialize() {
            addPrefix(permis);
        }

        void verifyAccess() {
            checkAccess();
        }
    }

    /** Not registered; its name only contains the guard's. */
    static class GardienImposteur {
        void appeler() {
            new Gardien().verifyAccess();
        }
    }

    @Test(expected = AccessDeniedException.class)
    public void aCallerNamedLikeTheGuardIsRefused() {
        // The guard class must be loaded from a path containing "002_com", not from 001_Manager.
        assertTrue(AccessGuard.class.getProtectionDomain().getCodeSource().getLocation().getPath().contains("002_com"));
        // Setting "Cerveau.nerf" leaves this test's package unregistered.
        Gardien.permis = "Cerveau.nerf";
        new GardienImposteur().appeler();
    }

    @Test
    public void aCallerIsStillLetThroughAfterManyCalls() {
        Gardien.permis = "access.guard";
        Gardien gardien = new Gardien();
        // 100000 checks on one instance must all pass.
        for (int i = 0; i < 100000; i++) {
            gardien.verifyAccess();
        }
    }
}
