/*
 * Answers the remove-favourite dialog on ListarFavoritosActivity. Tipo 0 does nothing. Any other
 * value deletes the rows of the "favoritos" table that match the activity's ultimaLoja, shows a
 * long Snackbar when ErroAoExcluirEntidadeException is raised, and reloads the list in both
 * outcomes.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;

import com.google.android.material.snackbar.Snackbar;

import database.EntidadeRepository;

public final class ExcluirFavoritoListener implements DialogInterface.OnClickListener {

    public final int tipo;
    public final ListarFavoritosActivity activity;

    public ExcluirFavoritoListener(ListarFavoritosActivity listarFavoritosActivity, int id) {
        this.tipo = id;
        this.activity = listarFavoritosActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] args;
        switch (this.tipo) {
            case 0:
                return;
            default:
                try {
                    ListarFavoritosActivity listarFavoritosActivity = this.activity;
                    EntidadeRepository entidadeRepository = new EntidadeRepository(listarFavoritosActivity.getApplicationContext());
                    // The store is read from the activity's ultimaLoja at click time, not when the
                    // dialog was built, so it must still point at the chosen store; a null
                    // ultimaLoja throws NullPointerException.
                    long lojaId = this.activity.ultimaLoja.id;
                    entidadeRepository.getClass();
                    args = new String[1];
                    // The id is bound to the "?" placeholder as a string, e.g. id 42 becomes "42"
                    // and removes every favourite row whose loja_id is 42.
                    args[0] = String.valueOf(lojaId);
                    entidadeRepository.database.delete("favoritos", "loja_id=?", args);
                } catch (ErroAoExcluirEntidadeException e) {
                    Snackbar.make(this.activity.findViewById(R.id.lista_favoritos_layout), (int) R.string.erro_excluir_loja_tente_novamente, Snackbar.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so the list always shows what the table now
                // holds.
                this.activity.carregarFavoritos();
                return;
        }
    }
}
