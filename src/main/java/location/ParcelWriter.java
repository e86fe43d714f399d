package location;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes a nullable Parcelable as a presence flag followed by its contents. */
public final class ParcelWriter {

    public static void write(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
