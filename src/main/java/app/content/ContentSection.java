/*
 * Parcelable without fields. Its CREATOR is a shared ParcelableCreatorFactory, and because nothing
 * is written, a rebuilt instance holds nothing that could differ from another.
 */
package app.content;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class ContentSection implements Parcelable {

	public static final Creator<ContentSection> CREATOR = new ParcelableCreatorFactory(10);

	public ContentSection(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
