/*
 * Static helpers over the platform predictive-back API, which needs Android 13 (API 33) or later:
 * get an activity's dispatcher, register a Runnable as a default-priority back callback, and later
 * unregister it using the returned callback.
 */
package app.backnav;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;


import java.util.Objects;

public abstract class BackDispatcherCompat {

    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Rejects a null Runnable; the returned callback must be kept for unregisterBackCallback.
     */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcherObj, Runnable dispatcher) {
        BackCallbackAdapter callback = new BackCallbackAdapter(Objects.requireNonNull(dispatcher));
        OnBackInvokedDispatcher ds = (OnBackInvokedDispatcher) dispatcherObj;
        ds.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        return callback;
    }

    public static void unregisterBackCallback(Object dispatcherObj, Object callback) {
        OnBackInvokedCallback c = (OnBackInvokedCallback) callback;
        OnBackInvokedDispatcher ds = (OnBackInvokedDispatcher) dispatcherObj;
        ds.unregisterOnBackInvokedCallback( c);
    }

}
