/*
 * Lets a subclass restrict who may call its methods: the constructor runs initialize(), where the
 * subclass registers name prefixes through addPrefix, and guarded methods then call checkAccess().
 * checkAccess walks the stack trace from the innermost frame and returns normally once it finds an
 * allowed frame. Otherwise it throws AccessDeniedException naming the frame it recorded.
 */
package access.guard;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class whose checkAccess() walks the current call stack and throws unless
 * the caller belongs to one of the registered package or class name prefixes.
 */
public abstract class AccessGuard {
    private boolean checked = false;
    private transient List<String> allowedNames = new ArrayList<>();

    /**
     * initialize() runs before any subclass field initializers, so overrides can rely on
     * allowedNames but not on subclass fields.
     */
    public AccessGuard() {
        initialize();
    }

    /**
     * Subclasses override this to register their allowed prefixes through addPrefix.
     */
    protected void initialize() {
        // An override must not call super.initialize(), since this version always throws and
        // aborts construction.
        throw new InternalError("Badly shrinked");
    }

    protected void addPrefix(String prefix) {
        allowedNames.add(prefix);
    }

    protected final void checkAccess() throws AccessDeniedException {
        try {
            // deliberately throws to obtain the current stack trace; an explicit throw keeps it even
            // once the JVM has compiled this method
            String s = null;
            throw new NullPointerException(s);
        } catch (NullPointerException npe) {
            StackTraceElement[] ste = npe.getStackTrace();
            boolean searchFinished = false;
            boolean startVerify = false;
            boolean guardFrameSeen = false;
            // Caps the walk at 100 frames; reset to 2 at the verifyAcces frame, so at most two
            // more frames are examined after it.
            int remaining = 100;
            int count = -1;
            String className = "";
            String methodName = "";
            // Stays 0 unless a frame is recorded, so the later countTarget >= 0 test always holds
            // and frame 0 is the fallback target.
            int countTarget = 0;
            for (StackTraceElement element : ste) {
                count++;
                remaining--;
                boolean endsVerify = true;
                for (String prefix : allowedNames) {
                    if (!startVerify && endsVerify) {
                        if (element.toString().contains("verifyAcces")) {
                            startVerify = true;
                            endsVerify = false;
                            remaining = 2;
                        } else {
                            // Prefix "admin" matches "admin.Tool", "x.admin.Tool" and "x.y.admin",
                            // but not "x.administration.Tool".
                            if ((element.getClassName().startsWith(prefix) || element.getClassName().contains("." + prefix + ".") || element.getClassName().endsWith("." + prefix))) {
                                className = element.getClassName();
                                methodName = element.getMethodName();
                                countTarget = count;
                                searchFinished = true;
                            } else {
                                continue;
                            }
                        }
                    } else {
                        if (startVerify) {
                            // In verify mode the frame before the current one is recorded as the
                            // caller for the error message.
                            className = npe.getStackTrace()[count - 1].getClassName();
                            methodName = npe.getStackTrace()[count - 1].getMethodName();
                            countTarget = count;
                            if (element.getClassName().startsWith(prefix) || element.getClassName().contains("." + prefix + ".") || element.getClassName().endsWith("." + prefix)) {
                                searchFinished = true;
                            } else {
                                // The first frame of the guard's own runtime class only sets
                                // guardFrameSeen; a second such frame ends the search as success.
                                if (element.getClassName().toLowerCase().equalsIgnoreCase(getClass().getName().toLowerCase())) {
                                    if (guardFrameSeen) {
                                        searchFinished = true;
                                    }
                                    guardFrameSeen = true;
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                    break;
                }
                // Verify mode is dropped after one frame unless a guard frame has been seen, which
                // turns it back on below.
                if (endsVerify) {
                    startVerify = false;
                }
                if (guardFrameSeen) {
                    startVerify = true;
                }
                if (remaining <= 0) {
                    break;
                }
                if (searchFinished) {
                    break;
                }
            }
            // With no prefixes registered the inner loop never runs, so this point is reached and
            // the call throws.
            if (!searchFinished) {
                if (countTarget >= 0) {
                    StackTraceElement target = npe.getStackTrace()[countTarget];
                    // Only a target frame of the guard's own class returns without throwing.
                    if (target.getClassName().equals(this.getClass().getName())) {
                        return;
                    }
                }
                throw new AccessDeniedException("vous n'avez pas les droits suffisants pour appeller cette fonction [" + className + "." + methodName + "(...)].");
            }
        }
    }
}
