package sdk;

import android.content.Context;

/**
 * Initialises the app's SDK state once per process, before any other set-up: it keeps the
 * application context and then runs the optional callback.
 */
public final class SdkInitializer {

    public static final SdkInitializer INSTANCE = new SdkInitializer();

    private Context applicationContext;

    private SdkInitializer() {
    }

    public synchronized void initialize(Context context, Runnable callback) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        if (callback != null) {
            callback.run();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
