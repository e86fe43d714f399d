/*
 * Holds one statement entry read from a server JSON object and carries it across Android Parcels.
 * Dates stay as text. Only data defaults to "", while dataExpiracao and pontos stay null when
 * missing. The Parcel constructor reads fields in the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtratoItem implements Parcelable {

	public static final Creator<ExtratoItem> CREATOR = new ParcelableCreatorFactory(23);

	public String descricao;
	public String data;
	public String dataExpiracao;
	public Double pontos;

	public ExtratoItem(JSONObject json) throws JSONException {

		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		if (!json.isNull("data"))
			this.data = json.getString("data");
		else
			this.data = "";
		if (!json.isNull("data_expiracao"))
			this.dataExpiracao = json.getString("data_expiracao");
		else
			this.dataExpiracao = null;
		// pontos is a Double so a missing value stays null, and writeValue and readValue keep that
		// null through the Parcel.
		if (!json.isNull("pontos"))
			this.pontos = json.getDouble("pontos");
		else
			this.pontos = null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.descricao);
		dest.writeString(this.data);
		dest.writeString(this.dataExpiracao);
		dest.writeValue(this.pontos);
	}

	public ExtratoItem(Parcel source) {

		this.descricao = source.readString();
		this.data = source.readString();
		this.dataExpiracao = source.readString();
		this.pontos = (Double) source.readValue(null);
	}
}
