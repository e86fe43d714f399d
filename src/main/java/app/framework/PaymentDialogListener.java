/*
 * Dialog button listener that forwards to onPaymentStart with the stored activity, false and a
 * null coupon. It ignores the dialog and the button index, so any button wired to it starts the
 * same flow.
 */
package app.framework;

import android.content.DialogInterface;

import app.model.Cupom2;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;

/**
 * OK of the "pending Pix, the coupon cannot be used" alert: opens the framework without the
 * coupon, which then shows the pending Pix transaction.
 */
public final class PaymentDialogListener implements DialogInterface.OnClickListener {

    public final ParkingWpsHandler handler;
    public final NavigationBaseActivity activity;

    public PaymentDialogListener(ParkingWpsHandler handler, NavigationBaseActivity activity, Cupom2 coupon) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.onPaymentStart(activity, false, null);
    }
}
