/*
 * Handles three kinds of click on CadastroContaActivity, chosen by the mode fixed at construction.
 * Mode 0 logs an analytics event and opens the terms-of-use screen. Mode 1 enables the register
 * button only while the terms checkbox is checked. Any other mode hides the soft keyboard and
 * shows a date picker.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class CadastroContaClickListener implements View.OnClickListener {
    public final int mode;
    public final CadastroContaActivity activity;

    public CadastroContaClickListener(CadastroContaActivity cadastroContaActivity, int mode) {
        this.mode = mode;
        this.activity = cadastroContaActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CadastroContaActivity cadastroContaActivity = this.activity;
        switch (this.mode) {
            case 0:
                int defaultCode = CadastroContaActivity.DEFAULT_CODE;
                cadastroContaActivity.getClass();
                Bundle bundle = new Bundle();
                // The category text passes through truncateText before it is logged with the
                // exibir_termos event.
                bundle.putString("categoria", cadastroContaActivity.truncateText(cadastroContaActivity.getString(R.string.ga_conta_shopping)));
                cadastroContaActivity.analytics.logEvent("exibir_termos", bundle);
                // The screen class is the runtime class of the object apiClient.instanciar returns
                // for TermoDeUsoRalratroPlazaActivity, not that class literal itself.
                Intent intent = new Intent(cadastroContaActivity.getApplicationContext(), RalratroPlazaApplication.apiClient.instanciar(TermoDeUsoRalratroPlazaActivity.class).getClass());
                // VERTERMO set to true goes to the opened screen as an extra.
                intent.putExtra("VERTERMO", true);
                cadastroContaActivity.startActivity(intent);
                return;
            case 1:
                // Runs on each click, so the button follows the checkbox's current state.
                cadastroContaActivity.cadastrarButton.setEnabled(cadastroContaActivity.termoCheckBox.isChecked());
                return;
            default:
                ((InputMethodManager) cadastroContaActivity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The keyboard is hidden first, using the clicked view's window token, and then
                // the picker is shown under the tag datePicker.
                new DatePickerFragment().show(cadastroContaActivity.getSupportFragmentManager(), "datePicker");
                return;
        }
    }
}
