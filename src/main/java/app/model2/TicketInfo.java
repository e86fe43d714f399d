/*
 * Builds a LINKC stay from JSON or from a Parcel and writes it back in the same order. Text goes
 * through ParkingTicket2.texto, and the entry date through Espetaculo.lerData from JSON and
 * through ParkingTicket2.lerData from a Parcel.
 */
package app.model2;

import app.model.Espetaculo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LINKC parking stay found by ticket number. amount is the fee as a decimal string with a '.',
 * e.g. "12.50"; id is the stay id the payment is posted to.
 */
public final class TicketInfo implements Parcelable
{
	public static final Creator<TicketInfo> CREATOR = new ParcelableCreatorFactory(1);
	
	public String id = "";
	public String number = "";
	public String amount = "0";
	public Date entryDate;
	
	public TicketInfo(JSONObject json) throws JSONException
	{
		id = ParkingTicket2.texto(json, "id");
		number = ParkingTicket2.texto(json, "ticket");
		// A missing or null valor keeps the default "0", so amount is empty after the JSON
		// constructor only if the reply sends "".
		if (!json.isNull("valor"))
			amount = json.getString("valor");
		if (!json.isNull("entrada_datahora"))
			entryDate = Espetaculo.lerData(json.getString("entrada_datahora"));
	}
	
	public TicketInfo(Parcel source)
	{
		id = source.readString();
		number = source.readString();
		amount = source.readString();
		entryDate = ParkingTicket2.lerData(source.readLong());
	}
	
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(number);
		dest.writeString(amount);
		dest.writeLong(entryDate != null ? entryDate.getTime() : 0);
	}
}
