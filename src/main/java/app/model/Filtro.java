/*
 * Represents a named filter with selected and active flags that can pass through an Android
 * Parcel, and doubles as a Comparator that sorts filters by name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

import java.util.Comparator;

public class Filtro implements Parcelable, Comparator<Filtro> {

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
		// Booleans travel as ints, 1 for true and 0 for false, and the reader treats any nonzero
		// value as true.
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

	// An instance with no name serves as the comparator that orders filters by name.
	public Filtro() {

	}

	/**
	 * Uses natural String order, which is case-sensitive, and both filters must have a non-null
	 * nome.
	 */
	@Override
	public int compare(Filtro a, Filtro b) {

		return a.nome.compareTo(b.nome);
	}
}
