/*
 * Static wrappers over android.util.Log; error logs the message together with the throwable's
 * stack trace under the given tag.
 */
package app.analytics;

import android.util.Log;

/** Camera log: messages under the caller's tag. */
public final class CameraLog {

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void debug(String tag) {
        Log.isLoggable(tag, Log.DEBUG);
    }
}
