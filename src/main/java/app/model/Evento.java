/*
 * Models an event read from a server JSON object and carries it across Android Parcels. Unlike
 * Espetaculo, it keeps the start and end dates as the server's text. Both constructors fill the
 * primary fields (codigo, titulo, descricao, imagem, dataInicio, dataFim, url, textoSite) and then
 * copy each into its alias fields. As a result, the aliases match their source right after
 * construction. writeToParcel writes only primary fields, in the order the Parcel constructor
 * reads them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Evento implements Parcelable {

	public static final Creator<Evento> CREATOR = new ParcelableCreatorFactory(19);

	public int id;
	public String codigo;
	public String idDeepLink;
	public String titulo;
	public String nome;
	public String name;
	public String title;
	public String subtitulo;
	public String descricao;
	public String description;
	public String textoCompleto;
	public String imagem;
	public String imagePath;
	public String imageUrl;
	public String imagemUrl;
	public String dataInicio;
	public String startDate;
	public String dataFim;
	public String endDate;
	public String url;
	public String urlSite;
	public String textoSite;
	public String urlText;
	public String tipoLink;

	public Evento() {

	}

	public Evento(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		// Only codigo becomes null when missing, and idDeepLink then shares that null; every other
		// text field falls back to "".
		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = null;
		this.idDeepLink = this.codigo;
		if (!json.isNull("titulo"))
			this.titulo = json.getString("titulo");
		else
			this.titulo = "";
		this.nome = this.titulo;
		this.name = this.titulo;
		this.title = this.titulo;
		if (!json.isNull("subtitulo"))
			this.subtitulo = json.getString("subtitulo");
		else
			this.subtitulo = "";
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		this.description = this.descricao;
		this.textoCompleto = this.descricao;
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = "";
		this.imagePath = this.imagem;
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		// Dates are kept as received, without parsing, and a missing date becomes "" rather than
		// null.
		if (!json.isNull("data_inicio"))
			this.dataInicio = json.getString("data_inicio");
		else
			this.dataInicio = "";
		this.startDate = this.dataInicio;
		if (!json.isNull("data_fim"))
			this.dataFim = json.getString("data_fim");
		else
			this.dataFim = "";
		this.endDate = this.dataFim;
		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
		this.urlSite = this.url;
		if (!json.isNull("texto_site"))
			this.textoSite = json.getString("texto_site");
		else
			this.textoSite = "";
		this.urlText = this.textoSite;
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

		// Only primary fields go into the Parcel, so a new field must be added here and at the
		// same position in the Parcel constructor.
		dest.writeInt(this.id);
		dest.writeString(this.codigo);
		dest.writeString(this.titulo);
		dest.writeString(this.subtitulo);
		dest.writeString(this.descricao);
		dest.writeString(this.imagem);
		dest.writeString(this.dataInicio);
		dest.writeString(this.dataFim);
		dest.writeString(this.url);
		dest.writeString(this.textoSite);
		dest.writeString(this.tipoLink);
	}

	/**
	 * Reads in the exact order of writeToParcel; the alias fields are not in the Parcel, so they
	 * are rebuilt here.
	 */
	public Evento(Parcel source) {

		this.id = source.readInt();
		this.codigo = source.readString();
		this.idDeepLink = this.codigo;
		this.titulo = source.readString();
		this.nome = this.titulo;
		this.name = this.titulo;
		this.title = this.titulo;
		this.subtitulo = source.readString();
		this.descricao = source.readString();
		this.description = this.descricao;
		this.textoCompleto = this.descricao;
		this.imagem = source.readString();
		this.imagePath = this.imagem;
		this.imageUrl = this.imagem;
		this.imagemUrl = this.imagem;
		this.dataInicio = source.readString();
		this.startDate = this.dataInicio;
		this.dataFim = source.readString();
		this.endDate = this.dataFim;
		this.url = source.readString();
		this.urlSite = this.url;
		this.textoSite = source.readString();
		this.urlText = this.textoSite;
		this.tipoLink = source.readString();
	}

	// Dates are "yyyy-MM-dd". "?" stands for an event without its own start day (no start, or
	// starting on its last day), which shows only the end date.
	public String getPeriodo() {

		// A start that is null, empty or equal to the end takes the "?" branch; a start S with a
		// different end E gives "S - E".
		if (this.dataInicio == null || this.dataInicio.isEmpty() || this.dataInicio.equals(this.dataFim))
			return "?";
		return this.dataInicio + " - " + this.dataFim;
	}

	public String getStartDateText() {

		// Returns dataInicio only when getPeriodo shows a real range, so it yields "?" whenever
		// the period does.
		return getPeriodo().equals("?") ? "?" : this.dataInicio;
	}
}
