/*
 * Zero-byte Parcelable: the constructor takes the source Parcel but reads nothing from it, which
 * matches a writeToParcel that writes nothing.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Entry implements Parcelable {

	public static final Creator<Entry> CREATOR = new TypedParcelCreator(6);

	public Entry(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
