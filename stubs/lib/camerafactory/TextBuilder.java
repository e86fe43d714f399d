// Stand-in for the app's R8 copy of play-services-maps' CameraUpdateFactory. cameraFactory is its factory delegate:
// nothing in the app sets it (the library keeps its own, private, set by MapsInitializer), so callers' "not
// initialized" check applies. forLatLng goes through the public CameraUpdateFactory.
package camerafactory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import binder.ProxyBase;
import cameraupdate.CameraMove;

public final class TextBuilder {

    public static ProxyBase cameraFactory;

    private TextBuilder() {
    }

    public static CameraMove forLatLng(LatLng latLng) {
        return new CameraMove(CameraUpdateFactory.newLatLng(latLng).zza());
    }
}
