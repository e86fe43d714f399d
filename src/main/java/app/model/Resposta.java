/*
 * An answer with its text and a correct flag, read from JSON and carried between components as a
 * Parcel written and read in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Resposta implements Parcelable {

	public static final Creator<Resposta> CREATOR = new Creator<Resposta>() {

		@Override
		public Resposta createFromParcel(Parcel source) {

			return new Resposta(source);
		}

		@Override
		public Resposta[] newArray(int size) {

			return new Resposta[size];
		}
	};

	public String texto;
	public boolean correta;

	public Resposta(JSONObject json) throws JSONException {

		// A missing or null texto becomes "", so the JSON constructor never leaves it null.
		if (!json.isNull("texto"))
			this.texto = json.getString("texto");
		else
			this.texto = "";
		// getBoolean throws JSONException for a value that is neither a boolean nor the text true
		// or false.
		if (!json.isNull("correta"))
			this.correta = json.getBoolean("correta");
		else
			this.correta = false;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.texto);
		dest.writeInt(this.correta ? 1 : 0);
	}

	public Resposta(Parcel source) {

		this.texto = source.readString();
		this.correta = source.readInt() != 0;
	}
}
