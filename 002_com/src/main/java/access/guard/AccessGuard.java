package access.guard;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessGuard {
    private boolean checked = false;

    private transient List<String> allowedNames = new ArrayList<>();

    /**
     * The base initialize() throws, so every subclass must override it to register prefixes. It
     * runs before subclass field initializers, so an override cannot rely on the subclass's own
     * fields.
     */
    public AccessGuard() {
        initialize();
    }

    protected void initialize() {
        throw new InternalError("Badly shrinked");
    }

    /**
     * A prefix matches a class name that starts with it, contains it as a package segment, or ends
     * with it as the simple name.
     */
    protected void addPrefix(String prefix) {
        allowedNames.add(prefix);
    }

    protected final void checkAccess() throws AccessDeniedException {
        try {
            // provoke an exception to obtain the current call stack; an explicit throw keeps it
            // even once the JVM has compiled this method
            String s = null;
            throw new NullPointerException(s);
        } catch (NullPointerException npe) {
            int count = -1;
            // Caps the scan at 100 frames. After a verifyAcces frame it drops to 2, so only the
            // next two frames are examined.
            int remaining = 100;
            boolean searchFinished = false;
            int countTarget = 0;
            String methodName = "";
            boolean startVerify = false;
            boolean guardFrameSeen = false;
            String className = "";
            StackTraceElement[] stackTrace = npe.getStackTrace();
            for (int index = 0; index < stackTrace.length; index++) {
                StackTraceElement element = stackTrace[index];
                count++;
                remaining--;
                // true when this frame ends the verification phase (also when no prefix decided)
                boolean endsVerify = true;
                for (String prefix : allowedNames) {
                    if (!startVerify) {
                        // The whole frame text is matched, so any class or method containing this
                        // substring starts the verification phase. With endsVerify false,
                        // startVerify stays true for the next frame.
                        if (element.toString().contains("verifyAcces")) {
                            startVerify = true;
                            endsVerify = false;
                            remaining = 2;
                            break;
                        }
                        if (!element.getClassName().startsWith(prefix) && !element.getClassName().contains("." + prefix + ".")
                                && !element.getClassName().endsWith("." + prefix)) {
                            continue;
                        }
                        className = element.getClassName();
                        methodName = element.getMethodName();
                        searchFinished = true;
                        countTarget = count;
                        break;
                    } else {
                        if (!startVerify) {
                            continue;
                        }
                        // report the frame preceding the current one
                        className = npe.getStackTrace()[count - 1].getClassName();
                        methodName = npe.getStackTrace()[count - 1].getMethodName();
                        if (element.getClassName().startsWith(prefix) || element.getClassName().contains("." + prefix + ".")
                                || element.getClassName().endsWith("." + prefix)) {
                            searchFinished = true;
                            countTarget = count;
                            break;
                        }
                        // Compares against the runtime subclass name, not AccessGuard.
                        if (!element.getClassName().toLowerCase().equalsIgnoreCase(getClass().getName().toLowerCase())) {
                            countTarget = count;
                            continue;
                        }
                        // a second frame of this class grants access
                        if (guardFrameSeen) {
                            searchFinished = true;
                        }
                        countTarget = count;
                        guardFrameSeen = true;
                        break;
                    }
                }
                if (endsVerify) {
                    startVerify = false;
                }
                if (guardFrameSeen) {
                    startVerify = true;
                }
                if (remaining <= 0 || searchFinished) {
                    break;
                }
            }
            if (!searchFinished) {

                if (0 <= countTarget) {
                    StackTraceElement target = npe.getStackTrace()[countTarget];
                    // The last recorded frame passes only when it belongs to the guard's own class.
                    if (target.getClassName().equals(this.getClass().getName())) {
                        return;
                    }
                }

                throw new AccessDeniedException("vous n'avez pas les droits suffisants"
                        + " pour appeller cette fonction [" + className + "." + methodName + "(...)].");
            }
        }
    }

}
