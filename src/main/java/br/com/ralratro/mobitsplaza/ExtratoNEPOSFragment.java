/*
 * Shows the receipts passed in its arguments as a single-choice list and opens the receipt screen
 * for a tapped row. onCreate reads the "extrato" list and an optional "posicaoInicial", builds the
 * adapter, marks the starting row and binds the adapter. onResume sets the choice mode each time,
 * but scrolls to the starting row only on the first resume. The host has to implement
 * SentinelMarker, and a click also casts it to ExtratoNEPOSActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.adapter.StatementAdapter;

import app.model.Recibo;

import java.util.ArrayList;

public class ExtratoNEPOSFragment extends RalratroPlazaListFragment {
    private SentinelMarker mListener;
    private StatementAdapter adapter;
    /**
     * -1 means no preselected row. With no arguments at all the field keeps Java's default of 0,
     * so the first row is marked.
     */
    private int posicaoInicial;
    /**
     * True from onCreate until the first onResume, which limits the scroll to the starting row to
     * once per creation.
     */
    private boolean primeiraVezResume;

    /**
     * Passes the list through unchanged, so with no arguments the adapter gets null.
     */
    public StatementAdapter getExtratoAdapter(ArrayList<Recibo> extratos) {
        return new StatementAdapter(getActivity(), extratos);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The rethrown exception keeps the offending context in its message.
            mListener = (SentinelMarker) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement " +
                            "OnFilmeSelecionadoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Recibo> aux = null;
        Bundle args = getArguments();
        if (args != null) {
            aux = args.getParcelableArrayList("extrato");
            posicaoInicial = args.getInt("posicaoInicial", -1);
        }
        adapter = getExtratoAdapter(aux);
        if (posicaoInicial != -1) {
            // The selection is set on the adapter before it is bound, so the row is marked as soon
            // as the list is drawn.
            adapter.selectedPosition = posicaoInicial;
            adapter.notifyDataSetChanged();
        }
        primeiraVezResume = true;
        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.extrato_frag, container, false);
        // The layout must contain a ListView with the platform list id for the list fragment to
        // find it.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setScrollingCacheEnabled(false);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter and the host drive the click: the row's receipt is fetched by position, and
        // the host logs the event and starts the screen.
        Recibo extrato = (Recibo) adapter.getItem(position);
        ExtratoNEPOSActivity mListenerNEPOS = ((ExtratoNEPOSActivity) mListener);

        Bundle bundle = new Bundle();
        bundle.putString("categoria", mListenerNEPOS.truncateText(mListenerNEPOS.getString(R.string.ga_estacionamento)));
        mListenerNEPOS.analytics.logEvent("selecionar_item_na_lista", bundle);
        // criarActivity builds an instance only so that its runtime class can be used as the
        // target of the intent.
        Intent i = new Intent(mListenerNEPOS.getApplicationContext(),
                RalratroPlazaApplication.apiClient.criarActivity(ReciboNEPOSActivity.class).getClass());
        i.putExtra("recibo", extrato);
        mListenerNEPOS.startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (primeiraVezResume) {
            if (posicaoInicial != -1) {
                setSelection(posicaoInicial);
            }
            primeiraVezResume = false;
        }
    }
}
