/*
 * Tag-store fragment that takes its stores from the "lojas" argument instead of querying:
 * buscarLojas returns a shallow clone of that list, or an empty list when the argument is absent.
 */
package br.com.ralratro.mobitsplaza;

import java.util.ArrayList;

import app.model.Loja;

public class ListarLojasComTagFragment extends ListarLojasFragment {

    @Override
    public ArrayList<Loja> buscarLojas(boolean isAlimentacao, String area) {
        ArrayList<Loja> lojas = getArguments().getParcelableArrayList("lojas") != null ? ((ArrayList<Loja>) getArguments().getParcelableArrayList("lojas")
                .clone()) : (new ArrayList<Loja>());
        return lojas;
    }

}
