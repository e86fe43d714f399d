/*
 * Runs when a dialog on the WPS payment screen is cancelled: it stops the given PaymentAsyncTask,
 * logs a cancel event for the parking coupons and dispatches the tracker.
 */
package parking.ticket;

import android.content.DialogInterface;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import text.TextBuilder;

public final class WpsCancelListener implements DialogInterface.OnCancelListener {
    public final PagarTicketWPSActivity activity;
    public final PaymentAsyncTask task;

    public WpsCancelListener(PagarTicketWPSActivity activity, PaymentAsyncTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the coupon list
        // does not open; true also interrupts the background thread.
        task.cancel(true);
        PagarTicketWPSActivity parent = activity;
        // The event is "cancelar_item" in the parking category, with the coupons item type.
        GeofenceHelper event = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, parent, "cancelar_item");
        event.putItemType(R.string.mb_fb_item_tipo_cupons_estacionamento);

        AnalyticsHelper.logEvent(parent, event);

        parent.getString(R.string.mb_ga_pagar_estacionamento);
        parent.getString(R.string.mb_ga_cancelar_exibir_cupons_estacionamento);
        TextBuilder.newBuilder("").append(parent.ticket.numeroTicket);

        AnalyticsTracker.dispatch(parent);
    }
}
