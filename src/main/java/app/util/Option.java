/*
 * Stateless Parcelable: nothing is written or read, so the Parcel's data position is never
 * advanced by it; describeContents returns 0 because no file descriptors are carried.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Option implements Parcelable {

	public static final Creator<Option> CREATOR = new TypedParcelCreator(13);

	public Option(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
