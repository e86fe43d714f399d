/*
 * Its CREATOR comes from ParcelableCreatorFactory kind 12; writeToParcel and the Parcel
 * constructor both leave the Parcel untouched.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class MediaItem implements Parcelable {

	public static final Creator<MediaItem> CREATOR = new ParcelableCreatorFactory(12);

	public MediaItem(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
