/*
 * Thin wrappers over android.util.Log at debug and info level, where the forms without a tag use
 * the fixed one below.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log, over android.util.Log; calls without a tag use "dfmi".
 */
public class Logger {
    private static final String TAG = "dfmi";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(Object message) {
        // String.valueOf turns any object into text, and null logs as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
