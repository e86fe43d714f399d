/*
 * One instance per host screen holds the running request and its progress dialog. iniciar starts
 * an attempt, and the ConnectionListener callbacks end it by closing the dialog and then opening
 * the returned page, opening the account editor, or showing an alert. Only the host gets activity
 * results and lifecycle calls, so it must pass them to onActivityResult and onDestroy; otherwise
 * saving in the editor never retries and a request can outlive the screen.
 */
package br.com.ralratro.mobitsplaza.antecipado;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.EditarContaActivity;
import br.com.ralratro.mobitsplaza.ErroDialogListener;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import session.SessionManager;

/**
 * Early registration with a partner: the signed-in customer is registered at the partner through
 * the mall's server and the partner's page is opened. Tipo 1 is the promotion shown by
 * PromocaoActivity, tipo 2 the loyalty program's receipts (CRMall). When the partner lacks some
 * customer data, the account editor opens with the server's message and the registration is tried
 * again when it is saved. The host screen forwards its activity results and onDestroy here.
 */
public class IntegradorCadastroAntecipado implements ConnectionListener {

    /** Request code of the account editor opened for missing customer data. */
    public static final int REQUEST_EDITAR_CONTA = 120;

    public final NavigationBaseActivity activity;
    public final int tipo;
    /**
     * Created by iniciar and closed by whichever callback ends the attempt, or by onDestroy.
     */
    public ProgressDialog progressDialog;
    public CadastroAntecipadoRequest conexao;

    public IntegradorCadastroAntecipado(NavigationBaseActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    /**
     * Same as calling the constructor; nothing is cached, so each call gives a fresh integrator
     * with no request running.
     */
    public static IntegradorCadastroAntecipado getIntegradorCadastroAntecipado(NavigationBaseActivity activity, int tipo) {
        return new IntegradorCadastroAntecipado(activity, tipo);
    }

    public void iniciar() {
        int promocaoId = 0;
        // promocaoId stays 0 for tipo 2 or for any host other than PromocaoActivity, and then no
        // promocao_id is sent.
        if (tipo == 1 && activity instanceof PromocaoActivity) {
            promocaoId = ((PromocaoActivity) activity).promocao.id;
        }
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
        // The user cannot back out of the dialog; it closes only through a callback or onDestroy.
        progressDialog.setCancelable(false);
        conexao = new CadastroAntecipadoRequest(this, SessionManager.getToken(activity), tipo,
                activity.getString(R.string.antecipado_app_id), activity.getString(R.string.antecipado_app_secret), promocaoId);
        conexao.executar();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // The customer completed the data the partner asked for: register again.
        if (requestCode == REQUEST_EDITAR_CONTA && resultCode == Activity.RESULT_OK) {
            iniciar();
        }
    }

    public void onDestroy() {
        if (conexao != null) {
            conexao.cancelar();
            conexao = null;
        }
        // isShowing is checked so that a dialog a callback already closed is not dismissed again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConnectionTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The result is the url string that CadastroAntecipadoRequest.processar read from the
        // answer.
        activity.navigationHelper.openSite((String) task.getResultado());
    }

    @Override
    public void conexaoRetornouComErro(ConnectionTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // -422 takes the editor path instead of an alert: the server's message goes in as erros,
        // and a RESULT_OK from the editor calls iniciar again.
        if (task.erro.codigo == -422) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    RalratroPlazaApplication.apiClient.resolve(EditarContaActivity.class).getClass());
            intent.putExtra("erros", task.erro.getMensagem());
            activity.startActivityForResult(intent, REQUEST_EDITAR_CONTA);
            return;
        }
        String mensagem = task.erro.getMensagem();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.aviso);
        // -401 always shows the fixed expired-session text; otherwise the server message is shown,
        // or the generic connection text when that message is null or empty.
        builder.setMessage(task.erro.codigo == -401 ? activity.getString(R.string.erro_sessao_expirada)
                : (mensagem == null || mensagem.isEmpty() ? activity.getString(R.string.erro_conexao_generico) : mensagem));
        // An expired session is ended when the alert is confirmed.
        builder.setPositiveButton(R.string.ok, new ErroDialogListener(this, task.erro.codigo == -401, 2));
        // Not cancelable, so OK is the only way out of the alert.
        builder.setCancelable(false);
        builder.show();
    }

    /** OK of the error alert: closes it, and ends the session when it had expired. */
    public static void tratarCliqueDialogo(IntegradorCadastroAntecipado integrador, boolean confirmado, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (confirmado) {
            SessionManager.logout(integrador.activity);
        }
    }
}
