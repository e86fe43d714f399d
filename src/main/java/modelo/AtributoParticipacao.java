/*
 * Name and value pair of a participation attribute, read from the JSON keys nome and valor and
 * passed between screens as a Parcelable.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AtributoParticipacao implements Parcelable {

	public static final Creator<AtributoParticipacao> CREATOR = new Creator<AtributoParticipacao>() {

		@Override
		public AtributoParticipacao createFromParcel(Parcel source) {

			return new AtributoParticipacao(source);
		}

		@Override
		public AtributoParticipacao[] newArray(int size) {

			return new AtributoParticipacao[size];
		}
	};

	public String nome;
	public String valor;

	public AtributoParticipacao(JSONObject json) throws JSONException {

		// A missing or null key becomes an empty string, so both fields are non-null when built
		// from JSON.
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		if (!json.isNull("valor"))
			this.valor = json.getString("valor");
		else
			this.valor = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Written as nome then valor; the parcel constructor must read them in this same order.
		dest.writeString(this.nome);
		dest.writeString(this.valor);
	}

	public AtributoParticipacao(Parcel source) {

		this.nome = source.readString();
		this.valor = source.readString();
	}
}
