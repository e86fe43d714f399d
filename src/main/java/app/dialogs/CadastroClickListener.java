/*
 * Click listener for CadastroActivity whose kind picks one of two actions: kind 0 enables the save
 * button only while the terms checkbox is ticked, and any other kind opens TermoDeUsoActivity on
 * the account terms page.
 */
package app.dialogs;

import android.content.Intent;
import android.view.View;

import br.com.ralratro.easypromo.CadastroActivity;
import br.com.ralratro.easypromo.TermoDeUsoActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class CadastroClickListener implements View.OnClickListener {
    public final int kind;
    public final CadastroActivity activity;

    public CadastroClickListener(CadastroActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        CadastroActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Copies the checkbox's current state into the button each time this runs, so
                // unticking disables saving again.
                activity.salvarButton.setEnabled(activity.termoCheckbox.isChecked());
                return;
            default:
                int i = CadastroActivity.FLAG_NONE;
                activity.getClass();
                Intent intent = new Intent(activity, TermoDeUsoActivity.class);
                intent.putExtra("VERTERMO", true);
                // The URL is the base_url string resource with the terms path appended, e.g. a
                // base of X gives X/docs/termos_conta_shopping.html.
                intent.putExtra("URL", activity.getString(R.string.base_url) + "/docs/termos_conta_shopping.html");
                activity.startActivity(intent);
                return;
        }
    }
}
