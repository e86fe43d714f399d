/*
 * Its CREATOR comes from ParcelableCreatorFactory kind 7; writeToParcel and the Parcel constructor
 * both leave the Parcel untouched.
 */
package app.listing;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class ListingItem implements Parcelable {

	public static final Creator<ListingItem> CREATOR = new ParcelableCreatorFactory(7);

	public ListingItem(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
