package app.backnav;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.n_2;

import java.util.Objects;

public abstract class BackDispatcherCompat {

    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * dispatcherObj must be an OnBackInvokedDispatcher, or the cast throws ClassCastException; a
     * null listener fails fast in requireNonNull.
     */
    public static OnBackInvokedCallback registerBackCallback(Object dispatcherObj, BackInvokeListener dispatcher) {
        BackCallbackAdapter callback = new BackCallbackAdapter(Objects.requireNonNull(dispatcher));
        OnBackInvokedDispatcher ds = (OnBackInvokedDispatcher) dispatcherObj;
        n_2.h(ds,  callback);
        // Keep this returned callback; it is what unregisterBackCallback expects later.
        return callback;
    }

    public static void unregisterBackCallback(Object dispatcherObj, Object callback) {
        OnBackInvokedCallback c = n_2.b(callback);
        OnBackInvokedDispatcher ds = (OnBackInvokedDispatcher) dispatcherObj;
        ds.unregisterOnBackInvokedCallback( c);
    }

}
