/*
 * Shows the plan's filters as a list the user can toggle. onCreate wraps the "filtrar" Filtro list
 * from the arguments in a FiltroAdapter and installs it. Each tap flips the tapped filter's
 * selected flag and asks the hosting ListarFiltrosDaPlantaActivity to refresh its select-all text.
 * onAttach requires the host to implement FiltroListener, and reload swaps in a new adapter when
 * the activity supplies a fresh list.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.FiltroAdapter;
import app.model.Filtro;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarFiltrosDaPlantaFragment extends RalratroPlazaListFragment {

    /**
     * Host captured in onAttach; onListItemClick casts it to ListarFiltrosDaPlantaActivity, so the
     * host must be that class and not just any FiltroListener.
     */
    private FiltroListener mListener;

    /**
     * Adapter currently installed; onListItemClick reads its filtros list by position, so it must
     * stay the one set on the list.
     */
    private FiltroAdapter adapter;

    public FiltroAdapter getFiltroAdapter(ArrayList<Filtro> filtrosAtivos) {
        return new FiltroAdapter(getActivity(), filtrosAtivos);
    }

    public void listar() {

        this.setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement FiltroListener fails here, at attach time, instead of at
        // the first tap.
        try {
            mListener = (FiltroListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFilmeSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parametros = getArguments();

        // Stays null when no arguments were given, and the adapter is then built with a null list.
        ArrayList<Filtro> filtrarFiltro = null;

        if (parametros != null) {
            // lê o campo estático da activity (valor não utilizado)
            int codigoInicial = ListarFiltrosDaPlantaActivity.REQUEST_CODE;
            filtrarFiltro = parametros.getParcelableArrayList("filtrar");
        }

        adapter = getFiltroAdapter(filtrarFiltro);
        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lista_filtro_frag, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Filtro filtro = (Filtro) adapter.filtros.get(position);
        // Alterna o filtro escolhido e atualiza a planta e a lista
        ListarFiltrosDaPlantaActivity activity = (ListarFiltrosDaPlantaActivity) mListener;
        // This flips the shared Filtro object in place. It must happen before atualizarTextoSelecionarTodos so
        // the activity reads the new state; notifyDataSetChanged then redraws the row.
        filtro.selecionado = !filtro.selecionado;
        activity.atualizarTextoSelecionarTodos();
        adapter.notifyDataSetChanged();
    }

    public void reload(ArrayList<Filtro> filtros) {
        adapter = getFiltroAdapter(filtros);
        setListAdapter(adapter);
    }
}
