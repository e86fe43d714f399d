/*
 * Subclass of Cupom2 that adds no fields; both constructors pass straight to Cupom2, so the JSON
 * and parcel formats are Cupom2's.
 */
package model;

import android.os.Parcel;

import app.model.Cupom2;

import org.json.JSONException;
import org.json.JSONObject;

// A coupon issued to the customer (the same form as app.model.Cupom2).
public class CupomEmitido extends Cupom2 {

	// Its own creator, so that a parcel read back gives a CupomEmitido, not a Cupom2.
	public static final Creator<CupomEmitido> CREATOR = new Creator<CupomEmitido>() {

		@Override
		public CupomEmitido createFromParcel(Parcel source) {

			return new CupomEmitido(source);
		}

		@Override
		public CupomEmitido[] newArray(int size) {

			return new CupomEmitido[size];
		}
	};

	public CupomEmitido(JSONObject json) throws JSONException {

		super(json);
	}

	/**
	 * Reads the parcel in Cupom2's layout; nothing extra is read here, which matches the inherited
	 * writeToParcel.
	 */
	public CupomEmitido(Parcel source) {

		super(source);
	}
}
