/*
 * Holds a Pix payment response read from a JSON object, keeping the error text, QR code, validity
 * flag and amount.
 */
package app.model2;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class PixResponse implements Serializable
{
	public final String error;
	public String qrCode;
	public final boolean valid;
	public double amount;
	
	/**
	 * Leaves qrCode null and amount 0, unlike the JSON constructor, which sets qrCode to an empty
	 * string.
	 */
	public PixResponse()
	{
		error = "";
		valid = false;
	}
	
	public PixResponse(JSONObject json) throws JSONException
	{
		if (!json.isNull("erro"))
			error = json.getString("erro");
		else 
			error = "";
		
		if (!json.isNull("qrCode"))
			qrCode = json.getString("qrCode");
		else
			qrCode = "";
		
		if (!json.isNull("valida"))
			valid = json.getBoolean("valida");
		else
			valid = false;
		
		// valor is in cents: 1999 becomes 19.99, computed as a float and then widened to double.
		if (!json.isNull("valor"))
			amount = json.getInt("valor") / 100.0f;
		else
			amount = 0 / 100.0f;
		
		if (!json.isNull("data"))
		{
			long dataMillis = json.getLong("data");
			if (dataMillis != 0)
			{
				new Date(dataMillis);
			}
		}
		
		if (!json.isNull("cnpj"))
			json.getString("cnpj");
	}

	/**
	 * Compares only qrCode, valid and amount. error plays no part.
	 */
	public final boolean equals(Object object)
	{
		if (this == object)
			return true;
		
		if (object == null)
			return false;
		
		if (getClass() != object.getClass())
			return false;
		
		PixResponse pixResponse = (PixResponse)object;
		
		return qrCode.equals(pixResponse.qrCode) && valid == pixResponse.valid && amount == pixResponse.amount;
	}

	public final String getQrCode()
	{
		return qrCode;
	}
}
