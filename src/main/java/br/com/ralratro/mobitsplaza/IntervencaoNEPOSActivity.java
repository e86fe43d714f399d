/*
 * Manages the result of a customer-linking request made through the `conexao` task, via the
 * ConnectionListener callbacks. On success it logs a completed analytics event and links the
 * returned ClienteFidelidade. It then hands the session token back to the calling activity and
 * finishes. On failure it picks a dialog by error code: -401 ends the session, while -409 and
 * every other code show the same authorization alert, with only -409 also logging a failed
 * analytics event. onDestroy cancels the pending task and dismisses the progress dialog, which
 * every callback treats as possibly null.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import app.backnav.AlertDialogBuilder;
import conexoes.ConexaoTask;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import app.dialogs.DialogClickDispatcher;
import app.dialogs.DialogDismissAction;
import app.model.ClienteFidelidade;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class IntervencaoNEPOSActivity extends IntervencaoNEPOSBaseActivity implements ConnectionListener{

    public ProgressDialog progressDialog;
    public static final int DEFAULT_CODE = 0;
    public ConexaoTask conexao;
    public final IntervencaoNEPOSActivity activity = this;
    public final NavigationBaseActivity activityOrigem = this;

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {
        // Dismissed first so the spinner does not stay over the finishing activity.
        if (progressDialog != null) progressDialog.dismiss();

        Bundle bundleFirebase = new Bundle();
        bundleFirebase.putString("categoria", truncateText(getString(R.string.ga_parceiro_estacionamento)));
        bundleFirebase.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
        analytics.logEvent("vinculo_login_concluido", bundleFirebase);

        // The success payload must be a ClienteFidelidade; any other type makes this cast throw
        // ClassCastException.
        ClienteFidelidade clienteFidelidade = (ClienteFidelidade) resultado.getDados();
        clienteFidelidade.vincularCliente(activity);

        // The caller reads the token from the "tokenUsuario" extra together with RESULT_OK;
        // setResult has to run before finish for the result to be delivered.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("tokenUsuario", SessionManager.getToken(this));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask resultado) {
        if (progressDialog != null) progressDialog.dismiss();

        // Session expired: the dialog cannot be cancelled, so the user must press OK, and logout
        // runs right after show without waiting for that press.
        if (resultado.erro.codigo == -401) {
            AlertDialogBuilder builder = new AlertDialogBuilder(IntervencaoNEPOSActivity.this);
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogClickDispatcher(18, IntervencaoNEPOSActivity.this));
            builder.setCancelable(false);
            builder.show();

            SessionManager.logout(IntervencaoNEPOSActivity.this);
        } else if (resultado.erro.codigo == - 409) {
            Bundle bundleFirebase = new Bundle();
            bundleFirebase.putString("categoria", truncateText(getString(R.string.ga_parceiro_estacionamento)));
            bundleFirebase.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
            analytics.logEvent("vinculo_login_concluido", bundleFirebase);

            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessage(getString(R.string.alerta_erro_autorizacao_nepos));
            builder.setNegativeButton(getString(R.string.ok), new DialogDismissAction(7));
            builder.create().show();
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessage(getString(R.string.alerta_erro_autorizacao_nepos));
            builder.setNegativeButton(getString(R.string.ok), new DialogDismissAction(7));
            builder.create().show();
        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling stops a late callback from reaching a destroyed activity, and dismissing the
        // dialog avoids leaking its window; super.onDestroy runs last.
        if (conexao != null)
            conexao.cancelar();
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
}
