/*
 * Holds no form values: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * a restored instance carries no state of its own.
 */
package app.forms;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.TypedParcelCreator;

// Rebuilt from a Parcel by the shared creator; it carries no values.
public final class FormState implements Parcelable {

	public static final Creator<FormState> CREATOR = new TypedParcelCreator(23);

	public FormState(Parcel source) {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
