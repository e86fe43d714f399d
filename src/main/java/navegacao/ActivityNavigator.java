/*
 * Lazily created singleton that only keeps a Context; getInstance is synchronized so two threads
 * cannot build two instances.
 */
package navegacao;

import android.content.Context;

/**
 * Screen navigation of the promotions module, one per process (the application context is kept).
 */
public final class ActivityNavigator {

    private static ActivityNavigator instance;

    public final Context context;

    private ActivityNavigator(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive; later
        // calls ignore the context they pass.
        this.context = context.getApplicationContext();
    }

    public static synchronized ActivityNavigator getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityNavigator(context);
        }
        return instance;
    }
}
