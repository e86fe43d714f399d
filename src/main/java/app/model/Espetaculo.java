/*
 * Models a show read from a server JSON object and carries it across Android Parcels. The JSON
 * constructor gives each primary field a default when its key is absent or null: "" for texts,
 * null for codigo, classificacao and the dates, and 0 for id. It then copies nome, sinopse,
 * dataInicio, dataFim and imagemUrl into their alias fields. writeToParcel writes only the primary
 * fields, and the Parcel constructor reads them in the same order and rebuilds the aliases.
 * lerData is the shared date parser that Cupom2 also calls.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Espetaculo implements Parcelable {

	public static final Creator<Espetaculo> CREATOR = new ParcelableCreatorFactory(18);

	public int id;
	public String codigo;
	public String nome;
	public String name;
	public String sinopse;
	public String synopsis;
	public String genero;
	public Integer classificacao;
	public String duracao;
	public String direcao;
	public String elenco;
	public String horario;
	public Date dataInicio;
	public Date startDate;
	public Date dataFim;
	public Date endDate;
	public String imagemUrl;
	public String imagePath;
	public String url;
	public String urlIngresso;

	public Espetaculo() {

	}

	public Espetaculo(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = null;
		if (!json.isNull("nome"))
			this.nome = json.getString("nome");
		else
			this.nome = "";
		this.name = this.nome;
		if (!json.isNull("sinopse"))
			this.sinopse = json.getString("sinopse");
		else
			this.sinopse = "";
		this.synopsis = this.sinopse;
		if (!json.isNull("genero"))
			this.genero = json.getString("genero");
		else
			this.genero = "";
		// classificacao is an Integer so that a missing rating stays null and is left out of the
		// genre line.
		if (!json.isNull("classificacao"))
			this.classificacao = json.getInt("classificacao");
		else
			this.classificacao = null;
		if (!json.isNull("duracao"))
			this.duracao = json.getString("duracao");
		else
			this.duracao = "";
		if (!json.isNull("direcao"))
			this.direcao = json.getString("direcao");
		else
			this.direcao = "";
		if (!json.isNull("elenco"))
			this.elenco = json.getString("elenco");
		else
			this.elenco = "";
		if (!json.isNull("horario"))
			this.horario = json.getString("horario");
		else
			this.horario = "";
		if (!json.isNull("data_inicio"))
			this.dataInicio = lerData(json.getString("data_inicio"));
		else
			this.dataInicio = null;
		this.startDate = this.dataInicio;
		if (!json.isNull("data_fim"))
			this.dataFim = lerData(json.getString("data_fim"));
		else
			this.dataFim = null;
		this.endDate = this.dataFim;
		if (!json.isNull("imagem"))
			this.imagemUrl = json.getString("imagem");
		else
			this.imagemUrl = "";
		this.imagePath = this.imagemUrl;
		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
		if (!json.isNull("url_ingresso"))
			this.urlIngresso = json.getString("url_ingresso");
		else
			this.urlIngresso = "";
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.codigo);
		dest.writeString(this.nome);
		dest.writeString(this.sinopse);
		dest.writeString(this.genero);
		// writeValue keeps a null classificacao, which writeInt could not, and the Parcel
		// constructor reads it back with readValue.
		dest.writeValue(this.classificacao);
		dest.writeString(this.duracao);
		dest.writeString(this.direcao);
		dest.writeString(this.elenco);
		dest.writeString(this.horario);
		// writeLong cannot carry null, so -1 stands for a missing date.
		dest.writeLong(this.dataInicio != null ? this.dataInicio.getTime() : -1);
		dest.writeLong(this.dataFim != null ? this.dataFim.getTime() : -1);
		dest.writeString(this.imagemUrl);
		dest.writeString(this.url);
		dest.writeString(this.urlIngresso);
	}

	public Espetaculo(Parcel source) {

		this.id = source.readInt();
		this.codigo = source.readString();
		this.nome = source.readString();
		this.name = this.nome;
		this.sinopse = source.readString();
		this.synopsis = this.sinopse;
		this.genero = source.readString();
		this.classificacao = (Integer) source.readValue(null);
		this.duracao = source.readString();
		this.direcao = source.readString();
		this.elenco = source.readString();
		this.horario = source.readString();
		long dataInicioMillis = source.readLong();
		this.dataInicio = dataInicioMillis != -1 ? new Date(dataInicioMillis) : null;
		this.startDate = this.dataInicio;
		long dataFimMillis = source.readLong();
		this.dataFim = dataFimMillis != -1 ? new Date(dataFimMillis) : null;
		this.endDate = this.dataFim;
		this.imagemUrl = source.readString();
		this.imagePath = this.imagemUrl;
		this.url = source.readString();
		this.urlIngresso = source.readString();
	}

	// Server dates come as "yyyy-MM-dd'T'HH:mm:ss"; an unreadable value gives null.
	public static Date lerData(String texto) {

		try {
			// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
			// being shared. No time zone is set, so the text is read in the device's default zone,
			// and DateFormat.parse ignores any text after the seconds.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(texto);
		} catch (ParseException e) {
			return null;
		}
	}

	// Genre and age rating on one line, e.g. "Comédia | 12"; either part may be missing.
	public String getGeneroClassificacao(Context context) {

		StringBuilder texto = new StringBuilder(this.genero != null ? this.genero : "");
		if (this.classificacao != null) {
			// The separator goes in only when a genre comes before the rating: no genre with
			// rating 12 gives "12", genre "Drama" with no rating gives "Drama", and neither gives
			// "".
			if (texto.length() > 0)
				texto.append(" | ");
			texto.append(this.classificacao);
		}
		return texto.toString();
	}

	/**
	 * Another name for getGeneroClassificacao that returns the same text.
	 */
	public String getGenreText(Context context) {

		return getGeneroClassificacao(context);
	}
}
