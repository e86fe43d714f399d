/*
 * An immutable key, value and count triple that can be passed through an Android Parcel.
 * writeToParcel writes key, value, count in that order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyValueCount implements Parcelable {
    public final String key;
    public final String value;
    public final int count;

    /**
     * The arguments come as key, count, value, which differs from the field order and the parcel
     * order.
     */
    public KeyValueCount(String key, int count, String value) {
        this.key = key;
        this.value = value;
        this.count = count;
    }

    public KeyValueCount(Parcel in) {
        key = in.readString();
        value = in.readString();
        count = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(count);
    }

    public static final Creator<KeyValueCount> CREATOR = new Creator<KeyValueCount>() {
        @Override
        public KeyValueCount createFromParcel(Parcel source) {
            return new KeyValueCount(source);
        }

        @Override
        public KeyValueCount[] newArray(int size) {
            return new KeyValueCount[size];
        }
    };
}
