/*
 * Cancel handler for a ParkingTicketFragment dialog: action 0 cancels plateRequest, and any other
 * value cancels ticketRequest. The chosen request is dereferenced without a check, so it must be
 * set before the dialog can be cancelled.
 */
package parking.ticket;

import android.content.DialogInterface;

public final class TicketDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final ParkingTicketFragment fragment;

    public TicketDialogCancelListener(ParkingTicketFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
    @Override 
    public final void onCancel(DialogInterface dialog) {
        int action = this.action;
        ParkingTicketFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.plateRequest.cancel(true);
                break;
            default:
                fragment.ticketRequest.cancel(true);
                break;
        }
    }
}
