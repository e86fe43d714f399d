/*
 * Builds a WPS ticket from a query or payment reply, or from a Parcel, and writes it back to a
 * Parcel in the same order. The static helpers texto, data and lerData are shared with TicketInfo,
 * TicketInfo2 and TransacaoPix: texto maps a missing or null key to "", and data and lerData map a
 * missing value or 0 to a null Date. The JSON constructor never sets valor, garagemId or notas;
 * they stay 0 or null until a caller sets them, and only the Parcel carries them on.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WPS parking ticket: the reply of a ticket query or of a payment. Amounts are integer cents;
 * what is left to pay is valorTotal - valorPago, and the discount is valorBase - valorTotal.
 * desconto is the discount of the fiscal receipts (notas) sent with the query; valor is the amount
 * of a payment already under way (a pending Pix).
 * Dates arrive as epoch milliseconds; a missing or zero date stays null.
 */
public final class ParkingTicket2 implements Parcelable
{
	public static final Creator<ParkingTicket2> CREATOR = new ParcelableCreatorFactory(3);
	
	public String numeroTicket = "";
	public String placa = "";
	public String detalhes = "";
	public String cartaoCriptografado = "";
	public String cartaoMascarado = "";
	public String mensagemErro = "";
	public String comprovante = "";
	public String codigoAutorizacao = "";
	public Date dataEntrada;
	public Date dataSaida;
	public Date dataPagamento;
	public Date dataUltimaConsulta;
	public int valorTotal;
	public int valorPago;
	public int valorBase;
	public int valor;
	public int desconto;
	public int tempoPermanencia;
	public int garagemId;
	public long numeroTransacao;
	public boolean promocaoAtiva;
	public boolean exigeCodigoSeguranca;
	public boolean podeAtivarDesconto;
	public Promotion promocao;
	public ArrayList<PixResponse> notas;
	
	/**
	 * Leaves every text field at "", numbers at 0, and dates, promocao and notas null, for a
	 * caller to fill.
	 */
	public ParkingTicket2()
	{
	}
	
	public ParkingTicket2(JSONObject json) throws JSONException
	{
		numeroTicket = texto(json, "numeroTicket");
		placa = texto(json, "placa");
		detalhes = texto(json, "detalhes");
		cartaoCriptografado = texto(json, "cartaoCriptografado");
		cartaoMascarado = texto(json, "cartaoMascarado");
		mensagemErro = texto(json, "mensagemErro");
		comprovante = texto(json, "comprovante");
		codigoAutorizacao = texto(json, "codigoAutorizacao");
		dataEntrada = data(json, "dataEntrada");
		dataSaida = data(json, "dataSaida");
		dataPagamento = data(json, "dataPagamento");
		dataUltimaConsulta = data(json, "dataUltimaConsulta");
		// optInt returns 0 for a missing key or a value that is not a number, and truncates a
		// decimal, e.g. 12.9 gives 12.
		valorTotal = json.optInt("valorTotal", 0);
		valorPago = json.optInt("valorPago", 0);
		valorBase = json.optInt("valorBase", 0);
		desconto = json.optInt("desconto", 0);
		tempoPermanencia = json.optInt("tempoPermanencia", 0);
		numeroTransacao = json.optLong("numeroTransacao", 0);
		promocaoAtiva = json.optBoolean("promocaoAtiva", false);
		exigeCodigoSeguranca = json.optBoolean("exigeCodigoSeguranca", false);
		podeAtivarDesconto = json.optBoolean("podeAtivarDesconto", false);
		// promocao stays null when the key is missing or null; otherwise getJSONObject throws
		// JSONException if the value is not an object.
		if (!json.isNull("promocao"))
			promocao = new Promotion(json.getJSONObject("promocao"));
	}
	
