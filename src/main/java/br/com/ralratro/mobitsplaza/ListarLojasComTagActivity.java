/*
 * Lists the stores carrying one tag, read from the "tag" intent extra. It replaces the base
 * request with a LojasTagRequest and keeps the fetched list in memory instead of the SQLite cache.
 * The list reaches a ListarLojasComTagFragment through the fragment arguments. The inherited
 * onCreate and callbacks drive the flow through the overridden methods.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;


import conexao.LojasTagRequest;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarLojasComTagActivity extends ListarLojasActivity {
    public String tag;
    public LojasTagRequest requisicaoTag;
    /**
     * Last non-empty fetched list, null until a fetch returns stores; carregarDoBanco and the
     * fragment both use it.
     */
    public ArrayList lojas;


    @Override
    public final void iniciarCarregamento() {
        requisicaoTag = new LojasTagRequest(this, tag, SessionManager.getSession(this));
        requisicaoTag.execute();
        progressDialog = ProgressDialog.show(ListarLojasComTagActivity.this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(11, ListarLojasComTagActivity.this));
    }

    /**
     * Without network, the in-memory list is reused: null shows the no-internet layout, and a
     * stored list is shown again. The food flag is ignored.
     */
    @Override
    public final void carregarDoBanco(boolean isAlimentacao) {
        if (lojas != null) {
            if (lojas.size() > 0) {
                mostrarLojas(ordenacao, null);
            }
        } else {
            showNoInternetLayout(R.id.lojas_wrapper_layout);
        }
    }

    @Override
    public final String getAreaAnalytics() {
        return tag;
    }

    @Override
    public final void atualizarLojas(ArrayList lojasArray) {
        if (!lojasArray.isEmpty()) {
            // Only a non-empty result is kept, so an empty fetch leaves any earlier list in the
            // field.
            lojas = lojasArray;
            mostrarLojas(ordenacao, null);
        } else {
            fillEmptyView();
            showEmptyListLayout(R.id.lojas_wrapper_layout);
        }
    }

    @Override
    public final void exibirFragmento(int tipoOrdenacao, String buscaTexto) {

        ListarLojasComTagFragment lojasFragment = (ListarLojasComTagFragment) RalratroPlazaApplication.apiClient
                .getFragment(ListarLojasComTagFragment.class);
        Bundle parametrosBundle = new Bundle();
        parametrosBundle.putString("area", this.getArea());
        parametrosBundle.putBoolean("alimentacao", false);
        parametrosBundle.putInt("ordenacao", tipoOrdenacao);
        parametrosBundle.putString("busca", buscaTexto);
        // The store list travels in the arguments as a parcelable list; the food flag is always
        // false here.
        parametrosBundle.putParcelableArrayList("lojas", lojas);
        lojasFragment.setArguments(parametrosBundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.lojas_lista_frag, lojasFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // tag must be set before super.onCreate, because that call ends in iniciarCarregamento,
        // which sends it in the request.
        if (getIntent() != null) {
            tag = getIntent().getStringExtra("tag");
        }
        // The title then comes from a string resource named after the tag with hyphens turned into
        // underscores, so "moda-praia" looks up actionbar_moda_praia. The extra must be present
        // for replace to run.
        super.onCreate(savedInstanceState);

        // Seta título da action bar
        setMenuTitle(getString(getResources().getIdentifier("actionbar_" + tag.replace("-", "_"),
                "string", getPackageName())));
    }
}
