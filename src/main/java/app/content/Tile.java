/*
 * No fields travel through the Parcel; the constructor leaves the source's position where it was,
 * which matches the empty writeToParcel.
 */
package app.content;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Tile implements Parcelable {

	public static final Creator<Tile> CREATOR = new TypedParcelCreator(27);

	public Tile(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
