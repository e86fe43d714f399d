/*
 * One listener class serves both buttons, with the type field choosing the branch; all edits go
 * into one editor on the preferences file named by shared_pref_prefix.
 */
package parking;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import br.com.ralratro.mobitsplaza.argo.campinasshopping.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Buttons of GuardarVagaActivity. Type 0 saves the chosen floor and sector with the current time
 * (keys "vaga" and "dataVaga", read back by carregarVagaGuardada); any other type clears them.
 * Either way the screen is refreshed.
 */
public final class GuardarVagaClickListener implements View.OnClickListener {
    public final GuardarVagaActivity activity;
    public final int type;

    public GuardarVagaClickListener(GuardarVagaActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.shared_pref_prefix),
                Context.MODE_PRIVATE).edit();
        switch (type) {
            case 0:
                // The selected items are joined as text: e.g. floor item 2 and sector item B store
                // "2 - B"; a spinner with no selection adds the text null.
                String vaga = activity.spinnerPiso.getSelectedItem() + " - " + activity.spinnerSetor.getSelectedItem();
                editor.putString("vaga", vaga);
                // Saved in epoch milliseconds, the moment the button was pressed.
                editor.putLong("dataVaga", System.currentTimeMillis());
                break;
            default:
                // Both keys are removed together, so a saved spot never lacks its time and no time
                // is left without a spot.
                editor.remove("vaga");
                editor.remove("dataVaga");
        }
        // apply updates the in-memory preferences at once and writes to disk later, so
        // carregarVagaGuardada, called right after, already sees the new values.
        editor.apply();
        activity.carregarVagaGuardada();
    }
}
