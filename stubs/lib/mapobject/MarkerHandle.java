// Stand-in for play-services-maps' Marker built from a raw delegate (the public constructor takes the internal type
// zzah): it is a Marker, so it finds the markers it equals in maps keyed by Marker.
package mapobject;

import com.google.android.gms.internal.maps.zzag;
import com.google.android.gms.maps.model.Marker;

import mapdelegate.MarkerDelegate;

public final class MarkerHandle extends Marker {
    public MarkerHandle(MarkerDelegate delegate) {
        super(zzag.zzb(delegate.asBinder()));
    }
}
