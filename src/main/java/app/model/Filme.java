/*
 * Models a film read from a server JSON object and carries it across Android Parcels. The JSON
 * constructor uses "" for missing texts, 0 for a missing id or duracao, and null for a missing
 * codigo, classificacao or horariosPorSala. Only nome is mirrored, into name, which is rebuilt on
 * read rather than written. writeToParcel and the Parcel constructor must keep the same field
 * order. getGeneroClassificacao builds the same genre line as Espetaculo's.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Filme implements Parcelable {

	public static final Creator<Filme> CREATOR = new ParcelableCreatorFactory(20);

	public int id;
	public String codigo;
	public String nome;
	public String name;
	public String nomeOriginal;
	public String sinopse;
	public String genero;
	public Integer classificacao;
	public int duracao;
	public String direcao;
	public String elenco;
	public String pais;
	public String horario;
	public String horariosPorSala;
	public String idTrailer;
	public String imagem;
	public String link;
	public String linkCompartilhamento;

	public Filme() {

	}

	public Filme(JSONObject json) throws JSONException {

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
		if (!json.isNull("nome_original"))
			this.nomeOriginal = json.getString("nome_original");
		else
			this.nomeOriginal = "";
		if (!json.isNull("sinopse"))
			this.sinopse = json.getString("sinopse");
		else
			this.sinopse = "";
		if (!json.isNull("genero"))
			this.genero = json.getString("genero");
		else
			this.genero = "";
		if (!json.isNull("classificacao"))
			this.classificacao = json.getInt("classificacao");
		else
			this.classificacao = null;
		// duracao is a plain int, so a missing duration cannot be told apart from a duration of
		// zero.
		if (!json.isNull("duracao"))
			this.duracao = json.getInt("duracao");
		else
			this.duracao = 0;
		if (!json.isNull("direcao"))
			this.direcao = json.getString("direcao");
		else
			this.direcao = "";
		if (!json.isNull("elenco"))
			this.elenco = json.getString("elenco");
		else
			this.elenco = "";
		if (!json.isNull("pais"))
			this.pais = json.getString("pais");
		else
			this.pais = "";
		if (!json.isNull("horario"))
			this.horario = json.getString("horario");
		else
			this.horario = "";
		// horariosPorSala is left null rather than "" when absent, so a missing schedule stays
		// distinct from an empty one.
		if (!json.isNull("horarios_por_sala"))
			this.horariosPorSala = json.getString("horarios_por_sala");
		else
			this.horariosPorSala = null;
		if (!json.isNull("id_trailer"))
			this.idTrailer = json.getString("id_trailer");
		else
			this.idTrailer = "";
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = "";
		if (!json.isNull("link"))
			this.link = json.getString("link");
		else
			this.link = "";
		if (!json.isNull("link_compartilhamento"))
			this.linkCompartilhamento = json.getString("link_compartilhamento");
		else
			this.linkCompartilhamento = "";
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
		dest.writeString(this.nomeOriginal);
		dest.writeString(this.sinopse);
		dest.writeString(this.genero);
		// classificacao goes through writeValue so that a null rating survives, and
		// readValue(null) gives it back as an Integer.
		dest.writeValue(this.classificacao);
		dest.writeInt(this.duracao);
		dest.writeString(this.direcao);
		dest.writeString(this.elenco);
		dest.writeString(this.pais);
		dest.writeString(this.horario);
		dest.writeString(this.horariosPorSala);
		dest.writeString(this.idTrailer);
		dest.writeString(this.imagem);
		dest.writeString(this.link);
		dest.writeString(this.linkCompartilhamento);
	}

	/**
	 * Reads fields in writeToParcel's order; any mismatch would shift every later value.
	 */
	public Filme(Parcel source) {

		this.id = source.readInt();
		this.codigo = source.readString();
		this.nome = source.readString();
		this.name = this.nome;
		this.nomeOriginal = source.readString();
		this.sinopse = source.readString();
		this.genero = source.readString();
		this.classificacao = (Integer) source.readValue(null);
		this.duracao = source.readInt();
		this.direcao = source.readString();
		this.elenco = source.readString();
		this.pais = source.readString();
		this.horario = source.readString();
		this.horariosPorSala = source.readString();
		this.idTrailer = source.readString();
		this.imagem = source.readString();
		this.link = source.readString();
		this.linkCompartilhamento = source.readString();
	}

	// Genre and age rating on one line, e.g. "Drama | 14"; either part may be missing.
	public String getGeneroClassificacao(Context context) {

		// A null genero is treated as empty, so the text never starts with "null".
		StringBuilder texto = new StringBuilder(this.genero != null ? this.genero : "");
		if (this.classificacao != null) {
			// " | " goes in only after a genre: no genre with rating 14 gives "14", and "Comédia"
			// with no rating gives "Comédia".
			if (texto.length() > 0)
				texto.append(" | ");
			texto.append(this.classificacao);
		}
		return texto.toString();
	}
}
