/*
 * Turns one coupon entry from a server JSON object into fields, and carries it across Android
 * Parcels. The JSON constructor and the Parcel constructor each fill the primary fields and then
 * copy them into the alias fields. After either constructor, obtainedDate equals dataEmitido, and
 * promocao and promotion hold the same Cupom as cupom. writeToParcel sends only the primary
 * fields, and the Parcel constructor must read them back in exactly that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Cupom2 implements Parcelable {

	public static final Creator<Cupom2> CREATOR = new ParcelableCreatorFactory(17);

	public int id;
	public String status;
	public Date dataEmitido;
	public Date obtainedDate;
	public Date expiryDate;
	public Date consumedDate;
	public Cupom cupom;
	public Cupom promocao;
	public Cupom promotion;

	public Cupom2() {

	}

	public Cupom2(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("status"))
			this.status = json.getString("status");
		else
			this.status = "";
		// Each date goes through Espetaculo.lerData, so text it cannot read becomes null, just
		// like a missing key.
		if (!json.isNull("data_emissao"))
			this.dataEmitido = Espetaculo.lerData(json.getString("data_emissao"));
		else
			this.dataEmitido = null;
		this.obtainedDate = this.dataEmitido;
		if (!json.isNull("data_expiracao"))
			this.expiryDate = Espetaculo.lerData(json.getString("data_expiracao"));
		else
			this.expiryDate = null;
		if (!json.isNull("data_consumo"))
			this.consumedDate = Espetaculo.lerData(json.getString("data_consumo"));
		else
			this.consumedDate = null;
		if (!json.isNull("cupom"))
			this.cupom = new Cupom(json.getJSONObject("cupom"));
		else
			this.cupom = null;
		this.promocao = this.cupom;
		this.promotion = this.cupom;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.status);
		// writeLong cannot carry null, so a missing date is written as -1, and the Parcel
		// constructor turns -1 back into null.
		dest.writeLong(this.dataEmitido != null ? this.dataEmitido.getTime() : -1);
		dest.writeLong(this.expiryDate != null ? this.expiryDate.getTime() : -1);
		dest.writeLong(this.consumedDate != null ? this.consumedDate.getTime() : -1);
		dest.writeValue(this.cupom);
	}

	public Cupom2(Parcel source) {

		this.id = source.readInt();
		this.status = source.readString();
		long dataEmitidoMillis = source.readLong();
		this.dataEmitido = dataEmitidoMillis != -1 ? new Date(dataEmitidoMillis) : null;
		this.obtainedDate = this.dataEmitido;
		long expiryDateMillis = source.readLong();
		this.expiryDate = expiryDateMillis != -1 ? new Date(expiryDateMillis) : null;
		long consumedDateMillis = source.readLong();
		this.consumedDate = consumedDateMillis != -1 ? new Date(consumedDateMillis) : null;
		// This class's loader lets readValue find Cupom when it rebuilds the nested object.
		this.cupom = (Cupom) source.readValue(Cupom2.class.getClassLoader());
		this.promocao = this.cupom;
		this.promotion = this.cupom;
	}
}
