/*
 * Recursive link description: a url, a receipt code, an alternatives count, a list of item strings
 * and optionally a nested UrlMeta of the same shape, read from JSON and sent through parcels.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlMeta implements Parcelable {

	public String url;
	public String codigoNota;
	public int quantidadeAlternativas;
	public ArrayList<String> itens;
	public UrlMeta link;

	public UrlMeta(JSONObject json) throws JSONException {

		if (!json.isNull("url"))
			this.url = json.getString("url");
		else
			this.url = "";
		if (!json.isNull("codigo_nota"))
			this.codigoNota = json.getString("codigo_nota");
		else
			this.codigoNota = "";
		// A missing or null quantidade_alternativas leaves the int at its default 0.
		if (!json.isNull("quantidade_alternativas"))
			this.quantidadeAlternativas = json.getInt("quantidade_alternativas");
		// Without itens the list stays null, not empty; writeStringList then writes a null list
		// and createStringArrayList reads null back.
		if (!json.isNull("itens")) {
			JSONArray lista = json.getJSONArray("itens");
			this.itens = new ArrayList<>();
			for (int i = 0; i < lista.length(); i++)
				this.itens.add(lista.getString(i));
		}
		// Each level builds another UrlMeta from its own link object, so a chain ends at the first
		// level where link is absent or null.
		if (!json.isNull("link"))
			this.link = new UrlMeta(json.getJSONObject("link"));
	}

	public UrlMeta(Parcel in) {

		this.url = in.readString();
		this.codigoNota = in.readString();
		this.quantidadeAlternativas = in.readInt();
		this.itens = in.createStringArrayList();
		// A 1 flag comes before a nested link and 0 means none, matching writeToParcel; any other
		// value is read as no link.
		if (in.readInt() == 1)
			this.link = new UrlMeta(in);
	}

	public UrlMeta getLink() {

		return this.link;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.url);
		dest.writeString(this.codigoNota);
		dest.writeInt(this.quantidadeAlternativas);
		dest.writeStringList(this.itens);
		// The nested link is written inline right after its flag, so reading it back recurses in
		// the same order.
		if (this.link != null) {
			dest.writeInt(1);
			this.link.writeToParcel(dest, flags);
		} else
			dest.writeInt(0);
	}

	public static final Creator<UrlMeta> CREATOR = new Creator<UrlMeta>() {

		@Override
		public UrlMeta createFromParcel(Parcel in) {

			return new UrlMeta(in);
		}

		@Override
		public UrlMeta[] newArray(int size) {

			return new UrlMeta[size];
		}
	};
}
