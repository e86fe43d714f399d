package app.framework;

import android.app.Activity;
import android.content.DialogInterface;

import app.listener.PaymentListener;
import conexoes.ConexaoListener;

/**
 * Dialog button that calls clearSavedData on the activity of the payment
 * handler held by the given listener.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ConexaoListener listener;
    public final Activity activity;

    public RetryClickListener(ConexaoListener listener, Activity activity, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind fixes the handler's concrete type. 0 and 1 are a PaymentListener with a Nepos
        // handler, 2 and any other a PaymentListener with a WPS handler. A mismatch throws
        // ClassCastException on click.
        switch (this.kind) {
            case 0:
                ((PaymentNeposHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
            case 1:
                ((PaymentNeposHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
            case 2:
                ((ParkingWpsHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
            default:
                ((ParkingWpsHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
        }
    }

}
