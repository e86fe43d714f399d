/*
 * Reacts to the coupon list's search action view opening and closing: expanding hides the refresh
 * button, and collapsing shows it again and returns the screen to the full coupon listing.
 */
package br.com.ralratro.mobitsplaza;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class CuponsExpandListener implements MenuItem.OnActionExpandListener {
    public final ListarCuponsActivity activity;
    public final Menu menu;

    public CuponsExpandListener(ListarCuponsActivity activity, Menu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        menu.findItem(R.id.menu_bt_atualizar).setVisible(true);
        // The term is emptied before the views are restored, so the listing is the unfiltered one.
        activity.termoBusca = "";
        activity.restoreViews();
        // shouldReload is raised and the menu invalidated so the options menu is rebuilt once the
        // search closes.
        activity.shouldReload = true;
        activity.invalidateOptionsMenu();
        activity.categoriasRadioButton.setVisibility(View.VISIBLE);
        // Returning true lets the action view collapse; false would keep it open.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        menu.findItem(R.id.menu_bt_atualizar).setVisible(false);
        return true;
    }
}
