// Stand-in for play-services-maps' internal indoor building delegate interface (com.google.android.gms.internal.maps.zzy).
package mapdelegate;

import android.os.IInterface;

public interface IndoorBuildingDelegate extends IInterface {
}
