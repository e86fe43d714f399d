/*
 * Reacts to a floor choice by building a new sector adapter from GuardarVagaActivity's static
 * floors list and setting it on the activity's sector spinner.
 */
package app.backnav;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.ralratro.mobitsplaza.argo.campinasshopping.GuardarVagaActivity;

/**
 * Kind 3: the floor spinner of GuardarVagaActivity; choosing a floor fills the sector spinner with
 * that floor's sectors.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SpinnerSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds whatever kind is, so target must be a GuardarVagaActivity.
        GuardarVagaActivity activity = (GuardarVagaActivity) target;
        // position indexes floors directly, so the floor spinner's items must follow the order of
        // floors; position 2 shows the setores of floors.get(2).
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                GuardarVagaActivity.floors.get(position).setores);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter replaces the sectors of the floor chosen before.
        activity.spinnerSetor.setAdapter(adapter);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
