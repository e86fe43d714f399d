/*
 * Holds one parking receipt built either from the mall's JSON reply or from a Parcel, and writes
 * itself back to a Parcel so it can travel between screens. The JSON constructor turns every
 * absent or null key into an empty string through TicketData.texto, so a receipt built from JSON
 * never has a null text field. The Parcel constructor and writeToParcel must list the fields in
 * the same order: 22 strings and then the comprovante flag as an int.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parking payment receipt (NEPOS) as the mall sends it: every value is text to show, e.g.
 * valorPago "12,50". comprovante is true for the receipt of a payment just made, false for one
 * listed in the statement.
 */
public class Recibo implements Parcelable {

	// Any index outside 0 to 28 makes the shared creator build a Recibo.
	public static final Creator<Recibo> CREATOR = new ParcelableCreatorFactory(29);

	public String cartao;
	public String saidaAte;
	public String nomeEstabelecimento;
	public String enderecoEstabelecimento;
	public String ccmEstabelecimento;
	public String cnpjEstabelecimento;
	public String ieEstabelecimento;
	public String rps;
	public String serie;
	public String operador;
	public String codBarras;
	public String dataPagamento;
	public String horaPagamento;
	public String dataEntrada;
	public String horaEntrada;
	public String periodoTotal;
	public String valorPago;
	public String valorTotal;
	public String gateway;
	public String tid;
	public String numeroAutorizacao;
	public String cartaoCriptografado;
	public boolean comprovante;

	/**
	 * Every text field goes through TicketData.texto, so a value sent as a number arrives as its
	 * text, e.g. 12.5 becomes "12.5", and a missing key gives "".
	 */
	public Recibo(JSONObject json) throws JSONException {

		this.cartao = TicketData.texto(json, "cartao");
		this.saidaAte = TicketData.texto(json, "saida_ate");
		this.nomeEstabelecimento = TicketData.texto(json, "nome_estabelecimento");
		this.enderecoEstabelecimento = TicketData.texto(json, "endereco_estabelecimento");
		this.ccmEstabelecimento = TicketData.texto(json, "ccm_estabelecimento");
		this.cnpjEstabelecimento = TicketData.texto(json, "cnpj_estabelecimento");
		this.ieEstabelecimento = TicketData.texto(json, "ie_estabelecimento");
		this.rps = TicketData.texto(json, "rps");
		this.serie = TicketData.texto(json, "serie");
		this.operador = TicketData.texto(json, "operador");
		this.codBarras = TicketData.texto(json, "cod_barras");
		this.dataPagamento = TicketData.texto(json, "data_pagamento");
		this.horaPagamento = TicketData.texto(json, "hora_pagamento");
		this.dataEntrada = TicketData.texto(json, "data_entrada");
		this.horaEntrada = TicketData.texto(json, "hora_entrada");
		this.periodoTotal = TicketData.texto(json, "periodo_total");
		this.valorPago = TicketData.texto(json, "valor_pago");
		this.valorTotal = TicketData.texto(json, "valor_total");
		this.gateway = TicketData.texto(json, "gateway");
		this.tid = TicketData.texto(json, "tid");
		this.numeroAutorizacao = TicketData.texto(json, "numero_autorizacao");
		this.cartaoCriptografado = TicketData.texto(json, "cartao_criptografado");
		// optBoolean also accepts the strings "true" and "false"; any other value, or no key at
		// all, leaves comprovante false.
		this.comprovante = json.optBoolean("comprovante", false);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a field read out of step
	 * would silently take another field's value. Strings written as null come back null.
	 */
	public Recibo(Parcel source) {

		this.cartao = source.readString();
		this.saidaAte = source.readString();
		this.nomeEstabelecimento = source.readString();
		this.enderecoEstabelecimento = source.readString();
		this.ccmEstabelecimento = source.readString();
		this.cnpjEstabelecimento = source.readString();
		this.ieEstabelecimento = source.readString();
		this.rps = source.readString();
		this.serie = source.readString();
		this.operador = source.readString();
		this.codBarras = source.readString();
		this.dataPagamento = source.readString();
		this.horaPagamento = source.readString();
		this.dataEntrada = source.readString();
		this.horaEntrada = source.readString();
		this.periodoTotal = source.readString();
		this.valorPago = source.readString();
		this.valorTotal = source.readString();
		this.gateway = source.readString();
		this.tid = source.readString();
		this.numeroAutorizacao = source.readString();
		this.cartaoCriptografado = source.readString();
		// The flag travels as an int: 1 for true and 0 for false, and any non-zero value reads
		// back as true.
		this.comprovante = source.readInt() != 0;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Strings may be null here; Parcel.writeString accepts null and the Parcel constructor
		// reads it back as null.
		dest.writeString(this.cartao);
		dest.writeString(this.saidaAte);
		dest.writeString(this.nomeEstabelecimento);
		dest.writeString(this.enderecoEstabelecimento);
		dest.writeString(this.ccmEstabelecimento);
		dest.writeString(this.cnpjEstabelecimento);
		dest.writeString(this.ieEstabelecimento);
		dest.writeString(this.rps);
		dest.writeString(this.serie);
		dest.writeString(this.operador);
		dest.writeString(this.codBarras);
		dest.writeString(this.dataPagamento);
		dest.writeString(this.horaPagamento);
		dest.writeString(this.dataEntrada);
		dest.writeString(this.horaEntrada);
		dest.writeString(this.periodoTotal);
		dest.writeString(this.valorPago);
		dest.writeString(this.valorTotal);
		dest.writeString(this.gateway);
		dest.writeString(this.tid);
		dest.writeString(this.numeroAutorizacao);
		dest.writeString(this.cartaoCriptografado);
		dest.writeInt(this.comprovante ? 1 : 0);
	}
}
