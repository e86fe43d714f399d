/*
 * Shows the list of shows passed in its arguments and opens a show's detail screen on tap.
 * onCreate builds the adapter from the "espetaculos" argument and an optional "posicaoInicial",
 * marks that row as selected and sets the list adapter. onResume scrolls to that row only on the
 * first resume. onAttach requires the host to implement EspetaculoSelecionadoListener, and the
 * click handler further casts the host to ListarEspetaculosActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.ShowAdapter;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Espetaculo;

import java.util.ArrayList;

public class ListarEspetaculosFragment extends RalratroPlazaListFragment {

    private EspetaculoSelecionadoListener mListener;
    private ShowAdapter adapter;

    private boolean primeiraVezResume;
    private int posicaoInicial;



    /**
     * Called once from onCreate; a subclass may override it to supply another adapter.
     */
    public ShowAdapter getEspetaculosAdapter(ArrayList<Espetaculo> espetaculos) {
        return new ShowAdapter(getActivity(), espetaculos);
    }

    public void listar() {
        this.setListAdapter(this.adapter);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails with a message naming the host if it does not implement the listener.
        try {
            this.mListener = (EspetaculoSelecionadoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnEspetaculoSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Espetaculo> espetaculos = null;
        Bundle args = getArguments();
        if (args != null) {
            espetaculos = args.getParcelableArrayList("espetaculos");
            // A value of -1 means there is no starting row. Without arguments, the adapter
            // receives a null list.
            posicaoInicial = args.getInt("posicaoInicial", -1);
        }
        this.adapter = this.getEspetaculosAdapter(espetaculos);
        if(posicaoInicial != -1) {
            adapter.selectedPosition = posicaoInicial;
            adapter.notifyDataSetChanged();
        }
        this.primeiraVezResume = true;
        this.listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lista_espetaculos_frag, container, false);
        ListView lista = (ListView)v.findViewById(android.R.id.list);
        lista.setScrollingCacheEnabled(false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Espetaculo espetaculo = (Espetaculo) adapter.items.get(position);

        Bundle analytics = new Bundle();
        analytics.putString("categoria", truncarFirebase(getString(R.string.ga_espetaculo)));
        analytics.putString("item_nome", truncarFirebase(espetaculo.name));
        this.getmFirebaseAnalytics().logEvent("selecionar_item_na_lista", analytics);

        // The host must be a ListarEspetaculosActivity, because it is used here to start the
        // detail screen.
        ListarEspetaculosActivity context = (ListarEspetaculosActivity)mListener;
        Intent abrirEspetaculo = new Intent(context.getApplicationContext(), RalratroPlazaApplication.classFactory.createActivity(EspetaculoActivity.class).getClass());
        abrirEspetaculo.putExtra("espetaculo", espetaculo);
        context.startActivity(abrirEspetaculo);
    }

    @Override
    public void onResume() {
        super.onResume();
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only the first resume scrolls to the starting row, so later resumes do not jump back to
        // it.
        if(primeiraVezResume && posicaoInicial != -1) {
            setSelection(posicaoInicial);
        }
        primeiraVezResume = false;
    }

}
