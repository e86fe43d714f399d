/*
 * Closes a Closeable and swallows any IOException. A null argument is skipped, and unchecked
 * exceptions thrown by close still propagate.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    /** Closes the stream, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
