/*
 * Groups stores into titled sections and writes a section to a Parcel as its title followed by its
 * store list. porOrdemAlfabetica sorts a copy of the input by the key from chave, so the caller's
 * list keeps its order, and starts a new section whenever the key's first character changes.
 */
package app.shopping.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.model.Loja;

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
    public final ArrayList<Loja> items = new ArrayList<>();
    /**
     * All three names point at the same final list, so a store added through any of them shows
     * under all four.
     */
    public final ArrayList<Loja> itens = items;
    public final ArrayList<Loja> lojas = items;
    public final ArrayList<Loja> stores_ = items;

    public StoreSection() {
    }

    public StoreSection(String titulo) {
        setTitulo(titulo);
    }

    public StoreSection(String titulo, java.util.List lojas) {
        setTitulo(titulo);
        items.addAll(lojas);
    }

    /**
     * Groups the stores by the first letter of their names (accents dropped, upper case), in
     * alphabetical order; a store without a name goes under "#".
     */
    public static ArrayList<StoreSection> porOrdemAlfabetica(ArrayList<Loja> lojas) {
        ArrayList<Loja> ordenadas = new ArrayList<>(lojas);
        Collections.sort(ordenadas, (a, b) -> chave(a).compareTo(chave(b)));
        ArrayList<StoreSection> secoes = new ArrayList<>();
        StoreSection secao = null;
        for (Loja loja : ordenadas) {
            String chave = chave(loja);
            // Because the list is sorted by this key, equal first characters are adjacent and each
            // gets one section; e.g. "Óculos", "açaí" and "Bar" give keys OCULOS, ACAI and BAR and
            // sections A, B and O. An empty key sorts first, so "#" leads.
            String letra = chave.isEmpty() ? "#" : chave.substring(0, 1);
            if (secao == null || !secao.titulo.equals(letra)) {
                secao = new StoreSection(letra);
                secoes.add(secao);
            }
            secao.itens.add(loja);
        }
        return secoes;
    }

    /** The favourites screen groups its stores the same way. */
    public static ArrayList<StoreSection> agrupar(ArrayList<Loja> lojas) {
        return porOrdemAlfabetica(lojas);
    }

    private static String chave(Loja loja) {
        String nome = loja.nome == null ? "" : loja.nome.trim();
        // NFD splits an accented letter into its base and a combining mark, \p{M} removes the
        // mark, and Locale.ROOT keeps upper-casing free of locale rules.
        return Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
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
        // Only one title is written; the setter keeps both equal, so they differ only if a caller
        // assigned a field directly.
        dest.writeString(title != null ? title : titulo);
        dest.writeList(items);
    }
}
