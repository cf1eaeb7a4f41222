/*
 * Checks that an AccessGuard subclass lets callers through according to the package prefixes it
 * registers. Gardien registers the static permis in initialize. "access.guard" covers this test
 * class and "Cerveau.nerf" does not, so each test sets permis before it builds a Gardien.
 */
package access.guard;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AccessGuardTest {

    /** A guard that lets only the given packages call it. */
    static class Gardien extends AccessGuard {
        /**
         * Static, so it is shared by every Gardien and stays set from one test to the next.
         */
        static String permis;

        @Override
        protected void initialize() {
            addPrefix(permis);
        }

        void appeler() {
            checkAccess();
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

    static class SansPrefixe extends AccessGuard {
    }

    @Test
    public void letsARegisteredCallerThrough() {
        Gardien.permis = "access.guard";
        // No assertion: the test passes when checkAccess throws nothing.
        new Gardien().appeler();
    }

    @Test
    public void refusesAnUnregisteredCaller() {
        Gardien.permis = "Cerveau.nerf";
        try {
            new Gardien().appeler();
            fail("l'appel aurait dû être refusé");
        } catch (AccessDeniedException refus) {
            // Only the start of the refusal message is fixed; anything after it may vary.
            assertTrue(refus.getMessage().startsWith("vous n'avez pas les droits suffisants"));
        }
    }

    @Test(expected = AccessDeniedException.class)
    public void aCallerNamedLikeTheGuardIsRefused() {
        Gardien.permis = "Cerveau.nerf";
        // Refusal is expected even though GardienImposteur's binary name begins with Gardien's.
        new GardienImposteur().appeler();
    }

    @Test
    public void aCallerIsStillLetThroughAfterManyCalls() {
        Gardien.permis = "access.guard";
        Gardien gardien = new Gardien();
        // One instance must keep admitting the registered caller across 100000 calls in a row.
        for (int i = 0; i < 100000; i++) {
            gardien.appeler();
        }
    }

    @Test(expected = InternalError.class)
    public void aGuardWithoutPrefixesCannotBeMade() {
        // SansPrefixe registers no prefix, and building it is expected to throw InternalError.
        new SansPrefixe();
    }
}
