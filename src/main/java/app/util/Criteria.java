/*
 * Its Parcel constructor and writeToParcel are both empty, so any field added later must be
 * written and read in the same order.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Criteria implements Parcelable {

	public static final Creator<Criteria> CREATOR = new TypedParcelCreator(22);

	public Criteria(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
