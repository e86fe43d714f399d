/*
 * Holds one parking payment receipt, built either from a server JSON object or from a Parcel. The
 * JSON constructor turns a null or missing key into an empty string, an epoch date or a zero
 * amount, except prepago, which is required. It also converts cent amounts into decimal values.
 * writeToParcel and the Parcel constructor move the same fields in one fixed order, and
 * ParcelableCreatorFactory with index 0 supplies the CREATOR.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParkingReceipt implements Parcelable 
{
	public static final Parcelable.Creator<ParkingReceipt> CREATOR = new ParcelableCreatorFactory(0);

	public String ticket;
	public String rps;
	public String payerId;
	public String logoUrl;
	public String parkingName;
	public String garageCnpj;
	public Date stayEnd;
	public Date date;
	public float amountPaid;
	/**
	 * The exact integer cent amount. amountPaid is this value divided by 100.
	 */
	public int amountPaidCents;
	public boolean prepaid;
	public float discountValue;
	public String authCode;
	public String nfseVerificationCode;
	public String nfseNumber;
	public String nsu;
	public String nfseQrCode;
	public String freeField;
	public String status;
	public String transactionId;
	public String pixQrCode;

	/**
	 * Reads in exactly the order writeToParcel writes. Dates come back as new Date objects, so a
	 * null date written as 0 returns as the epoch rather than null.
	 */
	public ParkingReceipt(Parcel source)
	{
		ticket = source.readString();
		rps = source.readString();
		payerId = source.readString();
		logoUrl = source.readString();
		parkingName = source.readString();
		garageCnpj = source.readString();
		stayEnd = new Date(source.readLong());
		date = new Date(source.readLong());
		amountPaid = source.readFloat();
		amountPaidCents = source.readInt();
		prepaid = source.readByte() != 0;
		discountValue = source.readFloat();
		authCode = source.readString();
		nfseVerificationCode = source.readString();
		nfseNumber = source.readString();
		nsu = source.readString();
		nfseQrCode = source.readString();
		freeField = source.readString();
		status = source.readString();
		transactionId = source.readString();
		pixQrCode = source.readString();
	}
	
	public ParkingReceipt(JSONObject json) throws JSONException
	{
		// Read with getBoolean and no isNull guard, so a missing or null prepago throws
		// JSONException and the whole receipt fails.
		prepaid = json.getBoolean("prepago");
		
		if (!json.isNull("ticket"))
			ticket = json.getString("ticket");
		else 
			ticket = "";
		
		// A null or missing data becomes Date(0), the epoch, never null. permanencia below follows
		// the same rule.
		if (!json.isNull("data"))
		{
			long dataMillis = json.getLong("data");
			date = new Date(dataMillis);
		} else
		{
			date = new Date(0);
		}
		
		if (!json.isNull("permanencia"))
		{
			long permanenciaMillis = json.getLong("permanencia");
			stayEnd = new Date(permanenciaMillis);
		} else
		{
			stayEnd = new Date(0);
		}
		
		if (!json.isNull("cnpjGaragem"))
			garageCnpj = json.getString("cnpjGaragem");
		else 
			garageCnpj = "";
		
		if (!json.isNull("rps"))
			rps = json.getString("rps");
		else 
			rps = "";
		
		if (!json.isNull("cpfCnpj"))
			payerId = json.getString("cpfCnpj");
		else 
			payerId = "";
		
		if (!json.isNull("linkLogoGaragem"))
			logoUrl = json.getString("linkLogoGaragem");
		else 
			logoUrl = "";
		
		if (!json.isNull("estaticonamento"))
			parkingName = json.getString("estaticonamento");
		else 
			parkingName = "";
		
		if (!json.isNull("valorPago"))
		{
			// valorPago is in cents: 1250 gives amountPaidCents 1250 and amountPaid 12.5.
			amountPaidCents = json.getInt("valorPago");
			amountPaid = amountPaidCents / 100.0f;
		} else
		{
			amountPaidCents = 0;
			amountPaid = 0 / 100.0f;
		}
		
		// valorDesconto is also in cents, but only the divided value is kept, so 300 becomes 3.0
		// and the integer is not stored.
		if (!json.isNull("valorDesconto"))
			discountValue = json.getInt("valorDesconto") / 100.0f;
		else
			discountValue = 0 / 100.0f;
		
		if (!json.isNull("codigoAutorizacao"))
			authCode = json.getString("codigoAutorizacao");
		else 
			authCode = "";
		
		if (!json.isNull("nfseCodigoVerificacao"))
			nfseVerificationCode = json.getString("nfseCodigoVerificacao");
		else 
			nfseVerificationCode = "";
		
		if (!json.isNull("nfseNumero"))
			nfseNumber = json.getString("nfseNumero");
		else 
			nfseNumber = "";
		
		if (!json.isNull("nsu"))
			nsu = json.getString("nsu");
		else 
			nsu = "";
		
		if (!json.isNull("nfseQrCode"))
			nfseQrCode = json.getString("nfseQrCode");
		else 
			nfseQrCode = "";
		
		if (!json.isNull("campoLivre"))
			freeField = json.getString("campoLivre");
		else 
			freeField = "";
		
		if (!json.isNull("status"))
			status = json.getString("status");
		else 
			status = "";
		
		if (!json.isNull("idTransacao"))
			transactionId = json.getString("idTransacao");
		else 
			transactionId = "";
		
		if (!json.isNull("qrCodePix"))
			pixQrCode = json.getString("qrCodePix");
		else
			pixQrCode = "";
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(ticket);
		dest.writeString(rps);
		dest.writeString(payerId);
		dest.writeString(logoUrl);
		dest.writeString(parkingName);
		dest.writeString(garageCnpj);
		// A null date is written as 0, so the reader always finds a long at this position.
		dest.writeLong(stayEnd == null ? 0 : stayEnd.getTime());
		dest.writeLong(date == null ? 0 : date.getTime());
		dest.writeFloat(amountPaid);
		dest.writeInt(amountPaidCents);
		// The boolean travels as one byte, 1 or 0, matching the readByte() != 0 test on read.
		dest.writeByte((byte)(prepaid ? 1 : 0));
		dest.writeFloat(discountValue);
		dest.writeString(authCode);
		dest.writeString(nfseVerificationCode);
		dest.writeString(nfseNumber);
		dest.writeString(nsu);
		dest.writeString(nfseQrCode);
		dest.writeString(freeField);
		dest.writeString(status);
		dest.writeString(transactionId);
		dest.writeString(pixQrCode);
	}
}
