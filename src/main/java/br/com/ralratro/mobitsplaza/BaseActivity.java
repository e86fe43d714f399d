/*
 * A click listener bound to one CompletarCadastroContaActivity and a mode fixed at construction.
 * Each click reads the mode and acts on the activity's fields: its analytics, its register button
 * and terms checkbox, or its fragment manager. Nothing is kept between clicks.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Click handler for CompletarCadastroContaActivity. Mode 0 opens the terms, mode 1 syncs the
 * register button with the terms checkbox, and any other mode opens the birth date picker.
 */
public final class BaseActivity implements View.OnClickListener {
    public final int mode;
    public final CompletarCadastroContaActivity activity;

    public BaseActivity(CompletarCadastroContaActivity completarCadastroContaActivity, int mode) {
        this.mode = mode;
        this.activity = completarCadastroContaActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CompletarCadastroContaActivity completarCadastroContaActivity = this.activity;
        switch (this.mode) {
            case 0:
                Bundle bundle = new Bundle();
                // The category is the account-screen string passed through the activity's
                // truncateText before logging.
                bundle.putString("categoria", completarCadastroContaActivity.truncateText(completarCadastroContaActivity.getString(R.string.ga_conta_shopping)));
                completarCadastroContaActivity.analytics.logEvent("exibir_termos", bundle);
                // The terms class is resolved through RalratroPlazaApplication.apiClient, and the
                // intent targets the runtime class of the returned object rather than
                // TermoDeUsoRalratroPlazaActivity directly.
                Intent intent = new Intent(completarCadastroContaActivity.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
                // VERTERMO set to true opens the terms screen in viewing mode.
                intent.putExtra("VERTERMO", true);
                completarCadastroContaActivity.startActivity(intent);
                return;
            case 1:
                // The checkbox is read at click time, so a checked box enables the button and an
                // unchecked one disables it.
                completarCadastroContaActivity.botaoCadastrar.setEnabled(completarCadastroContaActivity.checkTermo.isChecked());
                return;
            // Any mode other than 0 and 1, for example 2, opens the picker after hiding the
            // keyboard from the clicked view's window.
            default:
                ((InputMethodManager) completarCadastroContaActivity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                new DatePickerFragment().show(completarCadastroContaActivity.getSupportFragmentManager(), "datePicker");
                return;
        }
    }
}
