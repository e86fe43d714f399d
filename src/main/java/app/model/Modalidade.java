/*
 * Builds a modality record from a server JSON object and carries it between Android components as
 * a Parcelable. The JSON constructor turns a missing or null text key into "". It turns a missing
 * cupons array into an empty list, and each array element becomes a Cupom. The Parcel constructor
 * must read the five values in exactly the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modalidade implements Parcelable {

	public static final Creator<Modalidade> CREATOR = new Creator<Modalidade>() {

		@Override
		public Modalidade createFromParcel(Parcel source) {

			return new Modalidade(source);
		}

		@Override
		public Modalidade[] newArray(int size) {

			return new Modalidade[size];
		}
	};

	public String codigo;
	public String nome;
	public String titulo;
	public String subTitulo;
	public ArrayList<Cupom> cupons;

	public Modalidade(JSONObject json) throws JSONException {

		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = "";
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		if (!json.isNull("titulo"))
			this.titulo = json.getString("titulo");
		else
			this.titulo = "";
		if (!json.isNull("subtitulo"))
			this.subTitulo = json.getString("subtitulo");
		else
			this.subTitulo = "";
		// The list is created before the check, so cupons is never null after this constructor,
		// even when there are no coupons.
		this.cupons = new ArrayList<>();
		if (!json.isNull("cupons")) {
			JSONArray array = json.getJSONArray("cupons");
			for (int i = 0; i < array.length(); i++)
				this.cupons.add(new Cupom(array.getJSONObject(i)));
		}
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.codigo);
		dest.writeString(this.nome);
		dest.writeString(this.titulo);
		dest.writeString(this.subTitulo);
		dest.writeValue(this.cupons);
	}

	public Modalidade(Parcel source) {

		this.codigo = source.readString();
		this.nome = source.readString();
		this.titulo = source.readString();
		this.subTitulo = source.readString();
		// writeValue stored the list with a type tag, and readValue needs this class loader to
		// rebuild each Cupom element.
		this.cupons = (ArrayList<Cupom>) source.readValue(Modalidade.class.getClassLoader());
	}
}
