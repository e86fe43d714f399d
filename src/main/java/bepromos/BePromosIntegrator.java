/*
 * Receives the outcome of the redemption request as a ConnectionListener. promocao and
 * progressDialog are set by the screen before the request; on success promocao.nome titles the
 * site screen, so it must not be null by then. On either outcome the dialog is closed first, if it
 * is still showing.
 */
package bepromos;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.DialogClickDispatcher;
import app.model.Promocao;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import org.json.JSONObject;

/**
 * Redeems a promotion of the BePromos partner for the signed-in customer. The screen sets
 * promocao and progressDialog and sends the redemption request with this object as its listener;
 * the answer ({codigo, url}) gives the voucher page, opened in the in-app site screen.
 */
public class BePromosIntegrator implements ConnectionListener {

    public final NavigationBaseActivity activity;
    public Promocao promocao;
    public ProgressDialog progressDialog;

    public BePromosIntegrator(NavigationBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void conexaoRetornouComSucesso(ConnectionTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // getResultado is cast to JSONObject; optString gives "" for a missing url, which leaves
        // just the base address.
        JSONObject resgate = (JSONObject) task.getResultado();
        // The voucher address is a path on the server, like the images.
        activity.navigationHelper.openSiteWithTitle(RalratroPlazaApplication.getBaseUrl() + resgate.optString("url"), promocao.nome);
    }

    @Override
    public void conexaoRetornouComErro(ConnectionTask task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.aviso);
        // Not cancelable, so the message closes only through its OK button.
        builder.setCancelable(false);
        // Only code -401 gets the expired-session message; any other code shows the server's
        // message, or the generic connection text when that message is null or empty.
        if (task.erro.codigo == -401) {
            // OK ends the expired session (DialogClickDispatcher kind 26).
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogClickDispatcher(26, this));
        } else {
            String mensagem = task.erro.getMensagem();
            builder.setMessage(mensagem == null || mensagem.isEmpty() ? activity.getString(R.string.erro_conexao_generico) : mensagem);
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}
