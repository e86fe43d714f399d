/*
 * Stateless Parcelable using the shared TypedParcelCreator; writeToParcel ignores dest and flags
 * and the constructor ignores source, so no data crosses.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Snapshot implements Parcelable {

	public static final Creator<Snapshot> CREATOR = new TypedParcelCreator(11);

	public Snapshot(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
