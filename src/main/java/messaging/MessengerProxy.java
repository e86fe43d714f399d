/*
 * Holds the IBinder it was given; nothing here calls or checks it.
 */
package messaging;

import android.os.IBinder;

/** The services' messenger-compat binder, kept when the peer is not a plain Messenger. */
public class MessengerProxy {

    public final IBinder binder;

    public MessengerProxy(IBinder binder) {
        this.binder = binder;
    }
}
