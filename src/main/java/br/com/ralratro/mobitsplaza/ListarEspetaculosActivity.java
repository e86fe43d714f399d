/*
 * Shows the list of shows fetched by a ListaRequest, placing the results in a
 * ListarEspetaculosFragment. onCreate and the refresh menu item both call carregarEspetaculos,
 * which starts the request and opens a cancelable progress dialog. The connection callbacks close
 * that dialog. On success they show the empty-list layout or a new fragment built from the list;
 * on error they show the no-internet layout or a snackbar. The request is kept in a field so that
 * onDestroy can cancel it.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.ListaRequest;

import app.model.Espetaculo;

import session.SessionManager;

import snackbar.SnackbarHelper;

import java.util.ArrayList;

public class ListarEspetaculosActivity extends NavigationBaseActivity implements ConnectionListener, EspetaculoSelecionadoListener {

    public ListaRequest espetaculosRequest;
    public ProgressDialog progressDialog;

    public ArrayList<Espetaculo> espetaculos;

    @Override
    public final int getEmptyImageResource() {
        return R.drawable.sem_pecas;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_programacao;
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask resultado) {
        // Both callbacks use the dialog that carregarEspetaculos creates right after executar.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(this.getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_espetaculos));

        // These two error codes switch to the no-internet layout; any other error shows its
        // message in a snackbar.
        if (resultado.erro.codigo == -1000 || resultado.erro.codigo == -1002) {
            showNoInternetLayout(R.id.espetaculos_wrapper_layout);
        } else {
            SnackbarHelper.make(findViewById(R.id.lista_espetaculos_layout), resultado.erro.getMensagem(), -1).show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        espetaculos = (ArrayList<Espetaculo>) resultado.getResultado();

        // An empty result clears the content layout and shows the empty view prepared by
        // fillEmptyView.
        if (espetaculos.size() == 0) {
            showContentLayout(null);
            super.showEmptyListLayout(R.id.espetaculos_wrapper_layout);
        } else {
            ArrayList<Espetaculo> espetaculos = this.espetaculos;
            FragmentManager fragManager = this.getSupportFragmentManager();

            // Each success builds a new fragment and passes the list under the "espetaculos" key
            // that the fragment reads. replace drops the previous fragment, and
            // commitAllowingStateLoss lets the commit go through even after the state was saved.
            ListarEspetaculosFragment listaEspetaculos = (ListarEspetaculosFragment) RalratroPlazaApplication.classFactory.createFragment(ListarEspetaculosFragment.class);
            Bundle args = new Bundle();
            args.putParcelableArrayList("espetaculos", espetaculos);
            listaEspetaculos.setArguments(args);
            FragmentTransaction fragTrans = fragManager.beginTransaction();
            fragTrans.replace(R.id.espetaculos_lista_frag, listaEspetaculos);
            fragTrans.commitAllowingStateLoss();
        }
    }

    public final void carregarEspetaculos() {
        showContentLayout(R.id.espetaculos_wrapper_layout);
        hideEmptyList();

        espetaculosRequest = new ListaRequest(this, SessionManager.getSession(this), 2);
        espetaculosRequest.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(6, this));
    }

    @Override
    public final void onBackPressed() {
        // Back always returns RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_espetaculos);

        // Starts with an empty list so the field is not null before the first result arrives.
        this.espetaculos = new ArrayList();
        fillEmptyView();
        carregarEspetaculos();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels a request that is still pending when the activity is destroyed.
        if (espetaculosRequest != null) {
            espetaculosRequest.cancelar();
            espetaculosRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            // Logs the reload, then starts a fresh load, which creates a new request and a new
            // dialog.
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_espetaculo)));
            analytics.logEvent("recarregar_lista", bundle);
            this.carregarEspetaculos();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.logScreen(this, getString(R.string.ga_espetaculos));
    }

}
