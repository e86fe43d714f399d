/*
 * Empty on the wire: a Parcel holding this object gets no bytes from it, and rebuilding it
 * consumes none, so neighbouring values stay aligned.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class Payload implements Parcelable {

	public static final Creator<Payload> CREATOR = new TypedParcelCreator(12);

	public Payload(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
