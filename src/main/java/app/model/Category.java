/*
 * Holds a category's numeric id and optional name, built from JSON or restored from a Parcel;
 * writeToParcel and the Parcel constructor use the same order, id then name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class Category implements Parcelable {

	public static final Creator<Category> CREATOR;

	public int id;

	public String name;

	public Category() {
	}

	public Category(JSONObject jsonObject) throws JSONException {

		// getInt throws JSONException when "id" is absent or not a number, so such an object is
		// rejected, while a missing "nome" just leaves name null.
		this.id = jsonObject.getInt("id");

		if (!jsonObject.isNull("nome"))
		this.name = jsonObject.getString("nome");
	}

	@Override
	public final int describeContents() {

		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.name);
	}

	public Category(Parcel source) {

		this.id = source.readInt();
		this.name = source.readString();
	}

	static {

		CREATOR = new ParcelableCreatorFactory(14);
	}
}
