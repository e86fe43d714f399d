/*
 * Turns one server JSON object describing a submitted purchase note into plain fields and carries
 * it between components as a Parcelable. Absent keys give "", except data_analise, which stays
 * null, and aprovada, which becomes false. dataAvaliacao is never read from JSON or from a Parcel;
 * both constructors copy it from dataAnalise, so the two always start equal. writeToParcel and the
 * Parcel constructor must keep the same order for all 14 values.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Nota implements Parcelable {

	public static final Creator<Nota> CREATOR = new Creator<Nota>() {

		@Override
		public Nota createFromParcel(Parcel source) {

			return new Nota(source);
		}

		@Override
		public Nota[] newArray(int size) {

			return new Nota[size];
		}
	};

	public String numero;
	public String loja;
	public String valor;
	public String dataCompra;
	public String horaCompra;
	public String dataEnvio;
	public String dataAnalise;
	public String dataAvaliacao;
	public boolean aprovada;
	public String status;
	public String motivo;
	public String tipoFidelidade;
	public String chaveAcesso;
	public String urlNfce;
	public String caminhoImagem;

	/**
	 * Throws JSONException only when a present key holds a value that getString or getBoolean
	 * cannot convert, for example "aprovada": "sim".
	 */
	public Nota(JSONObject json) throws JSONException {

		if (!json.isNull("numero"))
			this.numero = json.getString("numero");
		else
			this.numero = "";
		if (!json.isNull("loja"))
			this.loja = json.getString("loja");
		else
			this.loja = "";
		if (!json.isNull("valor"))
			this.valor = json.getString("valor");
		else
			this.valor = "";
		if (!json.isNull("data_compra"))
			this.dataCompra = json.getString("data_compra");
		else
			this.dataCompra = "";
		if (!json.isNull("hora_compra"))
			this.horaCompra = json.getString("hora_compra");
		else
			this.horaCompra = "";
		if (!json.isNull("data_envio"))
			this.dataEnvio = json.getString("data_envio");
		else
			this.dataEnvio = "";
		// Null rather than "" is kept here, and writeString and readString carry that null through
		// a Parcel unchanged.
		if (!json.isNull("data_analise"))
			this.dataAnalise = json.getString("data_analise");
		else
			this.dataAnalise = null;
		// Must come after the read above; placed earlier, it would copy the field's default null.
		this.dataAvaliacao = this.dataAnalise;
		if (!json.isNull("aprovada"))
			this.aprovada = json.getBoolean("aprovada");
		else
			this.aprovada = false;
		if (!json.isNull("status"))
			this.status = json.getString("status");
		else
			this.status = "";
		if (!json.isNull("motivo"))
			this.motivo = json.getString("motivo");
		else
			this.motivo = "";
		if (!json.isNull("tipo_fidelidade"))
			this.tipoFidelidade = json.getString("tipo_fidelidade");
		else
			this.tipoFidelidade = "";
		if (!json.isNull("chave_acesso"))
			this.chaveAcesso = json.getString("chave_acesso");
		else
			this.chaveAcesso = "";
		if (!json.isNull("url_nfce"))
			this.urlNfce = json.getString("url_nfce");
		else
			this.urlNfce = "";
		if (!json.isNull("caminho_imagem"))
			this.caminhoImagem = json.getString("caminho_imagem");
		else
			this.caminhoImagem = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.numero);
		dest.writeString(this.loja);
		dest.writeString(this.valor);
		dest.writeString(this.dataCompra);
		dest.writeString(this.horaCompra);
		dest.writeString(this.dataEnvio);
		dest.writeString(this.dataAnalise);
		// The flag travels as int 1 or 0, and the reader treats any non-zero int as true.
		dest.writeInt(this.aprovada ? 1 : 0);
		dest.writeString(this.status);
		dest.writeString(this.motivo);
		dest.writeString(this.tipoFidelidade);
		dest.writeString(this.chaveAcesso);
		dest.writeString(this.urlNfce);
		dest.writeString(this.caminhoImagem);
	}

	public Nota(Parcel source) {

		this.numero = source.readString();
		this.loja = source.readString();
		this.valor = source.readString();
		this.dataCompra = source.readString();
		this.horaCompra = source.readString();
		this.dataEnvio = source.readString();
		this.dataAnalise = source.readString();
		// Rebuilt here because writeToParcel never writes the alias.
		this.dataAvaliacao = this.dataAnalise;
		this.aprovada = source.readInt() != 0;
		this.status = source.readString();
		this.motivo = source.readString();
		this.tipoFidelidade = source.readString();
		this.chaveAcesso = source.readString();
		this.urlNfce = source.readString();
		this.caminhoImagem = source.readString();
	}
}
