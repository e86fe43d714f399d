/*
 * Handles clicks on ParkingTicketFragment's ticket form, with the action code choosing the
 * behavior. Action 0 asks for confirmation before removing a coupon, and the yes button goes to
 * DialogClickListener with action 5. Action 1 hides the keyboard, logs a scan event in both
 * trackers and passes 384 to startBarcodeScan. Any other value hides the keyboard, clears the
 * stored plate and calls consultTicket(false).
 */
package parking.ticket;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;
import app.dialogs.DialogClickListener;
import app.backnav.AlertDialogBuilder;
import analytics.AnalyticsHelper;

public final class TicketFormClickListener implements View.OnClickListener {
    public final int action;
    public final ParkingTicketFragment fragment;

    public TicketFormClickListener(ParkingTicketFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        int action = this.action;
        ParkingTicketFragment fragment = this.fragment;
        switch (action) {
            case 0:

                AlertDialogBuilder alert =
                        new AlertDialogBuilder(fragment.requireContext());
                alert.setTitle(R.string.mb_remover_cupom_titulo);
                alert.configure();
                alert.setMessage(R.string.mb_remover_cupom_message);
                alert.setPositiveButton(R.string.mb_sim,
                        new DialogClickListener(5, fragment));
                // The no button gets only its text, so choosing it just closes the dialog.
                alert.setNegativeButton(fragment.getString(R.string.mb_nao));
                alert.show();

                break;
            case 1:
                // Uses getContext rather than requireContext, then hides the keyboard for the
                // window of the clicked view.
                InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                Context context = fragment.requireContext();
                GeofenceHelper evento = new GeofenceHelper(
                        R.string.mb_fb_cat_estacionamento,
                        fragment.requireContext(),
                        "escanear_item");
                evento.putItemType(R.string.mb_fb_item_tipo_ticket);
                AnalyticsHelper.sendEvent(context, evento);
                Context context2 = fragment.requireContext();
                fragment.getString(R.string.mb_ga_estacionamento);
                fragment.getString(R.string.mb_ga_escanear_codigo_barras);
                AnalyticsTracker.trackEvent(context2);

                fragment.startBarcodeScan(384);
                break;
            default:

                InputMethodManager imm1 = (InputMethodManager) fragment.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The framework's plate is cleared before consultTicket(false) runs, so no plate
                // from an earlier query remains set when it starts.
                MBFrameworkEstacionamento.getInstance(fragment.requireContext()).setPlaca(null);
                fragment.consultTicket(false);
                break;
        }
    }
}
