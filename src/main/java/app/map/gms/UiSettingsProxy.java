/*
 * Binder client for the IUiSettingsDelegate interface, wrapping an IBinder through ProxyBase.
 */
package app.map.gms;

import android.os.IBinder;

import binder.ProxyBase;

public final class UiSettingsProxy extends ProxyBase {
    public UiSettingsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 2);
    }
}
