/*
 * Writes messages to logcat at error or debug level under one tag; String.valueOf turns a null
 * message into the text null.
 */
package abbi.io.abbisdk;

import android.util.Log;

public final class Logger {
    private static final String TAG = "WalkMe";

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
