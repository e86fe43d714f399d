/*
 * Empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so the
 * two always agree; describeContents reports no file descriptors.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Mode implements Parcelable {

	public static final Creator<Mode> CREATOR = new TypedParcelCreator(19);

	public Mode(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
