// Stand-in for the asInterface helper of play-services-maps' internal marker delegate stub
// (com.google.android.gms.internal.maps.zzag): a null binder gives null, a local delegate is used as it is.
package mapdelegate;

import android.os.IBinder;
import android.os.IInterface;

public final class MarkerDelegateStub {

    private MarkerDelegateStub() {
    }

    public static MarkerDelegate asMarkerDelegate(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (local instanceof MarkerDelegate) {
            return (MarkerDelegate) local;
        }
        // A remote binder gets a bare wrapper here, not the library's proxy class.
        return () -> binder;
    }
}