	public ParkingTicket2(Parcel source)
	{
		numeroTicket = source.readString();
		placa = source.readString();
		detalhes = source.readString();
		cartaoCriptografado = source.readString();
		cartaoMascarado = source.readString();
		mensagemErro = source.readString();
		comprovante = source.readString();
		codigoAutorizacao = source.readString();
		// A date written as 0 comes back null, so a Date of exactly 0 ms does not survive the
		// round trip.
		dataEntrada = lerData(source.readLong());
		dataSaida = lerData(source.readLong());
		dataPagamento = lerData(source.readLong());
		dataUltimaConsulta = lerData(source.readLong());
		valorTotal = source.readInt();
		valorPago = source.readInt();
		valorBase = source.readInt();
		valor = source.readInt();
		desconto = source.readInt();
		tempoPermanencia = source.readInt();
		garagemId = source.readInt();
		numeroTransacao = source.readLong();
		promocaoAtiva = source.readInt() != 0;
		exigeCodigoSeguranca = source.readInt() != 0;
		podeAtivarDesconto = source.readInt() != 0;
		// Promotion's class loader lets the Parcel find that class; a null written by
		// writeToParcel reads back as null.
		promocao = source.readParcelable(Promotion.class.getClassLoader());
		// The unchecked cast relies on writeToParcel having written notas, an ArrayList of
		// PixResponse, in this slot.
		notas = (ArrayList<PixResponse>) source.readSerializable();
	}
	
	/**
	 * Stores the millis as given, even 0; writeToParcel then sends 0 and the Parcel constructor
	 * reads the date back as null.
	 */
	public final void setDataPagamento(long millis)
	{
		dataPagamento = new Date(millis);
	}
	
	public final String getTicketNumber()
	{
		return numeroTicket;
	}
	
	public final String getPlate()
	{
		return placa;
	}
	
	public final Promotion getPromotion()
	{
		return promocao;
	}
	
	public final ArrayList<PixResponse> getNotas()
	{
		return notas;
	}
	
	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// Same order as the Parcel constructor; a null date travels as 0.
		dest.writeString(numeroTicket);
		dest.writeString(placa);
		dest.writeString(detalhes);
		dest.writeString(cartaoCriptografado);
		dest.writeString(cartaoMascarado);
		dest.writeString(mensagemErro);
		dest.writeString(comprovante);
		dest.writeString(codigoAutorizacao);
		dest.writeLong(dataEntrada != null ? dataEntrada.getTime() : 0);
		dest.writeLong(dataSaida != null ? dataSaida.getTime() : 0);
		dest.writeLong(dataPagamento != null ? dataPagamento.getTime() : 0);
		dest.writeLong(dataUltimaConsulta != null ? dataUltimaConsulta.getTime() : 0);
		dest.writeInt(valorTotal);
		dest.writeInt(valorPago);
		dest.writeInt(valorBase);
		dest.writeInt(valor);
		dest.writeInt(desconto);
		dest.writeInt(tempoPermanencia);
		dest.writeInt(garagemId);
		dest.writeLong(numeroTransacao);
		dest.writeInt(promocaoAtiva ? 1 : 0);
		dest.writeInt(exigeCodigoSeguranca ? 1 : 0);
		dest.writeInt(podeAtivarDesconto ? 1 : 0);
		dest.writeParcelable(promocao, flags);
		dest.writeSerializable(notas);
	}
	
	static String texto(JSONObject json, String chave) throws JSONException
	{
		if (!json.isNull(chave))
			return json.getString(chave);
		else
			return "";
	}
	
	/**
	 * getLong also parses a numeric string, e.g. "1000" gives 1000; a value that is neither throws
	 * JSONException.
	 */
	static Date data(JSONObject json, String chave) throws JSONException
	{
		if (json.isNull(chave))
			return null;
		return lerData(json.getLong(chave));
	}
	
	/**
	 * Treats 0 as no date; any other value, negative ones included, becomes a Date of that many ms
	 * since the epoch.
	 */
	static Date lerData(long millis)
	{
		return millis != 0 ? new Date(millis) : null;
	}
}
