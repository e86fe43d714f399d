/*
 * Wraps an IBinder and forwards filled parcels to it, one call per transact.
 */
package location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy of the remote location manager: sends one call (a filled parcel) under a transaction code. */
public class LocationService {

    public final IBinder remote;

    public LocationService(IBinder remote) {
        this.remote = remote;
    }

    // One-way call; the parcel is recycled afterwards. A dead remote side fails the call.
    public void transact(Parcel data, int code) {
        try {
            // With FLAG_ONEWAY there is no reply parcel (null) and the call returns without
            // waiting for the remote side.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            // Recycled in finally, so the caller must not touch data after transact, even when it
            // threw.
            data.recycle();
        }
    }
}
