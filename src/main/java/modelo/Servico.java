/*
 * Service point for the map, read from JSON or a parcel; it fills MarkerData's type with its tipo
 * and keeps latitude and longitude as nullable Doubles.
 */
package modelo;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.MarkerData;

import org.json.JSONException;
import org.json.JSONObject;

public class Servico extends MarkerData implements Parcelable {

	public static final Creator<Servico> CREATOR = new Creator<Servico>() {

		@Override
		public Servico createFromParcel(Parcel source) {

			return new Servico(source);
		}

		@Override
		public Servico[] newArray(int size) {

			return new Servico[size];
		}
	};

	public String categoria;
	public String tipo;
	public Double latitude;
	public Double longitude;

	public Servico(JSONObject json) throws JSONException {

		if (!json.isNull("categoria"))
			this.categoria = json.getString("categoria");
		else
			this.categoria = "";
		if (!json.isNull("tipo"))
			this.tipo = json.getString("tipo");
		else
			this.tipo = "";
		// type is copied from tipo in both constructors, so MarkerData sees the same kind however
		// the object was made.
		this.type = this.tipo;
		// Absent coordinates stay null rather than 0, so a point with no position can be told
		// apart from one at zero.
		if (!json.isNull("latitude"))
			this.latitude = json.getDouble("latitude");
		else
			this.latitude = null;
		if (!json.isNull("longitude"))
			this.longitude = json.getDouble("longitude");
		else
			this.longitude = null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.categoria);
		dest.writeString(this.tipo);
		// writeValue writes a type tag with the value, so a null Double survives the round trip
		// and readValue gives it back as null.
		dest.writeValue(this.latitude);
		dest.writeValue(this.longitude);
	}

	public Servico(Parcel source) {

		this.categoria = source.readString();
		this.tipo = source.readString();
		this.type = this.tipo;
		// A null class loader is enough here because the values are boxed Doubles, which need no
		// custom class to read.
		this.latitude = (Double) source.readValue(null);
		this.longitude = (Double) source.readValue(null);
	}
}
