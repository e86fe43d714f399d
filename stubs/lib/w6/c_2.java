// Stand-in for a Play services internal (parcel helper; obfuscated, no public API). Only the members
// the app uses.
package w6;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {

    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void d(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
