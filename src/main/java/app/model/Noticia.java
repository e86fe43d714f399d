/*
 * Parses a news item from server JSON and carries it as a Parcelable; formatarData renders its
 * date for display. title is a copy of titulo that both constructors refill rather than store. The
 * date text is turned into a Date by Espetaculo.lerData and crosses a Parcel as epoch
 * milliseconds.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import app.model2.ParcelableCreatorFactory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Noticia implements Parcelable {

	public static final Creator<Noticia> CREATOR = new ParcelableCreatorFactory(26);

	public int id;
	public String titulo;
	public String title;
	public String descricao;
	public String resumo;
	public String corpo;
	public String imagem;
	public Date data;

	/**
	 * Leaves every field at its Java default: id is 0, and the strings and data are null.
	 */
	public Noticia() {

	}

	public Noticia(JSONObject json) throws JSONException {

		if (!json.isNull("id"))
			this.id = json.getInt("id");
		else
			this.id = 0;
		if (!json.isNull("titulo"))
			this.titulo = json.getString("titulo");
		else
			this.titulo = "";
		this.title = this.titulo;
		if (!json.isNull("descricao"))
			this.descricao = json.getString("descricao");
		else
			this.descricao = "";
		if (!json.isNull("resumo"))
			this.resumo = json.getString("resumo");
		else
			this.resumo = "";
		if (!json.isNull("corpo"))
			this.corpo = json.getString("corpo");
		else
			this.corpo = "";
		if (!json.isNull("imagem"))
			this.imagem = json.getString("imagem");
		else
			this.imagem = "";
		// Only a present, non-null "data" is parsed; the field then holds whatever
		// Espetaculo.lerData returns for that text.
		if (!json.isNull("data"))
			this.data = Espetaculo.lerData(json.getString("data"));
		else
			this.data = null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.titulo);
		dest.writeString(this.descricao);
		dest.writeString(this.resumo);
		dest.writeString(this.corpo);
		dest.writeString(this.imagem);
		// A missing date is sent as -1. The reader turns -1 back into null and any other count,
		// for example 1000, into new Date(1000).
		dest.writeLong(this.data != null ? this.data.getTime() : -1);
	}

	public Noticia(Parcel source) {

		this.id = source.readInt();
		this.titulo = source.readString();
		this.title = this.titulo;
		this.descricao = source.readString();
		this.resumo = source.readString();
		this.corpo = source.readString();
		this.imagem = source.readString();
		long dataMillis = source.readLong();
		this.data = dataMillis != -1 ? new Date(dataMillis) : null;
	}

	// The date in the device's short date format; "" without a date.
	public String formatarData(Context context) {

		return this.data != null ? DateFormat.getDateFormat(context).format(this.data) : "";
	}
}
