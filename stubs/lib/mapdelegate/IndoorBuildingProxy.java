// Stand-in for play-services-maps' internal indoor building delegate proxy (the internal binder proxy of IIndoorBuildingDelegate).
package mapdelegate;

import android.os.IBinder;

import binder.ProxyBase;

public final class IndoorBuildingProxy extends ProxyBase implements IndoorBuildingDelegate {
    public IndoorBuildingProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate", 2);
    }
}
