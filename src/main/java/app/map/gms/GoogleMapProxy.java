/*
 * Binder client for the IGoogleMapDelegate interface, wrapping the given IBinder through
 * ProxyBase.
 */
package app.map.gms;

import android.os.IBinder;

import binder.ProxyBase;

public final class GoogleMapProxy extends ProxyBase {
    public GoogleMapProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 2);
    }
}
