package app.framework;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.widget.x_2;

import app.client.ApiClient;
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
        // Kind fixes the listener's concrete type. 0 is a PaymentListener with a Nepos handler, 1
        // an ApiClient with a Nepos handler, 2 an x_2 with a WPS handler, and any other a
        // PaymentListener with a WPS handler. A mismatch throws ClassCastException on click.
        switch (this.kind) {
            case 0:
                ((PaymentNeposHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
            case 1:
                ((PaymentNeposHandler) ((ApiClient) this.listener).handler).context.clearSavedData(this.activity);
                return;
            case 2:
                ((ParkingWpsHandler) ((x_2) this.listener).O).context.clearSavedData(this.activity);
                return;
            default:
                ((ParkingWpsHandler) ((PaymentListener) this.listener).handler).context.clearSavedData(this.activity);
                return;
        }
    }

}
