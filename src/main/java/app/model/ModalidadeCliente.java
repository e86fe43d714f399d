/*
 * Holds a customer's modality entry read from server JSON and carries it between components as a
 * Parcelable. The JSON constructor maps "nome_modalidade" and "mensagem_status" to camelCase
 * fields. The Parcel constructor reads the three strings back in the order writeToParcel wrote
 * them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalidadeCliente implements Parcelable {

	public static final Creator<ModalidadeCliente> CREATOR = new Creator<ModalidadeCliente>() {

		@Override
		public ModalidadeCliente createFromParcel(Parcel source) {

			return new ModalidadeCliente(source);
		}

		@Override
		public ModalidadeCliente[] newArray(int size) {

			return new ModalidadeCliente[size];
		}
	};

	public String codigo;
	public String nomeModalidade;
	public String mensagemStatus;

	/**
	 * Leaves all three fields null.
	 */
	public ModalidadeCliente() {

	}

	public ModalidadeCliente(JSONObject json) throws JSONException {

		if (!json.isNull("codigo"))
			this.codigo = json.getString("codigo");
		else
			this.codigo = "";
		if (!json.isNull("nome_modalidade"))
			this.nomeModalidade = json.getString("nome_modalidade");
		else
			this.nomeModalidade = "";
		// Unlike the other two fields, an absent status message stays null rather than "".
		// writeString and readString keep that null through a Parcel.
		if (!json.isNull("mensagem_status"))
			this.mensagemStatus = json.getString("mensagem_status");
		else
			this.mensagemStatus = null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.codigo);
		dest.writeString(this.nomeModalidade);
		dest.writeString(this.mensagemStatus);
	}

	public ModalidadeCliente(Parcel source) {

		this.codigo = source.readString();
		this.nomeModalidade = source.readString();
		this.mensagemStatus = source.readString();
	}
}
