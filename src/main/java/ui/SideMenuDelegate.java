package ui;

import android.view.Menu;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * {@link DrawerNavDelegate} subclass handling the side menu button.
 *
 * @see i.c_2
 */
public final class SideMenuDelegate extends DrawerNavDelegate {

    @Override
    public final boolean l(Menu menu) {
        throw null;
    }

    @Override
    public final boolean o(MenuItem item) {
        // Only the side menu button is handled here. Every other item goes to the parent's o().
        switch (item.getItemId()) {
            case R.id.menu_bt_menu_lateral:
                throw null;
            default:
                return super.o(item);
        }
    }
}
