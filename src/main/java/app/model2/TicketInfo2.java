/*
 * Builds a NEPOS stay from JSON or from a Parcel and writes it back in the same order. The amounts
 * in reais and in cents are read from separate keys and never derived from each other, so valor
 * 12.5 does not fill valorCentavos; each is 0 if its own key is missing.
 */
package app.model2;

import app.model.Espetaculo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NEPOS parking stay. valor and desconto are in reais (e.g. 12.5); valorCentavos and
 * descontoCentavos are the same amounts in cents, which the payment sends. dataExpiracao is kept
 * as the text sent, "yyyy-MM-dd'T'HH:mm:ss".
 */
public final class TicketInfo2 implements Parcelable
{
	public static final Creator<TicketInfo2> CREATOR = new ParcelableCreatorFactory(2);
	
	public String numero = "";
	public String dataExpiracao = "";
	public Date dataEntrada;
	public double valor;
	public double desconto;
	public int valorCentavos;
	public int descontoCentavos;
	
	public TicketInfo2(JSONObject json) throws JSONException
	{
		numero = ParkingTicket2.texto(json, "numeroTicket");
		dataExpiracao = ParkingTicket2.texto(json, "dataExpiracao");
		// Only dataEntrada is parsed, by Espetaculo.lerData; a missing or null key leaves it null,
		// which writeToParcel sends as 0.
		if (!json.isNull("dataEntrada"))
			dataEntrada = Espetaculo.lerData(json.getString("dataEntrada"));
		valor = json.optDouble("valor", 0);
		desconto = json.optDouble("desconto", 0);
		valorCentavos = json.optInt("valorCentavos", 0);
		descontoCentavos = json.optInt("descontoCentavos", 0);
	}
	
	public TicketInfo2(Parcel source)
	{
		numero = source.readString();
		dataExpiracao = source.readString();
		// 0 reads back as null, matching the 0 that writeToParcel writes for a missing date.
		dataEntrada = ParkingTicket2.lerData(source.readLong());
		valor = source.readDouble();
		desconto = source.readDouble();
		valorCentavos = source.readInt();
		descontoCentavos = source.readInt();
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(numero);
		dest.writeString(dataExpiracao);
		dest.writeLong(dataEntrada != null ? dataEntrada.getTime() : 0);
		dest.writeDouble(valor);
		dest.writeDouble(desconto);
		dest.writeInt(valorCentavos);
		dest.writeInt(descontoCentavos);
	}
}
