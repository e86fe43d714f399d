package app.shopping.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.TypedParcelCreator;

/**
 * A titled group of stores (a floor, a category or a letter) in the sectioned store lists.
 * items, itens, lojas and stores_ are the same list; title and titulo are kept equal by the
 * setter.
 */
public final class StoreSection implements Parcelable {
    public static final Parcelable.Creator<StoreSection> CREATOR = new TypedParcelCreator(4);

    public String title;
    public String titulo;
    public final ArrayList items = new ArrayList();
    public final ArrayList itens = items;
    public final ArrayList lojas = items;
    public final ArrayList stores_ = items;

    public StoreSection() {
    }

    public StoreSection(String titulo) {
        setTitulo(titulo);
    }

    public StoreSection(String titulo, java.util.List lojas) {
        setTitulo(titulo);
        items.addAll(lojas);
    }

    public void setTitulo(String titulo) {
        this.title = titulo;
        this.titulo = titulo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title != null ? title : titulo);
        dest.writeList(items);
    }
}
