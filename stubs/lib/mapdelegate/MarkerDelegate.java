// Stand-in for play-services-maps' internal marker delegate interface (com.google.android.gms.internal.maps.zzah).
package mapdelegate;

import android.os.IInterface;

public interface MarkerDelegate extends IInterface {
}
