/*
 * Parcelable holder of a special contact's nome, tipo and valor, built from JSON, from three
 * strings or from a Parcel. The JSON constructor replaces absent or null keys with "", while the
 * string constructor stores whatever it is given, null included.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContatoEspecial implements Parcelable {

	public static final Creator<ContatoEspecial> CREATOR = new Creator<ContatoEspecial>() {

		@Override
		public ContatoEspecial createFromParcel(Parcel source) {

			return new ContatoEspecial(source);
		}

		@Override
		public ContatoEspecial[] newArray(int size) {

			return new ContatoEspecial[size];
		}
	};

	public String nome;
	public String tipo;
	public String valor;

	public ContatoEspecial(JSONObject json) throws JSONException {

		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		if (!json.isNull("tipo"))
			this.tipo = json.getString("tipo");
		else
			this.tipo = "";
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

		// This write order must match the Parcel constructor's reads: nome, tipo, valor.
		dest.writeString(this.nome);
		dest.writeString(this.tipo);
		dest.writeString(this.valor);
	}

	public ContatoEspecial(Parcel source) {

		this.nome = source.readString();
		this.tipo = source.readString();
		this.valor = source.readString();
	}

	public ContatoEspecial(String nome, String tipo, String valor) {

		this.nome = nome;
		this.tipo = tipo;
		this.valor = valor;
	}
}
