/*
 * Parcelable holder of one instruction's display settings: image and title as ints, a description
 * and three flags, filled field by field after the empty constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class Instrucao implements Parcelable {

	public static final Creator<Instrucao> CREATOR = new Creator<Instrucao>() {

		@Override
		public Instrucao createFromParcel(Parcel source) {

			return new Instrucao(source);
		}

		@Override
		public Instrucao[] newArray(int size) {

			return new Instrucao[size];
		}
	};

	public int imagem;
	public int titulo;
	public String descricao;
	public boolean cancelavel;
	public boolean exibirCancelar;
	public boolean destaque;

	public Instrucao() {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.imagem);
		dest.writeInt(this.titulo);
		dest.writeString(this.descricao);
		// Booleans travel as ints 1 or 0 and read back as true for any non-zero value.
		dest.writeInt(this.cancelavel ? 1 : 0);
		dest.writeInt(this.exibirCancelar ? 1 : 0);
		dest.writeInt(this.destaque ? 1 : 0);
	}

	public Instrucao(Parcel source) {

		// Reads in exactly the write order; a new field must be added at the same place in both
		// writeToParcel and this constructor.
		this.imagem = source.readInt();
		this.titulo = source.readInt();
		this.descricao = source.readString();
		this.cancelavel = source.readInt() != 0;
		this.exibirCancelar = source.readInt() != 0;
		this.destaque = source.readInt() != 0;
	}
}
