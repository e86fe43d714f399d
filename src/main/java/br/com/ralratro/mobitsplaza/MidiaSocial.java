/*
 * Parcelable holder of a drawable resource id and a name, whose label starts out equal to the
 * name.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.ParcelableCreatorFactory;

/**
 * Rede social listada na tela de midias sociais: icone local e nome exibido.
 */
public class MidiaSocial implements Parcelable {

    public static final Creator<MidiaSocial> CREATOR = new ParcelableCreatorFactory(8);

    public int iconResId;
    // O nome exibido; a lista o mostra como label e o clique compara pelo nome.
    public String nome;
    public String label;

    public MidiaSocial(int iconResId, String nome) {
        this.iconResId = iconResId;
        this.nome = nome;
        this.label = nome;
    }

    public MidiaSocial(Parcel in) {
        this(in.readInt(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconResId);
        // Only iconResId and nome are written; the Parcel constructor reads them in this order and
        // sets label from nome again, so a changed label is lost.
        dest.writeString(nome);
    }
}
