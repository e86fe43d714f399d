/*
 * Carries no state across a Parcel: the write side is empty, the constructor ignores its source,
 * and describeContents returns 0, meaning no file descriptors.
 */
package app.content;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class ContentItem implements Parcelable {

	public static final Creator<ContentItem> CREATOR = new ParcelableCreatorFactory(9);

	public ContentItem(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
