/*
 * Status of one sent receipt from the server: an approved flag, a reason, send and analysis dates
 * as text and a url, passed between screens as a Parcelable.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotaModel implements Parcelable {

	public static final Creator<NotaModel> CREATOR = new Creator<NotaModel>() {

		@Override
		public NotaModel createFromParcel(Parcel source) {

			return new NotaModel(source);
		}

		@Override
		public NotaModel[] newArray(int size) {

			return new NotaModel[size];
		}
	};

	public boolean approved;
	public String reason;
	public String sentDate;
	public String resolutionDate;
	public String url;

	public NotaModel(JSONObject json) throws JSONException {

		// A missing or null aprovada reads as false, so an unknown status counts as not approved.
		if (!json.isNull("aprovada"))
			this.approved = json.getBoolean("aprovada");
		else
			this.approved = false;
		if (!json.isNull("motivo"))
			this.reason = json.getString("motivo");
		else
			this.reason = "";
		if (!json.isNull("data_envio"))
			this.sentDate = json.getString("data_envio");
		else
			this.sentDate = "";
		// Unlike the other strings, a missing data_analise stays null, which tells a missing
		// analysis date apart from an empty one.
		if (!json.isNull("data_analise"))
			this.resolutionDate = json.getString("data_analise");
		else
			this.resolutionDate = null;
		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The boolean goes as 1 or 0 and reads back as true for any non-zero value.
		dest.writeInt(this.approved ? 1 : 0);
		dest.writeString(this.reason);
		dest.writeString(this.sentDate);
		// writeString carries null, so a null resolutionDate comes back null from the parcel.
		dest.writeString(this.resolutionDate);
		dest.writeString(this.url);
	}

	public NotaModel(Parcel source) {

		this.approved = source.readInt() != 0;
		this.reason = source.readString();
		this.sentDate = source.readString();
		this.resolutionDate = source.readString();
		this.url = source.readString();
	}
}
