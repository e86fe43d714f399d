/*
 * Binder client for the ICameraUpdateFactoryDelegate interface, built on ProxyBase around the
 * given IBinder.
 */
package app.map.gms;

import android.os.IBinder;

import binder.ProxyBase;

public final class CameraUpdateFactoryProxy extends ProxyBase {
    public CameraUpdateFactoryProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
    }
}
