/*
 * Empty Parcelable whose CREATOR is a shared TypedParcelCreator; describeContents reports 0
 * because nothing is written, not even a file descriptor.
 */
package app.content;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Card implements Parcelable {

	public static final Creator<Card> CREATOR = new TypedParcelCreator(25);

	public Card(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
