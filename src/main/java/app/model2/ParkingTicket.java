/*
 * Holds a parking ticket parsed from a JSON object or restored from a Parcel. parse() reads fields
 * from the top level or, when present, from a nested permanencia_pagamento object. The Parcel
 * constructor reads the fields back in the order writeToParcel writes them.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParkingTicket implements Parcelable
{
	public static final Creator<ParkingTicket> CREATOR = new Creator<ParkingTicket>()
	{
		@Override
		public ParkingTicket createFromParcel(Parcel source)
		{
			return new ParkingTicket(source);
		}

		@Override
		public ParkingTicket[] newArray(int size)
		{
			return new ParkingTicket[size];
		}
	};
	
	public boolean paid;
	public String ticket;
	public String entryDateTime;
	public String validUntil;
	public String registeredAt;
	public String amountPaid;
	public String rpsNumber;
	public String nfceQrCode;
	public String tag;
	public String creditCardToken;
	public String notes;
	
	public ParkingTicket(Parcel parcel)
	{
		// Any positive int reads as paid. writeToParcel only writes 1 or 0.
		paid = parcel.readInt() > 0;
		ticket = parcel.readString();
		entryDateTime = parcel.readString();
		validUntil = parcel.readString();
		registeredAt = parcel.readString();
		amountPaid = parcel.readString();
		rpsNumber = parcel.readString();
		nfceQrCode = parcel.readString();
		tag = parcel.readString();
		creditCardToken = parcel.readString();
		notes = parcel.readString();
	}
	
	public ParkingTicket(JSONObject json) throws JSONException
	{
		// paid is set after parse, so a ticket built from JSON always starts unpaid.
		parse(json);
		paid = false;
	}
	
	public final void parse(JSONObject json) throws JSONException
	{
		// Rebinding json means every later lookup reads inside the nested object when it exists.
		if (!json.isNull("permanencia_pagamento")) 
		    json = json.getJSONObject("permanencia_pagamento");
		
		// These four keys, plus tag below, use getString without an isNull guard, so a missing one
		// throws JSONException.
		ticket = json.getString("ticket");
		entryDateTime = json.getString("entrada_datahora");
		validUntil = json.getString("validade_datahora");
		registeredAt = json.getString("registro_datahora");
		amountPaid = json.getString("valor_pago");
	  if (!json.isNull("nfce_qrcode"))
		  nfceQrCode = json.getString("nfce_qrcode");
	  else
		  nfceQrCode = "";
	  
		if (!json.isNull("cartao_credito_token"))
			creditCardToken = json.getString("cartao_credito_token");
		else
			creditCardToken = "";
		
		if (!json.isNull("rps_numero"))
			rpsNumber = json.getString("rps_numero");
		else
			rpsNumber = "";
		
		tag = json.getString("tag");
		// notes is never taken from JSON and always starts empty.
		notes = "";
	}

	@Override
  public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(paid ? 1 : 0);
		dest.writeString(ticket);
		dest.writeString(entryDateTime);
		dest.writeString(validUntil);
		dest.writeString(registeredAt);
		dest.writeString(amountPaid);
		dest.writeString(rpsNumber);
		dest.writeString(nfceQrCode);
		dest.writeString(tag);
		dest.writeString(creditCardToken);
		dest.writeString(notes);
	}
}
