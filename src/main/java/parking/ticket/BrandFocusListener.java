/*
 * Reacts only to gaining focus; losing it does nothing. It reaches into the activity's brandInput,
 * so that field has to be set before the field can get focus.
 */
package parking.ticket;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focus on the card brand field opens its list of brands (the field is chosen from the list, not
 * typed), with the keyboard closed.
 */
public final class BrandFocusListener implements View.OnFocusChangeListener {

    public final CardPaymentActivity activity;

    public BrandFocusListener(CardPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the focused view's window token, so the keyboard of that window closes before
            // the list opens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            activity.brandInput.showDropDown();
        }
    }
}
