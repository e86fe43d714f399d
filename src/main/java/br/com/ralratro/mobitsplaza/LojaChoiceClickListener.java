/*
 * Applies a store sort order chosen in a dialog list. The index of the clicked item picks an entry
 * of filtros. That entry is saved as the activity's ordenacao and used to show the stores again
 * with the current search text.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;

public final class LojaChoiceClickListener implements DialogInterface.OnClickListener {
    public final ListarLojasActivity activity;
    public final int[] filtros;

    public LojaChoiceClickListener(ListarLojasActivity listarLojasActivity, int[] filtros) {
        this.activity = listarLojasActivity;
        this.filtros = filtros;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which must be a valid index into filtros; an index at or past its length throws
        // ArrayIndexOutOfBoundsException.
        int filtro = this.filtros[which];
        ListarLojasActivity listarLojasActivity = this.activity;
        listarLojasActivity.ordenacao = filtro;
        SearchView searchView = listarLojasActivity.searchView;
        // With no search view the query passed is null, not an empty string.
        listarLojasActivity.mostrarLojas(filtro, searchView != null ? searchView.getQuery().toString() : null);
    }
}
