/*
 * Static entry point for writing a Parcelable into a parcel; the call is passed on unchanged.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes a nullable Parcelable as a presence flag followed by its contents (as w6.c_2.c does). */
public final class ParcelWriter {

    public static void write(Parcel parcel, Parcelable value) {
        w6.c_2.c(parcel, value);
    }
}
