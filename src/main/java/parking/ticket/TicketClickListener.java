/*
 * Handles taps on the scan and lookup buttons of TicketLookupFragment, with the behaviour chosen
 * by the action code given at construction. Both paths first hide the soft keyboard using the
 * tapped view's window token. Action 0 then logs a ticket-scan analytics event and opens the
 * barcode scanner through the fragment's startBarcodeScan. Any other action runs consultTicket.
 */
package parking.ticket;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsTracker;

import app.backnav.GeofenceHelper;

import analytics.AnalyticsHelper;

/** Listener de clique dos botões da TicketLookupFragment: 0 dispara o scan de código de barras, os demais valores disparam a consulta do ticket. */
public final class TicketClickListener implements View.OnClickListener {

    public final int action;
    public final TicketLookupFragment fragment;

    public TicketClickListener(TicketLookupFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The event carries the parking category and the ticket item type before it is
                // logged, so analytics records it as a ticket scan.
                GeofenceHelper scanEvent = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, fragment.requireContext(), "escanear_item");
                scanEvent.putItemType(R.string.mb_fb_item_tipo_ticket);
                AnalyticsHelper.logEvent(fragment.requireContext(), scanEvent);
                fragment.getString(R.string.mb_ga_estacionamento);
                fragment.getString(R.string.mb_ga_escanear_codigo_barras);
                AnalyticsTracker.trackEvent(fragment.requireContext());
                // This format value reaches the scanner as the BarcodeFormat extra and differs
                // from the one ScanClickListener passes.
                fragment.startBarcodeScan(161);
                break;
            default:
                // Reuses the imm variable declared in case 0, which is in scope here but
                // unassigned on this path.
                imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                fragment.consultTicket();
                break;
        }
    }

}
