package model;

import app.model.Cupom2;

import org.json.JSONException;
import org.json.JSONObject;

// A coupon issued to the customer (the same form as app.model.Cupom2).
public class CupomEmitido extends Cupom2 {

	public CupomEmitido(JSONObject json) throws JSONException {

		super(json);
	}
}
