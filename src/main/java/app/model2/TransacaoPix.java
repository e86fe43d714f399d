/*
 * Builds a Pix charge from the charge reply or from a Parcel, and writes it back in the same
 * order. The JSON constructor reads only the four charge fields; ticket comes from the caller and
 * travels only through the Parcel, nested with ParkingTicket2's own writeToParcel.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Pix charge of a WPS ticket: the transaction id, the copy-and-paste code, its status and its
 * date (the receipt shows it as the exit limit).
 * ticket is the ticket being paid, set by the screen that asked for the charge.
 */
public final class TransacaoPix implements Parcelable
{
	public static final Creator<TransacaoPix> CREATOR = new ParcelableCreatorFactory(4);
	
	public String idTransacao = "";
	public String qrCode = "";
	public String status = "";
	public Date dataTransacao;
	public ParkingTicket2 ticket;
	
	public TransacaoPix()
	{
	}
	
	public TransacaoPix(JSONObject json) throws JSONException
	{
		idTransacao = ParkingTicket2.texto(json, "idTransacao");
		qrCode = ParkingTicket2.texto(json, "qrCode");
		status = ParkingTicket2.texto(json, "status");
		// A missing, null or 0 dataTransacao leaves the date null.
		dataTransacao = ParkingTicket2.data(json, "dataTransacao");
	}
	
	public TransacaoPix(Parcel source)
	{
		idTransacao = source.readString();
		qrCode = source.readString();
		status = source.readString();
		dataTransacao = ParkingTicket2.lerData(source.readLong());
		// ParkingTicket2's class loader lets the nested ticket be rebuilt; a null ticket written
		// by writeToParcel reads back as null.
		ticket = source.readParcelable(ParkingTicket2.class.getClassLoader());
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(idTransacao);
		dest.writeString(qrCode);
		dest.writeString(status);
		dest.writeLong(dataTransacao != null ? dataTransacao.getTime() : 0);
		dest.writeParcelable(ticket, flags);
	}
}
