/*
 * A Parcelable type whose write side and read side are both empty, so it adds no bytes to a
 * Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class ModelEntry implements Parcelable {

	/**
	 * Supplied by ParcelableCreatorFactory with the argument 15; ModelRecord uses the same factory
	 * with 25.
	 */
	public static final Creator<ModelEntry> CREATOR = new ParcelableCreatorFactory(15);

	public ModelEntry(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
