package ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * {@link DrawerNavDelegate} subclass handling the side menu button.
 *
 * @see MenuHandler
 */
public final class SideMenuDelegate extends DrawerNavDelegate {

    public SideMenuDelegate(NavigationBaseActivity activity) {
        super(activity);
    }

    @Override
    public final boolean l(Menu menu) {
        // The menu button sits on the right of the toolbar.
        K.getMenuInflater().inflate(R.menu.menu_bt_menu_lateral, menu);
        return true;
    }

    @Override
    public final boolean o(MenuItem item) {
        // Only the side menu button is handled here. Every other item goes to the parent's o().
        switch (item.getItemId()) {
            case R.id.menu_bt_menu_lateral:
                drawerLayout.openDrawer(GravityCompat.END);
                return true;
            default:
                return super.o(item);
        }
    }
}
