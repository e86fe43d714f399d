/*
 * Bridges the customer-reload request and the payment handler. The listener carries everything
 * onPaymentStart needs (handler, activity, coupon, the wasWps flag), so the request's result can
 * resume the payment or explain the failure.
 */
package app.listener;

import android.app.ProgressDialog;

import app.backnav.AlertDialogBuilder;
import app.framework.PaymentHandler;
import app.framework.PaymentNeposHandler;
import app.framework.RetryClickListener;
import app.model.ClienteFidelidade;
import app.model.Cupom2;
import conexoes.ConexaoListener;
import conexoes.ConnectionTask;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Callback of the customer reload that PaymentHandler.runPaymentRequest sends before a parking
 * payment. Both results dismiss the progress dialog. Success saves the reloaded customer and
 * goes on with onPaymentStart; an expired session (-401) asks to log in again (RetryClickListener
 * ends the session); any other error only reports it.
 */
public final class PaymentListener implements ConexaoListener {

    public final PaymentHandler handler;
    public final NavigationBaseActivity context;
    public final ProgressDialog dialog;
    /**
     * Passed on unchanged as onPaymentStart's wasStatement argument, which in PaymentNeposHandler
     * selects the statement path.
     */
    public final boolean wasWps;
    public final Cupom2 coupon;

    public PaymentListener(PaymentHandler handler, NavigationBaseActivity context, ProgressDialog dialog, boolean wasWps, Cupom2 coupon) {
        this.handler = handler;
        this.context = context;
        this.dialog = dialog;
        this.wasWps = wasWps;
        this.coupon = coupon;
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask task) {
        // Dismissed first on both paths, so no progress dialog stays over the next screen or the
        // alert.
        dialog.dismiss();
        ((ClienteFidelidade) task.getResultado()).save(context);
        // The customer is saved before the payment starts, so handler code that builds
        // ClienteFidelidade from the context reads the reloaded uuid and token.
        handler.onPaymentStart(context, wasWps, coupon);
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask task) {
        dialog.dismiss();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // -401 is the expired-session code; every other code gets the generic connection error.
        if (task.erro.codigo == -401) {
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            // RetryClickListener kind 0 reads a Nepos handler, kind 3 a WPS one.
            builder.setPositiveButton(android.R.string.ok,
                    new RetryClickListener(this, context, handler instanceof PaymentNeposHandler ? 0 : 3));
            builder.setCancelable(false);
        } else {
            builder.setTitle(R.string.erro);
            builder.setMessage(R.string.erro_conexao_conta);
            // A null listener lets OK simply close the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}
