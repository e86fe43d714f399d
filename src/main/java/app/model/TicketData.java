/*
 * Builds one ticket from the mall's JSON reply or from a Parcel and writes it back in the same
 * field order. Text fields go through texto, which Recibo also calls, and the card list becomes an
 * int array.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parking ticket looked up through the mall (NEPOS). Date, time and fee are shown as sent, e.g.
 * "12,50". bandeiras holds indexes into R.array.bandeiras_ntk. cartaoCriptografado is not sent:
 * the payment screen fills it from the saved card.
 */
public class TicketData implements Parcelable {

	public static final Creator<TicketData> CREATOR = new TypedParcelCreator(3);

	public String numero;
	public String dataEntrada;
	public String horaEntrada;
	public String tarifa;
	public String codigo;
	public String estacionamentoId;
	public String clienteId;
	/**
	 * Starts as "" because the JSON constructor never sets it; a ticket read from a Parcel takes
	 * whatever was written, which may be null.
	 */
	public String cartaoCriptografado = "";
	public int[] bandeiras;

	public TicketData(JSONObject json) throws JSONException {

		this.numero = texto(json, "numero");
		this.dataEntrada = texto(json, "data_entrada");
		this.horaEntrada = texto(json, "hora_entrada");
		this.tarifa = texto(json, "tarifa");
		this.codigo = texto(json, "codigo");
		this.estacionamentoId = texto(json, "estacionamento_id");
		this.clienteId = texto(json, "cliente_id");
		JSONArray lista = json.optJSONArray("bandeiras");
		// A missing or null bandeiras gives an empty array rather than null; e.g. [0, 3] gives {0,
		// 3}, while an element that can't be read as an int makes getInt throw JSONException.
		this.bandeiras = new int[lista != null ? lista.length() : 0];
		for (int i = 0; i < this.bandeiras.length; i++)
			this.bandeiras[i] = lista.getInt(i);
	}

	public TicketData(Parcel source) {

		this.numero = source.readString();
		this.dataEntrada = source.readString();
		this.horaEntrada = source.readString();
		this.tarifa = source.readString();
		this.codigo = source.readString();
		this.estacionamentoId = source.readString();
		this.clienteId = source.readString();
		this.cartaoCriptografado = source.readString();
		// createIntArray returns null when a null array was written.
		this.bandeiras = source.createIntArray();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.numero);
		dest.writeString(this.dataEntrada);
		dest.writeString(this.horaEntrada);
		dest.writeString(this.tarifa);
		dest.writeString(this.codigo);
		dest.writeString(this.estacionamentoId);
		dest.writeString(this.clienteId);
		dest.writeString(this.cartaoCriptografado);
		dest.writeIntArray(this.bandeiras);
	}

	/**
	 * isNull is true both for a missing key and for JSON null, so either gives ""; a number such
	 * as 42 comes back as "42".
	 */
	static String texto(JSONObject json, String chave) throws JSONException {

		if (!json.isNull(chave))
			return json.getString(chave);
		else
			return "";
	}
}
