/*
 * Holds a shop's profile strings, built from JSON or restored from a Parcel, with writeToParcel
 * and the Parcel constructor using the same nine-field order. The two image fields default to an
 * empty string while the other fields stay null when absent, and two opening-hours keys are merged
 * into one HTML string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopDetail implements Parcelable {

	public static final Creator<ShopDetail> CREATOR;

	public String name;

	public String description;

	public String address;

	public String phone;

	public String email;

	public String website;

	public String hours;

	public String smartphoneImage;

	public String logo;

	@Override
	public final int describeContents() {

		return 0;
	}

	/**
	 * No keys are written, so reordering either side misreads every later field.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.address);
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeString(this.website);
		dest.writeString(this.hours);
		dest.writeString(this.smartphoneImage);
		dest.writeString(this.logo);
	}

	public ShopDetail(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("imagem_smartphone"))
			this.smartphoneImage = jsonObject.getString("imagem_smartphone");
		else
			this.smartphoneImage = "";

		if (!jsonObject.isNull("logo"))
			logo = jsonObject.getString("logo");
		else
			logo = "";

		if (!jsonObject.isNull("nome"))
		this.name = jsonObject.getString("nome");

		if (!jsonObject.isNull("descricao"))
		this.description = jsonObject.getString("descricao");

		if (!jsonObject.isNull("endereco"))
		this.address = jsonObject.getString("endereco");

		if (!jsonObject.isNull("telefone"))
		this.phone = jsonObject.getString("telefone");

		if (!jsonObject.isNull("email"))
		this.email = jsonObject.getString("email");

		if (!jsonObject.isNull("site"))
		this.website = jsonObject.getString("site");

		// An empty first-hours string is skipped like a missing one, leaving hours null at this
		// point.
		if (!jsonObject.isNull("horarios_1") && !jsonObject.getString("horarios_1").isEmpty())
			this.hours = jsonObject.getString("horarios_1");

		// Example: "10-22" and "14-20" give "10-22<br/><br/>14-20"; only the second gives "14-20"
		// alone; neither leaves hours null.
		if (!jsonObject.isNull("horarios_2") && !jsonObject.getString("horarios_2").isEmpty())
			this.hours = this.hours == null ? jsonObject.getString("horarios_2") : this.hours + "<br/><br/>" + jsonObject.getString("horarios_2");
	}

	/**
	 * Reads nine strings in write order; any field parcelled as null comes back null.
	 */
	public ShopDetail(Parcel source) {

		this.name = source.readString();
		this.description = source.readString();
		this.address = source.readString();
		this.phone = source.readString();
		this.email = source.readString();
		this.website = source.readString();
		this.hours = source.readString();
		this.smartphoneImage = source.readString();
		this.logo = source.readString();
	}

	static {

		CREATOR = new TypedParcelCreator(2);
	}
}
