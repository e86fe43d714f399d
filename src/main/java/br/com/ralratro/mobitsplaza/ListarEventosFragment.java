/*
 * Shows the list of events passed in its arguments and opens an event's detail screen on tap.
 * onCreate builds an EventAdapter from the "eventos" argument, marks the optional "posicaoInicial"
 * row as selected and sets the adapter on the list. onResume scrolls to that row only on the first
 * resume. onAttach requires the host to implement EventoSelecionadoListener. The click handler
 * casts the host on to ListarEventosActivity to reach its analytics and start the detail activity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.EventAdapter;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Evento;

import java.util.ArrayList;

public class ListarEventosFragment extends RalratroPlazaListFragment {

    private EventoSelecionadoListener mListener;
    protected EventAdapter adapter;

    private boolean primeiraVezResume;
    private int posicaoInicial;

    private void listar() {
        this.setListAdapter(this.adapter);
    }

    /**
     * Returns the adapter built in onCreate, which is null before onCreate runs.
     */
    public EventAdapter getAdapter() {
        return adapter;
    }

    /**
     * Called once from onCreate; a subclass may override it to supply another adapter.
     */
    public EventAdapter getEventosAdapter(ArrayList<Evento> eventos) {
        return new EventAdapter(getActivity(), eventos);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails with a message naming the host if it does not implement the listener.
        try {
            this.mListener = (EventoSelecionadoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnEventoSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Evento> eventos = null;
        Bundle args = getArguments();
        if (args != null) {
            int tipo = ListarEventosActivity.TIPO_PADRAO;
            eventos = args.getParcelableArrayList("eventos");
            // A value of -1 means there is no starting row. Without arguments, the adapter
            // receives a null list.
            posicaoInicial = args.getInt("posicaoInicial", -1);
        }
        this.adapter = this.getEventosAdapter(eventos);
        this.primeiraVezResume = true;
        if(posicaoInicial != -1) {
            adapter.selectedPosition = posicaoInicial;
            adapter.notifyDataSetChanged();
        }
        this.listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lista_eventos_frag, container, false);
        ListView lista = (ListView)v.findViewById(android.R.id.list);
        lista.setScrollingCacheEnabled(false);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Evento evento = (Evento) adapter.items.get(position);
        // The host must be a ListarEventosActivity, since this handler uses its analytics,
        // truncateText and startActivity.
        ListarEventosActivity context = (ListarEventosActivity)mListener;

        Bundle bundle = new Bundle();
        bundle.putString("categoria", context.truncateText(context.getString(R.string.ga_evento)));
        bundle.putString("item_nome", context.truncateText(evento.name));
        context.analytics.logEvent("selecionar_item_na_lista", bundle);

        Intent it = new Intent(context.getApplicationContext(), RalratroPlazaApplication.classFactory.createActivity(EventoActivity.class).getClass());
        it.putExtra("evento", evento);
        context.startActivity(it);
    }

    @Override
    public void onResume() {
        super.onResume();
        ListView list = getListView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only the first resume scrolls to the starting row; later resumes leave the list where it
        // is.
        if(primeiraVezResume && posicaoInicial != -1) {
            setSelection(posicaoInicial);
        }
        primeiraVezResume = false;
    }
}
