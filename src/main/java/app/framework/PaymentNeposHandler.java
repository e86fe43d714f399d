package app.framework;

import android.app.Activity;
import android.content.Context;

import app.backnav.AlertDialogBuilder;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Payment handler of the framework's Linkc (mode 0) and NEPOS PagPark (mode 1) parkings. The
 * framework reports back through PaymentCallbackHandler (payment results, analytics) and
 * FrameworkCallbackHandler (errors opening it), which read mode and paymentConfirmed.
 */
public final class PaymentNeposHandler extends PaymentHandler {

    public final int mode;
    public boolean paymentConfirmed;

    public PaymentNeposHandler(NavigationBaseActivity context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final boolean requiresConfirmation() {
        return true;
    }

    /**
     * Answer to podePagarTicketLinkc: a logged-in customer may pay (the session is returned);
     * null stops the payment.
     */
    public final String canPay(Context context) {
        return SessionManager.isLoggedIn(context) ? SessionManager.getSession(context) : null;
    }

    /**
     * The framework could not be opened: the same dialog as the WPS handler. OK finishes the
     * activity only when finishOnFail is set.
     */
    public final void showError(Activity activity, boolean finishOnFail) {
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.erro_abrir_framework);
            builder.setMessage(R.string.erro_abrir_framework_descricao);
            builder.setPositiveButton(android.R.string.ok, new FinishOnClickListener(mode, activity, finishOnFail));
            builder.setCancelable(false);
            builder.show();
        }
    }
}
