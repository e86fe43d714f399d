/*
 * Runs after every edit of the CEP field; only a text with exactly 8 digits starts a lookup.
 */
package watchers;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;

import br.com.ralratro.easypromo.EdicaoActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import tasks.CepTask;

/**
 * CEP field of the registration edit screen: once 8 digits are typed, the address fields are
 * cleared and the address is looked up (CepTask; the answer arrives in EdicaoActivity.onSucesso).
 */
public final class CepTextWatcher implements TextWatcher {

    public final EdicaoActivity activity;

    public CepTextWatcher(EdicaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Non-digits are dropped, so "12345-678" counts as 8 digits; 7 or 9 digits do nothing.
        String cep = s.toString().replaceAll("\\D", "");
        if (cep.length() != 8) {
            return;
        }
        activity.clearAddressFields();
        // Not cancelable, so only code can close it; it is kept in activity.progressDialog for the
        // activity to dismiss when the answer arrives.
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.ep_aguarde), true);
        activity.progressDialog.setCancelable(false);
        // Each edit that leaves 8 digits starts a new task, even if the digits didn't change.
        new CepTask(activity, activity, cep).executar();
    }
}
