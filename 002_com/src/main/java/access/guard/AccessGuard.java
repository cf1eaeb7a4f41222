package access.guard;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessGuard {
    private boolean _checked = false;

    private transient List<String> allowedPrefixKey = new ArrayList<>();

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
    protected void addPrefix(String classPrefix) {
        allowedPrefixKey.add(classPrefix);
    }

    protected final void checkAccess() throws AccessDeniedException {
        try {
            // provoke an exception to obtain the current call stack; an explicit throw keeps it
            // even once the JVM has compiled this method
            String test = null;
            throw new NullPointerException(test);
        } catch (NullPointerException _ex) {
            int acceptCounter = -1;
            // Caps the scan at 100 frames. After a verifyAcces frame it drops to 2, so only the
            // next two frames are examined.
            int acceptLevel = 100;
            boolean newLayerFound = false;
            int lastIndex = 0;
            String methodName = "";
            boolean checked = false;
            boolean checkpoint = false;
            String className = "";
            StackTraceElement[] stackTrace = _ex.getStackTrace();
            for (int index = 0; index < stackTrace.length; index++) {
                StackTraceElement sx = stackTrace[index];
                acceptCounter++;
                acceptLevel--;
                // true when this frame ends the verification phase (also when no key decided)
                boolean lineResolved = true;
                for (String key : allowedPrefixKey) {
                    if (!checked) {
                        // The whole frame text is matched, so any class or method containing this
                        // substring starts the verification phase. With lineResolved false,
                        // checked stays true for the next frame.
                        if (sx.toString().contains("verifyAcces")) {
                            checked = true;
                            lineResolved = false;
                            acceptLevel = 2;
                            break;
                        }
                        if (!sx.getClassName().startsWith(key) && !sx.getClassName().contains("." + key + ".")
                                && !sx.getClassName().endsWith("." + key)) {
                            continue;
                        }
                        className = sx.getClassName();
                        methodName = sx.getMethodName();
                        newLayerFound = true;
                        lastIndex = acceptCounter;
                        break;
                    } else {
                        if (!checked) {
                            continue;
                        }
                        // report the frame preceding the current one
                        className = _ex.getStackTrace()[acceptCounter - 1].getClassName();
                        methodName = _ex.getStackTrace()[acceptCounter - 1].getMethodName();
                        if (sx.getClassName().startsWith(key) || sx.getClassName().contains("." + key + ".")
                                || sx.getClassName().endsWith("." + key)) {
                            newLayerFound = true;
                            lastIndex = acceptCounter;
                            break;
                        }
                        // Compares against the runtime subclass name, not AccessGuard.
                        if (!sx.getClassName().toLowerCase().equalsIgnoreCase(getClass().getName().toLowerCase())) {
                            lastIndex = acceptCounter;
                            continue;
                        }
                        // a second frame of this class grants access
                        if (checkpoint) {
                            newLayerFound = true;
                        }
                        lastIndex = acceptCounter;
                        checkpoint = true;
                        break;
                    }
                }
                if (lineResolved) {
                    checked = false;
                }
                if (checkpoint) {
                    checked = true;
                }
                if (acceptLevel <= 0 || newLayerFound) {
                    break;
                }
            }
            if (!newLayerFound) {

                if (0 <= lastIndex) {
                    StackTraceElement sx = _ex.getStackTrace()[lastIndex];
                    String ref = "\n ref : [" + sx.getClassName() + ":" + sx.getLineNumber() + "]";
                    // The last recorded frame passes only when it belongs to the guard's own class.
                    if (sx.getClassName().equals(this.getClass().getName())) {
                        return;
                    }
                }

                throw new AccessDeniedException("vous n'avez pas les droits suffisants"
                        + " pour appeller cette fonction [" + className + "." + methodName + "(...)].");
            }
        }
    }

}
