/*
 * Turns the action bar into a drop-down list of the areas in the navigation menu and opens the
 * chosen area's screen. b() hides the title and up button and switches to list navigation. It then
 * inflates the navigation menu to collect titles and item ids, and finds the entry whose screen
 * class, from BottomNavDelegate.screenFor, this activity belongs to. A pick from the list goes
 * through BottomNavDelegate.openMenuItem, so the list and the bottom bar open screens the same
 * way.
 */
package ui;

import navigation.MenuHandler;
import android.util.Log;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;

import androidx.appcompat.app.ActionBar;

import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MenuHandler} subclass that hides the action bar title and up button and
 * sets up the list of the current area.
 *
 * @see MenuHandler
 */
public final class AreaSelectionDelegate extends MenuHandler {

    public AreaSelectionDelegate(NavigationBaseActivity activity) {
        super(activity);
    }

    @Override
    public final void b() {
        super.b();

        ((NavigationBaseActivity) K).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((NavigationBaseActivity) K).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((NavigationBaseActivity) K).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The areas are the entries of the navigation menu; the current one is the entry whose
        // screen this activity is.
        NavigationBaseActivity activity = (NavigationBaseActivity) K;
        // The PopupMenu is only used to get a Menu object the resource can be inflated into; it is
        // not shown here.
        Menu areas = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.getMenuInflater().inflate(R.menu.menu_navegacao, areas);
        final List<CharSequence> titles = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();
        int current = -1;
        for (int i = 0; i < areas.size(); i++) {
            titles.add(areas.getItem(i).getTitle());
            ids.add(areas.getItem(i).getItemId());
            Class<?> screen = BottomNavDelegate.screenFor(areas.getItem(i).getItemId());
            // The current < 0 test keeps the first matching entry when more than one entry's
            // screen class matches the activity.
            if (current < 0 && screen != null && screen.isInstance(activity)) {
                current = i;
            }
        }
        if (current < 0) {
            // No entry opens this screen: the list is shown with nothing selected.
            Log.e(AreaSelectionDelegate.class.getSimpleName(),
                    "Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.",
                    new AreaAtualNaoEscolhidaException());
        }
        final int selected = current;
        // With no current area (selected = -1), the first callback at position 0 is swallowed as
        // the list's initial report, so showing the list does not open the first area. A later tap
        // on position 0 does open it. With a current area, the flag starts false.
        final boolean[] initial = {selected < 0};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(activity.getSupportActionBar().getThemedContext(),
                android.R.layout.simple_spinner_dropdown_item, titles);
        ((NavigationBaseActivity) K).getSupportActionBar().setListNavigationCallbacks(adapter,
                (position, itemId) -> {
                    if (initial[0]) {
                        initial[0] = false;
                        if (position == 0) {
                            return true;
                        }
                    }
                    // Choosing the area already shown opens nothing. Any other position opens its
                    // menu id, and the callback returns false when that id has no screen.
                    return position == selected || BottomNavDelegate.openMenuItem(activity, ids.get(position));
                });
        // Selecting the current entry fires the callback with position == selected, which returns
        // true without opening anything.
        if (selected >= 0) {
            ((NavigationBaseActivity) K).getSupportActionBar().setSelectedNavigationItem(selected);
        }
    }
}
