// Stand-in access to play-services-maps' package-private IGoogleMapDelegate proxy (maps/internal.zzg), so the app's
// copy of GoogleMap (mapapi.ApiClient) can hand its binder to the public GoogleMap constructor; no reflection.
package com.google.android.gms.maps.internal;

import android.os.IBinder;

public final class GoogleMapDelegateAccess {

    private GoogleMapDelegateAccess() {
    }

    public static IGoogleMapDelegate asInterface(IBinder binder) {
        return new zzg(binder);
    }
}
