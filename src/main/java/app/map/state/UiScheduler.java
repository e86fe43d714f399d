/*
 * Wraps a single Dispatcher; the shared MAIN instance is built once, when the class initializes,
 * using the main Looper.
 */
package app.map.state;

import android.os.Looper;

import dispatch.Dispatcher;

public final class UiScheduler {

    public static final UiScheduler MAIN;


    public final Dispatcher dispatcher;

    static {
        MAIN = new UiScheduler(new Dispatcher(9), Looper.getMainLooper());
    }

    public UiScheduler(Dispatcher dispatcher, Looper looper) {
        this.dispatcher = dispatcher;
    }
}
