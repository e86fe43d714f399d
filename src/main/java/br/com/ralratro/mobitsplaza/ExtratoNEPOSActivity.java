/*
 * Loads the signed-in customer's receipt statement and shows it either as a list fragment or as an
 * empty-list layout. carregarExtratos sends a customer refresh request and the statement request
 * together and opens a progress dialog. Both requests report back through the two ConexaoListener
 * callbacks, in either order. A customer result is saved, and if sharing is no longer active both
 * requests are cancelled behind an error dialog. Any other successful result is taken as the
 * receipt list. Errors show the empty layout plus a message or a session-expiry flow, and
 * onDestroy cancels whatever requests are still held.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

import conexao.ClienteRequest;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.RequisicaoExtratos;

import app.dialogs.DialogClickDispatcher;

import app.model.ClienteFidelidade;
import app.model.Recibo;

import session.SessionManager;

import java.util.ArrayList;

public class ExtratoNEPOSActivity extends NavigationBaseActivity implements ConexaoListener, SentinelMarker{
    /**
     * Result code set together with the sessaoExpirada extra; it equals RESULT_CANCELED, so a
     * caller can only tell it from a plain cancel by reading that extra.
     */
    public final static int codigoResultadoSessao = Activity.RESULT_CANCELED;
    /**
     * Customer record built in onCreate; its id decides whether carregarExtratos sends any
     * request, and it is handed to the statement request.
     */
    public ClienteFidelidade repositorio;
    /**
     * Both request fields are assigned only by carregarExtratos, and only when the customer id is
     * non-zero.
     */
    public ClienteRequest tarefaSessao;
    public RequisicaoExtratos tarefaExtratos;
    /**
     * Exists only after a load was started; both callbacks dismiss it.
     */
    public ProgressDialog progressDialog;
    public ArrayList<Recibo> extratos;
    public final ExtratoNEPOSActivity activity = this;


    @Override
    public int getEmptyTextResource() {
        return R.string.nao_ha_pagamento_extrato;
    }

    // drawable shown when the list is empty
    @Override
    public int getEmptyImageResource() {
        return 2131231751;
    }

    /**
     * Every error dismisses the progress dialog and shows the empty layout; only the status codes
     * -422 and -401 add anything on top of that.
     */
    @Override
    public void conexaoRetornouComErro(ConexaoResultado conexaoResultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showEmptyListLayout(R.id.extrato_wrapper_layout);
        // With -422 the server's message is shown, or a generic connection error when that message
        // is empty.
        if (conexaoResultado.erro.statusCode == -422) {
            if (conexaoResultado.erro.getMensagem().equalsIgnoreCase("")) {
                Snackbar.make(findViewById(R.id.extrato_estacionamento_layout), R.string.erro_conexao_generico, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.extrato_estacionamento_layout), conexaoResultado.erro.getMensagem(), Snackbar.LENGTH_SHORT).show();
            }
        }
        // With -401 the session is treated as expired: the statement request is cancelled, a
        // non-cancelable warning is shown, the event is logged, the stored session is ended and
        // the result is set. The activity is not finished here, so the result is delivered only
        // when it finishes later.
        if (conexaoResultado.erro.statusCode == -401) {
            tarefaExtratos.cancelar();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.aviso);
            alertDialogBuilder.setMessage(R.string.erro_sessao_expirada);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(5, this));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();

            // Uses the same event name as the manual refresh, told apart by the extra sucesso and
            // mensagem keys; each value goes through truncateText.
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_recibos_estacionamento)));
            bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
            bundle.putString("mensagem", truncateText(getString(R.string.ga_sessao_expirada)));
            analytics.logEvent("recarregar_lista", bundle);

            SessionManager.encerrarSessao(this);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("sessaoExpirada", true);
            setResult(codigoResultadoSessao, resultIntent);
        }
    }

    /**
     * Two kinds of results arrive here, and they are told apart by the type of the result object.
     */
    @Override
    public void conexaoRetornouComSucesso(ConexaoResultado conexaoResultado) {
        // The customer branch returns early and leaves the progress dialog open, so the dialog
        // waits for the statement result or an error.
        if (conexaoResultado instanceof ClienteRequest) {

            ClienteFidelidade cliente = (ClienteFidelidade) conexaoResultado.getResultado();
            // The refreshed customer is stored before the sharing flag is checked, so the saved
            // record already reflects a revoked share.
            cliente.salvar(this);

            if (!cliente.isCompartilhamentoAtivo()) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.erro);
                alertDialogBuilder.setMessage(R.string.erro_compartilhamento_revogado);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickDispatcher(16, this));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

                tarefaSessao.cancelar();
                tarefaExtratos.cancelar();
            }
            return;
        }
        // Any result that is not a ClienteRequest is assumed to be the statement list.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Unchecked cast: the result has to be an ArrayList of Recibo, and the size call below
        // fails if it is null.
        this.extratos = (ArrayList<Recibo>) conexaoResultado.getResultado();
        // An empty list shows the content layout with no id and then the empty layout, and no
        // fragment is created.
        if (this.extratos.size() == 0) {
            showContentLayout(null);
            showEmptyListLayout(R.id.extrato_wrapper_layout);
        } else {
            ExtratoNEPOSFragment fragmentoExtrato = (ExtratoNEPOSFragment) RalratroPlazaApplication.apiClient.criarFragment(ExtratoNEPOSFragment.class);
            Bundle args = new Bundle();
            // The fragment reads this list back in its onCreate under the same "extrato" key.
            args.putParcelableArrayList("extrato", this.extratos);
            fragmentoExtrato.setArguments(args);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // replace rather than add, so each refresh swaps the list fragment instead of stacking
            // a new one.
            transaction.replace(R.id.extrato_lista_frag, fragmentoExtrato);
            // commitAllowingStateLoss, so a result that arrives after the activity saved its
            // state does not throw.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Resets the screen to the content layout before loading. With a customer id of 0 nothing is
     * requested and no dialog appears.
     */
    public void carregarExtratos() {
        showContentLayout(R.id.extrato_wrapper_layout);
        hideEmptyList();
        if (repositorio.getId() != 0) {
            tarefaSessao = new ClienteRequest(this, SessionManager.getSessao(this));
            tarefaSessao.executar();
            tarefaExtratos = new RequisicaoExtratos(this, repositorio);
            tarefaExtratos.executar();
            // The dialog is opened after both requests start. It can be cancelled with back, which
            // is handled by ActivityLoaderCancelListener with code 3.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(3, this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extrato_estacionamento);
        repositorio = new ClienteFidelidade(this);
        extratos = new ArrayList<>();

        // The empty view is filled before the first load, which may show it.
        fillEmptyView();
        carregarExtratos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any request still held and clears the fields before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (tarefaExtratos != null) {
            tarefaExtratos.cancelar();
            tarefaExtratos = null;
        }
        if (tarefaSessao != null) {
            tarefaSessao.cancelar();
            tarefaSessao = null;
        }
        super.onDestroy();
    }

    /**
     * The refresh button logs the reload with only the category and then runs the same load as
     * onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_recibos_estacionamento)));
            analytics.logEvent("recarregar_lista", bundle);
            carregarExtratos();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.registrarTela(this, getString(R.string.ga_lista_extrato));
    }
}
