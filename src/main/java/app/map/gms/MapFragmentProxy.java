/*
 * Binder client for the IMapFragmentDelegate interface, wrapping an IBinder through ProxyBase.
 */
package app.map.gms;

import android.os.IBinder;

import binder.ProxyBase;

public final class MapFragmentProxy extends ProxyBase {
    public MapFragmentProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 2);
    }
}
