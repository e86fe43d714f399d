/*
 * A label-button adapter over the activity's categoriasList, sized with the screen density and
 * given idx unchanged. A chosen position opens that category through openCategoria, and a chosen
 * label goes to onSearchHook.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;

import ui.LabelButtonAdapter;

public final class CuponsCategoryAdapter extends LabelButtonAdapter {

    public final ListarCuponsActivity activity;

    public CuponsCategoryAdapter(ListarCuponsActivity activity, int idx, Context context) {
        super(activity.categoriasList, activity.getResources().getDisplayMetrics().density, idx, context);
        this.activity = activity;
    }

    @Override
    public final void onPositionSelected(int position) {
        this.activity.openCategoria(position);
    }

    @Override
    public final void onLabelSelected(String label) {
        this.activity.onSearchHook(label);
    }
}
