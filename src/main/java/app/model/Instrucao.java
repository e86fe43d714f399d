/*
 * Holds one instruction step as plain ints and flags, and carries it across Android Parcels. Only
 * the default constructor and the Parcel constructor exist. Instances therefore start with every
 * field zero or false until assigned.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

public class Instrucao implements Parcelable {

	public static final Creator<Instrucao> CREATOR = new ParcelableCreatorFactory(22);

	public int id;
	public int posicao;
	public int indice;
	public int imagem;
	public int titulo;
	public int descricao;
	public int corFundo;
	public boolean habilitada;
	public boolean habilitado;
	public boolean permiteCancelar;

	public Instrucao() {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeInt(this.posicao);
		dest.writeInt(this.indice);
		dest.writeInt(this.imagem);
		dest.writeInt(this.titulo);
		dest.writeInt(this.descricao);
		dest.writeInt(this.corFundo);
		// Only habilitada is written, and the Parcel constructor copies it into habilitado, so
		// both hold the same value after a round trip.
		dest.writeInt(this.habilitada ? 1 : 0);
		dest.writeInt(this.permiteCancelar ? 1 : 0);
	}

	public Instrucao(Parcel source) {

		this.id = source.readInt();
		this.posicao = source.readInt();
		this.indice = source.readInt();
		this.imagem = source.readInt();
		this.titulo = source.readInt();
		this.descricao = source.readInt();
		this.corFundo = source.readInt();
		this.habilitada = source.readInt() != 0;
		this.habilitado = this.habilitada;
		this.permiteCancelar = source.readInt() != 0;
	}
}
