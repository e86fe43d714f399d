/*
 * Campaign value object read from a server JSON object (keys id, nome, imagem) and passed between
 * screens as a Parcelable.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Campanha implements Parcelable {

	public static final Creator<Campanha> CREATOR = new Creator<Campanha>() {

		@Override
		public Campanha createFromParcel(Parcel source) {

			return new Campanha(source);
		}

		@Override
		public Campanha[] newArray(int size) {

			return new Campanha[size];
		}
	};

	public int id;
	public String name;
	public String image;

	public Campanha(JSONObject json) throws JSONException {

		// Missing or null keys give 0 and empty strings, so name and image are never null after
		// JSON parsing; a present but non-numeric id throws JSONException.
		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("nome"))
			this.name = json.getString("nome");
		else
			this.name = "";
		if (!json.isNull("imagem"))
			this.image = json.getString("imagem");
		else
			this.image = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order id, name, image must match the read order in Campanha(Parcel); changing
		// one side alone shifts every field after it.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
	}

	public Campanha(Parcel source) {

		this.id = source.readInt();
		this.name = source.readString();
		this.image = source.readString();
	}
}
