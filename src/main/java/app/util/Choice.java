/*
 * Writes nothing to a Parcel and reads nothing back, so both sides stay in step; a new field needs
 * matching writes and reads.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Choice implements Parcelable {

	public static final Creator<Choice> CREATOR = new TypedParcelCreator(14);

	public Choice(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
