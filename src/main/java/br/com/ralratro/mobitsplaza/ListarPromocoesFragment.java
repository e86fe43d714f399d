/*
 * Shows the promotions passed in its arguments in a ListView through a PromotionAdapter, and
 * routes item taps. The host must implement PromocaoSelecionadaListener; on click it is also cast
 * to ListarPromocoesActivity, which supplies analytics, truncateText and the preferences. An
 * optional "posicaoInicial" argument highlights a row in the adapter during onCreate, and the
 * first onResume scrolls to that row. A tap opens the promotion's action with request code 1 when
 * an intent can be built, and otherwise opens PromocaoActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.PromotionAdapter;

import app.model.Promocao;

import app.work.model.ActivityRouter;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import session.SessionManager;

import util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Fragment que exibe a lista de promocoes
 */
public class ListarPromocoesFragment extends RalratroPlazaListFragment {

    protected ListView lista;
    private PromocaoSelecionadaListener mListener;

    private PromotionAdapter adapter;

    /**
     * True from onCreate until the first onResume, so the scroll to posicaoInicial happens once
     * and not on later returns to this screen.
     */
    private boolean primeiraVezResume;
    /**
     * Row to preselect, where -1 means none. If getArguments is null it keeps its default of 0,
     * because the -1 default applies only inside the args check.
     */
    private int posicaoInicial;

    /**
     * Adapter factory that subclasses can override. onCreate calls it once with the list from the
     * arguments, which may be null.
     */
    public PromotionAdapter getPromocoesAdapter(ArrayList<Promocao> promocoes) {
        return new PromotionAdapter(getActivity(), promocoes);
    }

    public void listar() {
        // Called from onCreate, before onCreateView has built the list view.
        setListAdapter( adapter );
    }

    public PromotionAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement PromocaoSelecionadaListener fails here at attach
            // time. The rethrown exception carries a message built by StringUtils.montarMensagem
            // from the context.
            mListener = (PromocaoSelecionadaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException( StringUtils.montarMensagem(context, new StringBuilder(), " must implement OnPromocaoSelecionadaListener") );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        ArrayList promocoes = null;

        if ( args != null ) {
            promocoes = args.getParcelableArrayList("promocoes");
            posicaoInicial = args.getInt( "posicaoInicial", -1 );
        }

        adapter = getPromocoesAdapter( promocoes );

        if ( posicaoInicial != -1 ) {
            // selectedPosition is set directly on the adapter, and notifyDataSetChanged redraws
            // the rows so the highlight shows.
            adapter.selectedPosition = posicaoInicial;
            adapter.notifyDataSetChanged();
        }

        primeiraVezResume = true;

        listar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.lista_promocoes_frag, container, false );

        // android.R.id.list is the id that ListFragment looks up as its list view.
        ListView listView = v.findViewById( android.R.id.list );
        listView.setScrollingCacheEnabled( false );

        return v;
    }

    @Override
    public void onListItemClick( ListView l, View v, int position, long id ) {
        super.onListItemClick(l, v, position, id);

        Promocao promocao = (Promocao) adapter.getItem(position);

        // Click handling assumes the host is ListarPromocoesActivity, since it uses that class's
        // analytics field and truncateText directly.
        ListarPromocoesActivity activity = (ListarPromocoesActivity) this.mListener;
        String cpf = "";

        Bundle params = new Bundle();
        params.putString( "categoria", activity.truncateText(activity.getString(R.string.ga_promocao)) );
        params.putString( "item_nome", activity.truncateText(String.valueOf(promocao.nome)) );
        activity.analytics.logEvent("selecionar_item_na_lista", params);

        if ( promocao.possuiAcao ) {
            // Reads "cliente_objeto" from the "cliente" preferences. A missing value defaults to
            // "", which makes the JSONObject constructor throw, so the lookup falls back to an
            // empty object.
            SharedPreferences sharedPref = activity.getSharedPreferences( "cliente", 0 );

            JSONObject clienteObjeto;
            try {
                clienteObjeto = new JSONObject( sharedPref.getString("cliente_objeto", "") );
            } catch (JSONException e) {
                clienteObjeto = new JSONObject();
            }

            String token = SessionManager.getUserToken(activity);

            try {
                // The cpf stays "" when the key is absent, null or unreadable.
                if ( !clienteObjeto.isNull("cpf") ) {
                    cpf = clienteObjeto.getString("cpf");
                }
            } catch (JSONException e) {
                // mantem o cpf vazio
            }

            // A null intent from ActivityRouter falls through to the plain detail screen below.
            Intent intent = ActivityRouter.criarIntentAcao( activity, promocao.acao, token, cpf );
            if ( intent != null ) {
                // The result of this action is delivered to
                // ListarPromocoesActivity.onActivityResult, where request code 1 triggers a
                // reload.
                activity.startActivityForResult( intent, 1 );
                return;
            }
        }

        // Default path: opens PromocaoActivity, resolved through apiClient, with the Promocao
        // under "promocao" and no result expected.
        Intent intent = new Intent( activity.getApplicationContext(), RalratroPlazaApplication.apiClient.getActivityInstance(PromocaoActivity.class).getClass() );
        intent.putExtra( "promocao", promocao );
        activity.startActivity( intent );
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if ( primeiraVezResume ) {
            if ( posicaoInicial != -1 ) {
                // Scrolls so that the preselected row is visible when the list first appears.
                setSelection( this.posicaoInicial );
            }

            primeiraVezResume = false;
        }
    }

}
