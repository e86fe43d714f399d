// Stand-in for a play-services-measurement internal (logger with one channel per level; obfuscated, no public API).
// Only the members the app uses; messages go to android.util.Log under the tag "FA".
package l7;

import android.util.Log;

public class j2 {

    public final Level O = new Level(Log.ERROR);
    public final Level W = new Level(Log.VERBOSE);

    /**
     * Always printed here; the measurement library first asks Log.isLoggable for its tag at this
     * priority.
     */
    public static final class Level {

        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void b(String message) {
            Log.println(priority, "FA", message);
        }

        public void c(Object value, String message) {
            Log.println(priority, "FA", message + ": " + value);
        }

        public void d(Object first, Object second, String message) {
            Log.println(priority, "FA", message + ": " + first + ", " + second);
        }
    }
}
