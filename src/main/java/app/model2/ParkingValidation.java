/*
 * Holds a parking validation request and its payment details, parsed from a nested JSON response
 * or restored from a Parcel. parse() reads top-level fields, then the sessaoValidacao object with
 * its estacionamento child, then transacao with its formaPagamento and recibo children. Each
 * missing level is replaced by an empty JSONObject, so every field under it falls back to an empty
 * string or 0. parseTransaction() refreshes only the integration id, amount and transaction date
 * from a flatter object and leaves the other fields as they were.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParkingValidation implements Parcelable
{
	public static final Creator<ParkingValidation> CREATOR = new Creator<ParkingValidation>()
	{
		@Override
		public ParkingValidation createFromParcel(Parcel source)
		{
			return new ParkingValidation(source);
		}

		@Override
		public ParkingValidation[] newArray(int size)
		{
			return new ParkingValidation[size];
		}
	};
	
	public String mediaId;
	public String integrationId;
	public int validationStatus;
	public String toValidateAt;
	public String transactionDate;
	public String entryDateTime;
	public String parkingName;
	public String address;
	public String municipalRegistration;
	public String cnpj;
	public String receiptNumber;
	public String receiptSeries;
	public String paymentDate;
	/**
	 * Amount in cents, stored as an int both from JSON and in the Parcel.
	 */
	public int amountPaid;
	public String authCode;
	
	/**
	 * Field order here must mirror writeToParcel exactly, including the two ints at positions
	 * three and fourteen.
	 */
	public ParkingValidation(Parcel parcel)
	{
		mediaId = parcel.readString();
		integrationId = parcel.readString();
		validationStatus = parcel.readInt();
		toValidateAt = parcel.readString();
		transactionDate = parcel.readString();
		entryDateTime = parcel.readString();
		parkingName = parcel.readString();
		address = parcel.readString();
		municipalRegistration = parcel.readString();
		cnpj = parcel.readString();
		receiptNumber = parcel.readString();
		receiptSeries = parcel.readString();
		paymentDate = parcel.readString();
		amountPaid = parcel.readInt();
		authCode = parcel.readString();
	}
	
	public ParkingValidation(JSONObject json) throws JSONException
	{
		parse(json);
	}
	
	/**
	 * Can be called again on an existing instance. Every field of the class is overwritten, with
	 * an empty string or zero when its key is absent.
	 */
	public final void parse(JSONObject json) throws JSONException
	{
		if (!json.isNull("dataPagamento"))
		{
			paymentDate = json.getString("dataPagamento");
		} else
		{
			paymentDate = "";
		}
		
		if (!json.isNull("identificacaoIntegracao"))
		{
			integrationId = json.getString("identificacaoIntegracao");
		} else
		{
			integrationId = "";
		}
		
		// An integer status from the server, 0 when the key is missing or null.
		if (!json.isNull("statusPedidoValidacao"))
		{
			validationStatus = json.getInt("statusPedidoValidacao");
		} else
		{
			validationStatus = 0;
		}
		
		// Starting from an empty object lets the lookups below run without a null check, since
		// isNull on an empty object is true for every key.
		JSONObject sessaoValidacao = new JSONObject();
		if (!json.isNull("sessaoValidacao"))
		{
			sessaoValidacao = json.getJSONObject("sessaoValidacao");
		}
		
		if (!sessaoValidacao.isNull("identificacaoMidia"))
		{
			mediaId = sessaoValidacao.getString("identificacaoMidia");
		} else
		{
			mediaId = "";
		}
		
		if (!sessaoValidacao.isNull("dataHoraAValidar"))
		{
			toValidateAt = sessaoValidacao.getString("dataHoraAValidar");
		} else
		{
			toValidateAt = "";
		}
		
		if (!sessaoValidacao.isNull("dataHoraEntrada"))
		{
			entryDateTime = sessaoValidacao.getString("dataHoraEntrada");
		} else
		{
			entryDateTime = "";
		}
		
		JSONObject estacionamento = new JSONObject();
		if (!sessaoValidacao.isNull("estacionamento"))
		{
			estacionamento = sessaoValidacao.getJSONObject("estacionamento");
		}
		
		if (!estacionamento.isNull("endereco"))
		{
			address = estacionamento.getString("endereco");
		} else
		{
			address = "";
		}
		
		if (!estacionamento.isNull("ccm"))
		{
			municipalRegistration = estacionamento.getString("ccm");
		} else
		{
			municipalRegistration = "";
		}
		
		if (!estacionamento.isNull("cnpj"))
		{
			cnpj = estacionamento.getString("cnpj");
		} else
		{
			cnpj = "";
		}
		
		if (!estacionamento.isNull("nome"))
		{
			parkingName = estacionamento.getString("nome");
		} else
		{
			parkingName = "";
		}
		
		// transacao is read from the top-level object, not from sessaoValidacao.
		JSONObject transacao = new JSONObject();
		if (!json.isNull("transacao"))
		{
			transacao = json.getJSONObject("transacao");
		}
		
		if (!transacao.isNull("valorPago"))
		{
			amountPaid = transacao.getInt("valorPago");
		} else
		{
			amountPaid = 0;
		}
		
		if (!transacao.isNull("dataTransacao"))
		{
			transactionDate = transacao.getString("dataTransacao");
		} else
		{
			transactionDate = "";
		}
		
		// formaPagamento and recibo are children of transacao, so both default to empty when
		// transacao itself is missing.
		JSONObject formaPagamento = new JSONObject();
		if (!transacao.isNull("formaPagamento"))
		{
			formaPagamento = transacao.getJSONObject("formaPagamento");
		}
		
		if (!formaPagamento.isNull("codAutorizacao"))
		{
			authCode = formaPagamento.getString("codAutorizacao");
		} else
		{
			authCode = "";
		}
		
		JSONObject recibo = new JSONObject();
		if (!transacao.isNull("recibo"))
		{
			recibo = transacao.getJSONObject("recibo");
		}
		
		if (!recibo.isNull("numeroRecibo"))
		{
			receiptNumber = recibo.getString("numeroRecibo");
		} else
		{
			receiptNumber = "";
		}
		
		if (!recibo.isNull("serieRecibo"))
		{
			receiptSeries = recibo.getString("serieRecibo");
		} else
		{
			receiptSeries = "";
		}
	}
	
	public final void parseTransaction(JSONObject jsonobject) throws JSONException
	{
		if (!jsonobject.isNull("identificacaoIntegracao"))
		{
			integrationId = jsonobject.getString("identificacaoIntegracao");
		} else
		{
			integrationId = "";
		}
		
		// valorPagoCentavos sets the cent amount first. A non-empty valorPago below then replaces
		// it.
		if (!jsonobject.isNull("valorPagoCentavos"))
		{
			amountPaid = jsonobject.getInt("valorPagoCentavos");
		} else
		{
			amountPaid = 0;
		}
		
		if (!jsonobject.isNull("valorPago"))
		{
			String s = jsonobject.getString("valorPago");
			// valorPago is a decimal string: "12.34" parses to 12.34f, and times 100 it rounds to
			// 1234 cents. An empty string keeps the earlier amount, and a non-numeric one makes
			// Float.parseFloat throw NumberFormatException.
			if (!s.equals(""))
				amountPaid = Math.round(Float.parseFloat(jsonobject.getString("valorPago")) * 100F);
		}
		
		if (!jsonobject.isNull("dataTransacao"))
		{
			transactionDate = jsonobject.getString("dataTransacao");
		} else
		{
			transactionDate = "";
		}
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them. validationStatus and
	 * amountPaid are ints, and the rest are strings.
	 */
	@Override
	public final void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(mediaId);
		parcel.writeString(integrationId);
		parcel.writeInt(validationStatus);
		parcel.writeString(toValidateAt);
		parcel.writeString(transactionDate);
		parcel.writeString(entryDateTime);
		parcel.writeString(parkingName);
		parcel.writeString(address);
		parcel.writeString(municipalRegistration);
		parcel.writeString(cnpj);
		parcel.writeString(receiptNumber);
		parcel.writeString(receiptSeries);
		parcel.writeString(paymentDate);
		parcel.writeInt(amountPaid);
		parcel.writeString(authCode);
	}
}
