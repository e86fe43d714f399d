/*
 * Parcelable with no state; its CREATOR comes from the shared ParcelableCreatorFactory, and both
 * the write and the Parcel constructor leave the Parcel untouched.
 */
package app.details;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class DetailItem implements Parcelable {

	public static final Creator<DetailItem> CREATOR = new ParcelableCreatorFactory(5);

	public DetailItem(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
