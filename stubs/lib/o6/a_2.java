// Stand-in for a Play services internal (request parcel of a remote call; obfuscated, no public API).
package o6;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing here; Play services' request parcels write their fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
