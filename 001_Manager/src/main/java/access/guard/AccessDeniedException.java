package access.guard;

/**
 * Levée par AccessGuard.checkAccess quand l'appelant n'a pas les droits.
 */
public class AccessDeniedException extends SecurityException {

    public AccessDeniedException(String message) {
        super(message);
    }
}
