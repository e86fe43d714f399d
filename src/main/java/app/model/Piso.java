/*
 * Describes one floor parsed from server JSON: its order, indoor level, centre point, a south-west
 * and north-east corner pair, and the stores and services on it. Both nested lists are always
 * non-null after JSON parsing. The Parcel constructor reads the thirteen values in the exact order
 * writeToParcel writes them, so adding a field means changing both methods. equals and hashCode
 * use only id, so two floors with different contents but the same id are equal.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import modelo.Servico;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Piso implements Parcelable {

	public static final Creator<Piso> CREATOR = new Creator<Piso>() {

		@Override
		public Piso createFromParcel(Parcel source) {

			return new Piso(source);
		}

		@Override
		public Piso[] newArray(int size) {

			return new Piso[size];
		}
	};

	public int id;
	public String nome;
	public int ordem;
	public String nivelIndoor;
	public boolean principal;
	public double latitude;
	public double longitude;
	/**
	 * Together with latitudeNordeste and the two longitudes, these give the two corners; all four
	 * are 0 when the server omits them.
	 */
	public double latitudeSudoeste;
	public double longitudeSudoeste;
	public double latitudeNordeste;
	public double longitudeNordeste;
	public ArrayList<Loja> lojas;
	public ArrayList<Servico> servicos;

	/**
	 * Leaves id at 0 and both lists null, unlike the JSON constructor.
	 */
	public Piso() {

	}

	public Piso(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		if (!json.isNull("ordem"))
			this.ordem = json.getInt("ordem");
		else
			this.ordem = 0;
		if (!json.isNull("nivel_indoor"))
			this.nivelIndoor = json.getString("nivel_indoor");
		else
			this.nivelIndoor = "";
		if (!json.isNull("principal"))
			this.principal = json.getBoolean("principal");
		else
			this.principal = false;
		// Absent coordinates, here and below, become 0.
		if (!json.isNull("latitude"))
			this.latitude = json.getDouble("latitude");
		else
			this.latitude = 0;
		if (!json.isNull("longitude"))
			this.longitude = json.getDouble("longitude");
		else
			this.longitude = 0;
		if (!json.isNull("latitude_sudoeste"))
			this.latitudeSudoeste = json.getDouble("latitude_sudoeste");
		else
			this.latitudeSudoeste = 0;
		if (!json.isNull("longitude_sudoeste"))
			this.longitudeSudoeste = json.getDouble("longitude_sudoeste");
		else
			this.longitudeSudoeste = 0;
		if (!json.isNull("latitude_nordeste"))
			this.latitudeNordeste = json.getDouble("latitude_nordeste");
		else
			this.latitudeNordeste = 0;
		if (!json.isNull("longitude_nordeste"))
			this.longitudeNordeste = json.getDouble("longitude_nordeste");
		else
			this.longitudeNordeste = 0;
		this.lojas = new ArrayList<>();
		if (!json.isNull("lojas")) {
			JSONArray array = json.getJSONArray("lojas");
			for (int i = 0; i < array.length(); i++)
				this.lojas.add(new Loja(array.getJSONObject(i)));
		}
		this.servicos = new ArrayList<>();
		// Servico comes from the modelo package, not app.model; its own JSON constructor parses
		// each element.
		if (!json.isNull("servicos")) {
			JSONArray array = json.getJSONArray("servicos");
			for (int i = 0; i < array.length(); i++)
				this.servicos.add(new Servico(array.getJSONObject(i)));
		}
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.nome);
		dest.writeInt(this.ordem);
		dest.writeString(this.nivelIndoor);
		// principal travels as 1 or 0 and is read back as true for any non-zero int.
		dest.writeInt(this.principal ? 1 : 0);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitudeSudoeste);
		dest.writeDouble(this.longitudeSudoeste);
		dest.writeDouble(this.latitudeNordeste);
		dest.writeDouble(this.longitudeNordeste);
		dest.writeValue(this.lojas);
		dest.writeValue(this.servicos);
	}

	public Piso(Parcel source) {

		this.id = source.readInt();
		this.nome = source.readString();
		this.ordem = source.readInt();
		this.nivelIndoor = source.readString();
		this.principal = source.readInt() != 0;
		this.latitude = source.readDouble();
		this.longitude = source.readDouble();
		this.latitudeSudoeste = source.readDouble();
		this.longitudeSudoeste = source.readDouble();
		this.latitudeNordeste = source.readDouble();
		this.longitudeNordeste = source.readDouble();
		// Both lists went through writeValue, so readValue needs this class loader to rebuild
		// their Loja and Servico elements.
		this.lojas = (ArrayList<Loja>) source.readValue(Piso.class.getClassLoader());
		this.servicos = (ArrayList<Servico>) source.readValue(Piso.class.getClassLoader());
	}

	@Override
	public boolean equals(Object object) {

		// Floors are the same floor when their ids match, so a map keyed by floor groups the
		// copies each store carries.
		if (this == object)
			return true;
		if (!(object instanceof Piso))
			return false;
		// Compares ids only, so an instance of a Piso subclass with the same id also counts as
		// equal.
		return this.id == ((Piso) object).id;
	}

	@Override
	public int hashCode() {

		// Returns id directly, so equal floors, which share an id, also share a hash code.
		return this.id;
	}
}
