/*
 * Requests the loyalty statement for the current session as soon as the screen is created, with a
 * cancellable progress dialog while it runs. The callbacks act only on ExtratoConexao results and
 * always dismiss a visible dialog first. On success the returned ClienteFidelidade goes through
 * carregarEm and ExtratoFidelidadeFragment is placed into extrato_frag. On error the error code
 * selects an expired-session alert, the offline layout with a snackbar, or a snackbar with the
 * server message. onDestroy cancels and clears a pending query.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;


import analytics.TrackingHelper;
import app.backnav.AlertDialogBuilder;
import app.model.ClienteFidelidade;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import session.SessionManager;

import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.ExtratoConexao;

import snackbar.SnackbarHelper;

/**
 * Activity de exibição do extrato do programa de fidelidade do cliente.
 */
public class ExtratoFidelidadeActivity extends NavigationBaseActivity implements ConexaoListener {

    public ProgressDialog progressDialog;
    public ExtratoConexao consulta;
    public final ExtratoFidelidadeActivity self = this;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extrato_fidelidade);

        consulta = new ExtratoConexao(this, SessionManager.obterSessao(this));
        // The query starts before the dialog is created; the callbacks are what dismiss it.
        consulta.executar();

        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(2, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        String ga_tela = getString(R.string.ga_extrato_fidelidade);
        TrackingHelper.registrarTela(this, ga_tela);
    }

    @Override
    public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        // Results of other connection types are ignored here and in the error callback.
        if(resultado instanceof ExtratoConexao) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            ClienteFidelidade cliente = (ClienteFidelidade) resultado.getResultado();
            // carregarEm runs before the fragment is created. The fragment does not receive this
            // object; it builds its own ClienteFidelidade from a Context.
            cliente.carregarEm(this);
            ExtratoFidelidadeFragment fragment = (ExtratoFidelidadeFragment) RalratroPlazaApplication.apiClient.obterFragment(ExtratoFidelidadeFragment.class);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction tx = manager.beginTransaction();
            tx.replace(R.id.extrato_frag, fragment);
            // commitAllowingStateLoss lets the replacement go through even if the response arrives
            // after the activity saved its state. The cost is that the transaction may be missing
            // after a restore.
            tx.commitAllowingStateLoss();
        }
    }

    @Override
    public final void conexaoRetornouComErro(ConexaoResultado resultado) {
        if(resultado instanceof ExtratoConexao) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (resultado.erro.codigo){
                // sessão expirada
                case -401:
                    // The alert cannot be dismissed without OK, and the session is closed right
                    // after it is shown.
                    AlertDialogBuilder alerta = new AlertDialogBuilder(this);
                    alerta.setTitle(R.string.aviso);
                    alerta.setMessage(R.string.erro_sessao_expirada);
                    alerta.setPositiveButton(android.R.string.ok, new DialogClickListener(4, self));
                    alerta.setCancelable(false);
                    alerta.show();
                    SessionManager.encerrarSessao(this);
                    break;
                // falhas de conexão: exibe o aviso de sem internet
                case -1000:
                case -1002:
                    // Both codes reveal the no-internet layout and also show a snackbar with the
                    // loyalty connection error text.
                    findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);
                    SnackbarHelper.criarSnackbarComRecurso(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, -1).mostrar();
                    break;
                default:
                    // The server message is preferred; an empty message falls back to the generic
                    // loyalty connection error.
                    if (!resultado.erro.getMensagem().equals("")) {
                        SnackbarHelper.criarSnackbar(findViewById(R.id.extrato_fidelidade_layout), resultado.erro.getMensagem(), -1).mostrar();
                    } else {
                        SnackbarHelper.criarSnackbarComRecurso(findViewById(R.id.extrato_fidelidade_layout), R.string.erro_conexao_fidelidade, -1).mostrar();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (consulta != null){
            consulta.cancelar();
            // Clearing the reference means a second pass through this method does nothing.
            consulta = null;
        }
        super.onDestroy();
    }
}
