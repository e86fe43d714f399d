package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

public class Filtro implements Parcelable {

	public static final Creator<Filtro> CREATOR = new ParcelableCreatorFactory(21);

	public String nome;
	public boolean selecionado;
	public boolean ativo;

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.nome);
		dest.writeInt(this.selecionado ? 1 : 0);
		dest.writeInt(this.ativo ? 1 : 0);
	}

	public Filtro(Parcel source) {

		this.nome = source.readString();
		this.selecionado = source.readInt() != 0;
		this.ativo = source.readInt() != 0;
	}

	public Filtro(String nome) {

		this.nome = nome;
	}
}
