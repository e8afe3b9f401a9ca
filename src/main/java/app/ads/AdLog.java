package app.ads;

// Logging is disabled; all methods are no-ops.
public class AdLog {

    public static void logDebug(String msg) {
    }

    /**
     * Tag and message are ignored, but the string arguments are still built at each call site.
     */
    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }
}
