/*
 * Shows the services list passed in its arguments, through a ServicesAdapter, in a single-choice
 * ListView; a tap on a row only runs the ListFragment default.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.ServicesAdapter;

import app.model.Establishment;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarServicosDoShoppingFragment extends RalratroPlazaListFragment {

    private ServicesAdapter adapter;

    /**
     * Adapter factory used by onCreate. The list may be null when the fragment has no arguments.
     */
    public ServicesAdapter getServicosShoppingAdapter(Context context, ArrayList<Establishment> estabelecimentos) {
        return new ServicesAdapter(context, estabelecimentos);
    }

    public void listar() {
        setListAdapter( adapter );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        // Filled from the "servicosShopping" key written by
        // ListarServicosDoShoppingActivity.exibirServicos. It stays null when there are no
        // arguments.
        ArrayList ultimasAcessadas = null;

        if ( args != null ) {
            ultimasAcessadas = args.getParcelableArrayList("servicosShopping");
        }

        adapter = getServicosShoppingAdapter( getActivity(), ultimasAcessadas );

        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.servicos_shopping_frag, container, false);

        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setScrollingCacheEnabled( false );

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Choice mode is set on every resume, once getListView has a created view to return.
        this.getListView().setChoiceMode( ListView.CHOICE_MODE_SINGLE );
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

}
