/*
 * Ties the search menu item's expand and collapse to DestaquesActivity showing or clearing its
 * search. Both methods return true, so the action view opens and closes normally.
 */
package br.com.ralratro.mobitsplaza;

import android.view.MenuItem;

public final class DestaquesMenuExpandListener implements MenuItem.OnActionExpandListener {

    public final DestaquesActivity activity;

    public DestaquesMenuExpandListener(DestaquesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        this.activity.limparPesquisa();
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {

        this.activity.mostrarPesquisa();
        return true;
    }
}
