/*
 * Shows the list of events fetched by a ListaRequest, placing the results in a
 * ListarEventosFragment. carregarEventos, called from onCreate and from the refresh menu item,
 * starts the request and opens a cancelable progress dialog. The connection callbacks close that
 * dialog. On error they show the no-internet layout or a snackbar; on success they show the
 * empty-list layout or a new fragment built from the list. The pending request is held in
 * eventosRequest so that onDestroy can cancel it.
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

import app.model.Evento;

import session.SessionManager;

import snackbar.SnackbarHelper;

import java.util.ArrayList;

public class ListarEventosActivity extends NavigationBaseActivity implements ConnectionListener, EventoSelecionadoListener {

    public ListaRequest eventosRequest;
    public ProgressDialog progressDialog;
    public ArrayList<Evento> eventos;

    @Override
    public final int getEmptyImageResource() {
        return 2131231746;
    }

    @Override
    public final int getEmptyTextResource() {
        return R.string.nao_ha_eventos;
    }

    /**
     * ListarEventosFragment.onCreate reads this value into a local.
     */
    public static final int TIPO_PADRAO = 0;

    @Override
    public final void conexaoRetornouComErro(ConnectionTask resultado) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The error object is appended to the message, so its string form ends up in the log.
        Log.e(this.getClass().getSimpleName(), this.getResources().getString(R.string.erro_conexao_eventos) + resultado.erro);

        // These two error codes switch to the no-internet layout; other errors show their message
        // in a snackbar.
        if (resultado.erro.codigo == -1000 || resultado.erro.codigo == -1002) {
            this.showNoInternetLayout(R.id.eventos_wrapper_layout);
        } else {
            SnackbarHelper.make(findViewById(R.id.lista_eventos_layout), resultado.erro.getMensagem(), 0).show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        eventos = (ArrayList<Evento>) resultado.getResultado();

        // With no events, the content layout is cleared and the empty view from fillEmptyView is
        // shown.
        if (eventos.size() == 0) {
            showContentLayout(null);
            super.showEmptyListLayout(R.id.eventos_wrapper_layout);
        } else {

            ArrayList<Evento> eventos = this.eventos;
            FragmentManager fragManager = this.getSupportFragmentManager();

            // Every success replaces the old fragment with a new one, passing the list under the
            // "eventos" key it reads. commitAllowingStateLoss lets the replace happen even after
            // the state has been saved.
            ListarEventosFragment listaEventos = (ListarEventosFragment) RalratroPlazaApplication.classFactory.createFragment(ListarEventosFragment.class);
            Bundle args = new Bundle();
            args.putParcelableArrayList("eventos", eventos);

            listaEventos.setArguments(args);

            FragmentTransaction fragTrans = fragManager.beginTransaction();
            fragTrans.replace(R.id.eventos_lista_frag, listaEventos);
            fragTrans.commitAllowingStateLoss();
        }
    }

    public final void carregarEventos() {
        showContentLayout(R.id.eventos_wrapper_layout);
        hideEmptyList();

        this.eventosRequest = new ListaRequest(this, SessionManager.getSession(this), 3);
        this.eventosRequest.executar();

        // Both callbacks dismiss this dialog, which is shown after executar; cancelling it goes to
        // ActivityLoaderCancelListener.
        this.progressDialog = android.app.ProgressDialog.show(this, null, this.getString(R.string.carregando), true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(7, this));
    }

    @Override
    public final void onBackPressed() {
        // Back returns RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lista_eventos);

        // Starts empty so the field is not null before the first result arrives.
        this.eventos = new ArrayList();
        fillEmptyView();
        this.carregarEventos();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels a request that is still pending when the activity is destroyed.
        if (this.eventosRequest != null) {
            this.eventosRequest.cancelar();
            this.eventosRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            // Logs the reload event, then starts a fresh load with a new request and dialog.
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(this.getString(R.string.ga_evento)));
            this.analytics.logEvent("recarregar_lista", bundle);
            this.carregarEventos();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.logScreen(this, getString(R.string.ga_eventos));
    }
}
