/*
 * Item-click listener whose behavior depends on the code passed as the constructor's position.
 * Codes 0 and 1 cast the target to CardExpiryDialogFragment and clear its year or month input; any
 * other code casts it to CardPaymentActivity and clears its brand text. Each acts only when the
 * clicked row is the first.
 */
package parking.ticket;

import android.view.View;
import android.widget.AdapterView;

public final class TicketItemClickListener implements AdapterView.OnItemClickListener {

    public final Object target;
    /**
     * An action code, not a list index; onItemClick's position parameter shadows it and carries
     * the clicked row.
     */
    public final int position;

    public TicketItemClickListener(int position, Object target) {
        this.position = position;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (this.position) {
            case 0: {
                CardExpiryDialogFragment fragment = (CardExpiryDialogFragment) target;

                // The first entry clears the selection
                if (position == 0) {
                    fragment.yearInput.setText(null, false);
                }
                break;
            }
            case 1: {
                CardExpiryDialogFragment fragment = (CardExpiryDialogFragment) target;

                if (position == 0) {
                    fragment.monthInput.setText(null, false);
                }
                break;
            }

            default: {
                CardPaymentActivity paymentActivity = (CardPaymentActivity) target;

                if (position == 0) {
                    paymentActivity.setBrandText(null);
                }
                break;
            }
        }
    }
}
