/*
 * Subclasses supply requiresConfirmation and may override the start hooks, while the three start
 * methods all funnel into runPaymentRequest and differ only in the wasWps flag and coupon they
 * pass. The request result goes to a PaymentListener built with this handler. getInstance caches
 * the first handler it builds in sInstance and returns that same object on later calls.
 */
package app.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.listener.PaymentListener;
import androidx.fragment.app.FragmentManager;

import app.backnav.AlertDialogBuilder;
import app.model.Cupom2;
import conexao.ClienteRequest;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.CupomActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Strategy for starting a parking payment, and selector of which handler this
 * build uses based on the PAGAMENTO_DISPONIVEL manifest meta-data.
 *
 * runPaymentRequest checks that there is a connection, shows a progress dialog
 * and then sends a request with the current session.
 */
public abstract class PaymentHandler {

    /**
     * Fixed at construction; the start methods take their own activity argument, which is the one
     * used for the dialogs and the request.
     */
    public final NavigationBaseActivity context;

    public PaymentHandler(NavigationBaseActivity context) {
        this.context = context;
    }

    public boolean isDeferred() {
        return false;
    }

    public abstract boolean requiresConfirmation();

    public void onPaymentStart(NavigationBaseActivity context, boolean wasWps, Cupom2 coupon) {
    }

    public void onPaymentStarted(Activity context, Cupom2 coupon, FragmentManager ticket) {
    }

    public boolean isWpsPayment() {
        // Decided by concrete class, so any subclass of ParkingWpsHandler also counts as WPS.
        return this instanceof ParkingWpsHandler;
    }

    public final void runPaymentRequest(NavigationBaseActivity context, boolean wasWps, Cupom2 coupon) {
        if (!RalratroPlazaApplication.isInternetConnected()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);

            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sem_internet);
            // Kind 0 finishes an EstacionamentoActivity on OK and only dismisses the alert on
            // other screens.
            builder.setPositiveButton(android.R.string.ok, new ExitClickListener(context, 0));
            builder.setCancelable(false);
            builder.show();
            // Returning here means no progress dialog and no request are created while offline.
            return;
        }

        // Indeterminate and made non-cancelable so the user cannot dismiss it while the request
        // runs; the same dialog is handed to the PaymentListener.
        ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.carregando), true);
        dialog.setCancelable(false);

        new ClienteRequest(new PaymentListener(this, context, dialog, wasWps, coupon), SessionManager.getSession(context))
                .execute();
    }

    public void startPaymentWithResult(NavigationBaseActivity context) {
        // Only this entry point passes wasWps as true, and only startCouponPayment passes a
        // coupon.
        runPaymentRequest(context, true, null);
    }

    public void startCouponPayment(CupomActivity context, Cupom2 coupon) {
        runPaymentRequest(context, false, coupon);
    }

    public void startPayment(NavigationBaseActivity context) {
        runPaymentRequest(context, false, null);
    }

    public static PaymentHandler getInstance(NavigationBaseActivity context) {
        int pagamento;

        try {
            // sem_pagamento is the fallback: it stays when the lookup throws, including when the
            // app has no meta-data bundle and getInt is called on null, and it is the default when
            // the key is absent.
            pagamento = context.getResources().getInteger(R.integer.sem_pagamento);

            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                pagamento = applicationInfo.metaData.getInt("PAGAMENTO_DISPONIVEL",
                        context.getResources().getInteger(R.integer.sem_pagamento));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The meta-data is read on every call, but only the first call's value matters; later
            // calls return the cached handler even if it was built for another activity.
            if (sInstance == null) {
                if (pagamento == context.getResources().getInteger(R.integer.pagamento_wps)) {
                    sInstance = new ParkingWpsHandler(context);
                } else if (pagamento == context.getResources().getInteger(R.integer.pagamento_nepos_pagpark)) {
                    sInstance = new PaymentNeposHandler(context, 1);
                } else if (pagamento == context.getResources().getInteger(R.integer.pagamento_linkc)) {
                    sInstance = new PaymentNeposHandler(context, 0);
                } else {
                    // Any value matching none of the three payment resources selects the disabled
                    // handler.
                    sInstance = new ParkingDisabledHandler();
                }
            }

            return sInstance;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Public and static; within this class it is assigned only while still null.
     */
    public static PaymentHandler sInstance;
}
