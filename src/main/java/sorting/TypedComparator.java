/*
 * Compares store or floor objects for sorting, with the field chosen by kind. Kind 4 compares Loja
 * by categoria and breaks ties by nome, and kind 7 compares Piso by ordem. Every other kind, 6
 * included, compares Loja by nome. Objects of the wrong class for the kind throw
 * ClassCastException.
 */
package sorting;

import java.util.Comparator;

import app.model.Loja;
import app.model.Piso;

/**
 * Orders of the sectioned store list. Kind 4: stores by category, then by name. Kind 6: stores by
 * name. Kind 7: floors by their order. Names and categories are compared ignoring case.
 */
public final class TypedComparator implements Comparator<Object> {
    public final int kind;

    public TypedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (this.kind) {
            case 4: {
                // A null categoria or nome counts as empty text, so it sorts first; for example,
                // null against "Bar" gives a negative result.
                int porCategoria = texto(((Loja) first).categoria).compareToIgnoreCase(texto(((Loja) second).categoria));
                if (porCategoria != 0) {
                    return porCategoria;
                }
                return texto(((Loja) first).nome).compareToIgnoreCase(texto(((Loja) second).nome));
            }
            case 7:
                // Integer.compare avoids the overflow that subtracting one ordem from another
                // could hit.
                return Integer.compare(((Piso) first).ordem, ((Piso) second).ordem);
            default:
                return texto(((Loja) first).nome).compareToIgnoreCase(texto(((Loja) second).nome));
        }
    }

    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }
}
