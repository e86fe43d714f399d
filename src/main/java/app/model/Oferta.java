/*
 * Parses an offer from server JSON, including its photo list and an optional nested Loja, and
 * carries it as a Parcelable. Several fields are aliases filled from another field: name and
 * titulo copy nome, urlSite copies link, and textoSite copies textoBotao. writeToParcel sends only
 * the source fields, and the Parcel constructor copies the aliases again. Several absent text
 * fields stay null here instead of becoming "". Reads in the Parcel constructor must mirror the
 * write order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Oferta implements Parcelable {

	public static final Creator<Oferta> CREATOR = new ParcelableCreatorFactory(27);

	public int id;
	public String nome;
	public String name;
	public String titulo;
	public String descricao;
	/**
	 * Boxed so that an absent price can be null rather than 0.
	 */
	public Double preco;
	public String imagem;
	public String imagemPadrao;
	public String imagemMiniatura;
	public ArrayList<String> fotos;
	public Loja loja;
	public String link;
	public String urlSite;
	public String textoBotao;
	public String textoSite;
	public String tipoLink;

	public Oferta() {

	}

	public Oferta(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		// Both aliases are set right after nome, so when the key is absent they hold the same "".
		this.name = this.nome;
		this.titulo = this.nome;
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = null;
		if (!json.isNull("preco"))
			this.preco = json.getDouble("preco");
		else
			this.preco = null;
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = null;
		if (!json.isNull("imagem_padrao"))
			this.imagemPadrao = json.getString("imagem_padrao");
		else
			this.imagemPadrao = null;
		if (!json.isNull("imagem_miniatura"))
			this.imagemMiniatura = json.getString("imagem_miniatura");
		else
			this.imagemMiniatura = null;
		// Always a list after JSON parsing; it is empty when "fotos" is missing or null.
		this.fotos = new ArrayList<>();
		if (!json.isNull("fotos")) {
			JSONArray array = json.getJSONArray("fotos");
			for (int i = 0; i < array.length(); i++)
				this.fotos.add(array.getString(i));
		}
		if (!json.isNull("loja"))
			this.loja = new Loja(json.getJSONObject("loja"));
		else
			this.loja = null;
		if (!json.isNull("link"))
			this.link = json.getString("link");
		else
			this.link = "";
		this.urlSite = this.link;
		if (!json.isNull("texto_botao"))
			this.textoBotao = json.getString("texto_botao");
		else
			this.textoBotao = "";
		this.textoSite = this.textoBotao;
		if (!json.isNull("tipo_link"))
			this.tipoLink = json.getString("tipo_link");
		else
			this.tipoLink = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.nome);
		dest.writeString(this.descricao);
		// writeValue accepts the boxed Double or null; the matching readValue passes no class
		// loader, which a Double does not need.
		dest.writeValue(this.preco);
		dest.writeString(this.imagem);
		dest.writeString(this.imagemPadrao);
		dest.writeString(this.imagemMiniatura);
		dest.writeValue(this.fotos);
		// loja goes through writeValue, so it is written together with its type and may be null.
		dest.writeValue(this.loja);
		dest.writeString(this.link);
		dest.writeString(this.textoBotao);
		dest.writeString(this.tipoLink);
	}

	public Oferta(Parcel source) {

		this.id = source.readInt();
		this.nome = source.readString();
		this.name = this.nome;
		this.titulo = this.nome;
		this.descricao = source.readString();
		this.preco = (Double) source.readValue(null);
		this.imagem = source.readString();
		this.imagemPadrao = source.readString();
		this.imagemMiniatura = source.readString();
		this.fotos = (ArrayList<String>) source.readValue(Oferta.class.getClassLoader());
		this.loja = (Loja) source.readValue(Oferta.class.getClassLoader());
		this.link = source.readString();
		this.urlSite = this.link;
		this.textoBotao = source.readString();
		this.textoSite = this.textoBotao;
		this.tipoLink = source.readString();
	}

	/**
	 * Returns the field itself, not a copy, so any change the caller makes shows up in this offer.
	 */
	public ArrayList<String> getFotos() {

		return this.fotos;
	}
}
