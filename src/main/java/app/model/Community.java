/*
 * Holds a community's id, name, image and public flag, read from JSON or from a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class Community implements Parcelable {

	public static final Creator<Community> CREATOR;

	public String id;

	public String name;

	public String image;

	public boolean isPublic;

	public Community(JSONObject jsonObject) throws JSONException {

		// Absent or JSON-null keys give null strings and false for isPublic, so an empty object
		// builds a private community with no id.
		this.id = !jsonObject.isNull("id") ? jsonObject.getString("id") : null;
		this.name = !jsonObject.isNull("nome") ? jsonObject.getString("nome") : null;
		this.image = !jsonObject.isNull("imagem") ? jsonObject.getString("imagem") : null;
		this.isPublic = !jsonObject.isNull("publica?") ? jsonObject.getBoolean("publica?") : false;
	}

	@Override
	public final int describeContents() {

		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		// The flag travels as 1 or 0 and is read back by comparing with 1.
		dest.writeInt(this.isPublic ? 1 : 0);
	}

	public Community(Parcel source) {

		this.id = source.readString();
		this.name = source.readString();
		this.image = source.readString();
		this.isPublic = source.readInt() == 1;
	}

	static {

		CREATOR = new ParcelableCreatorFactory(13);
	}
}
