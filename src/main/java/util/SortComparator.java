/*
 * Every comparison casts both to Loja, so other objects throw ClassCastException and a null nome
 * throws NullPointerException; "abc" sorts before "ABD".
 */
package util;

import java.util.Comparator;

import app.model.Loja;

/** Sort orders of the lists; kind 4: stores by name, ignoring case. */
public final class SortComparator implements Comparator<Object> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return ((Loja) first).nome.compareToIgnoreCase(((Loja) second).nome);
    }
}
