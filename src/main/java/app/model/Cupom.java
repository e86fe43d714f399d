/*
 * Coupon model parsed from JSON or a Parcel, with alias fields (code, type, title/name/nome,
 * imageUrl and its variants, store) that copy a primary field only at construction. Only the
 * primary fields travel through the Parcel, and the aliases are rebuilt from them on read, so a
 * later change to an alias is neither parcelled nor seen in its primary. CREATOR comes from
 * ParcelableCreatorFactory kind 16. getPontos formats the loyalty points for display.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;
import model.Campanha;

import org.json.JSONException;
import org.json.JSONObject;

public class Cupom implements Parcelable {

	public static final Creator<Cupom> CREATOR = new ParcelableCreatorFactory(16);

	public int id;
	public String codigo;
	public String code;
	public String tipo;
	public String type;
	public String titulo;
	public String title;
	public String name;
	public String nome;
	public String descricao;
	public String imagem;
	public String imageUrl;
	public String imagemUrl;
	public String image;
	public String urlImagem;
	public Loja loja;
	public Loja store;
	public String observacao;
	public String idDescontoWps;
	public String textoBotao;
	public String url;
	public boolean esgotado;
	public boolean redeemed;
	public double pontos;
	public Campanha campanha;

	/**
	 * Leaves every field at its default: strings and objects null, numbers 0, flags false.
	 */
	public Cupom() {

	}

	public Cupom(JSONObject json) throws JSONException {

		// Absent or null keys fall back to 0, "", false or null, so strings parsed here are never
		// null.
		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = "";
		this.code = this.codigo;
		if (!json.isNull("tipo"))
			this.tipo = json.getString("tipo");
		else
			this.tipo = "";
		this.type = this.tipo;
		if (!json.isNull("titulo"))
			this.titulo = json.getString("titulo");
		else
			this.titulo = "";
		this.name = this.titulo;
		this.title = this.titulo;
		this.nome = this.titulo;
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = "";
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		this.image = this.imagem;
		this.urlImagem = this.imagem;
		// loja and campanha are parsed as nested objects; a value that is not an object throws
		// JSONException out of the constructor.
		if (!json.isNull("loja"))
			this.loja = new Loja(json.getJSONObject("loja"));
		else
			this.loja = null;
		this.store = this.loja;
		if (!json.isNull("observacao"))
			this.observacao = json.getString("observacao");
		else
			this.observacao = "";
		if (!json.isNull("id_desconto_wps"))
			this.idDescontoWps = json.getString("id_desconto_wps");
		else
			this.idDescontoWps = "";
		if (!json.isNull("texto_botao"))
			this.textoBotao = json.getString("texto_botao");
		else
			this.textoBotao = "";
		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
		if (!json.isNull("esgotado"))
			this.esgotado = json.getBoolean("esgotado");
		else
			this.esgotado = false;
		// The JSON key is resgatado while the field is redeemed.
		if (!json.isNull("resgatado"))
			this.redeemed = json.getBoolean("resgatado");
		else
			this.redeemed = false;
		if (!json.isNull("pontos"))
			this.pontos = json.getDouble("pontos");
		else
			this.pontos = 0;
		if (!json.isNull("campanha"))
			this.campanha = new Campanha(json.getJSONObject("campanha"));
		else
			this.campanha = null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The write order must match the Parcel constructor's read order exactly; the aliases are
		// not written.
		dest.writeInt(this.id);
		dest.writeString(this.codigo);
		dest.writeString(this.tipo);
		dest.writeString(this.titulo);
		dest.writeString(this.descricao);
		dest.writeString(this.imagem);
		// writeValue also accepts null, so a coupon without a store or campaign still round-trips.
		dest.writeValue(this.loja);
		dest.writeString(this.observacao);
		dest.writeString(this.idDescontoWps);
		dest.writeString(this.textoBotao);
		dest.writeString(this.url);
		dest.writeInt(this.esgotado ? 1 : 0);
		dest.writeInt(this.redeemed ? 1 : 0);
		dest.writeDouble(this.pontos);
		dest.writeValue(this.campanha);
	}

	public Cupom(Parcel source) {

		this.id = source.readInt();
		this.codigo = source.readString();
		this.code = this.codigo;
		this.tipo = source.readString();
		this.type = this.tipo;
		this.titulo = source.readString();
		this.name = this.titulo;
		this.title = this.titulo;
		this.nome = this.titulo;
		this.descricao = source.readString();
		this.imagem = source.readString();
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		this.image = this.imagem;
		this.urlImagem = this.imagem;
		// The class loader of Cupom is passed so the nested values can be unparcelled.
		this.loja = (Loja) source.readValue(Cupom.class.getClassLoader());
		this.store = this.loja;
		this.observacao = source.readString();
		this.idDescontoWps = source.readString();
		this.textoBotao = source.readString();
		this.url = source.readString();
		// Booleans travel through the Parcel as 1 or 0.
		this.esgotado = source.readInt() != 0;
		this.redeemed = source.readInt() != 0;
		this.pontos = source.readDouble();
		this.campanha = (Campanha) source.readValue(Cupom.class.getClassLoader());
	}

	// Loyalty points as text, e.g. 150.0 gives "150" and 12.5 gives "12.5"; no points gives "".
	public String getPontos() {

		// An exact 0 gives "", so zero points and no points look the same; negative values still
		// print.
		if (this.pontos == 0)
			return "";
		// rint equality detects whole numbers, which print through long without ".0"; for example,
		// -3.0 gives "-3".
		if (this.pontos == Math.rint(this.pontos))
			return String.valueOf((long) this.pontos);
		return String.valueOf(this.pontos);
	}

	public boolean hasPontos() {

		// Strictly positive, so a negative value prints in getPontos but counts as no points here.
		return this.pontos > 0;
	}

	public String getPontosFidelidade() {

		return getPontos();
	}

	public boolean temPontosFidelidade() {

		return hasPontos();
	}
}
