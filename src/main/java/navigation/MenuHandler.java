/*
 * Do-nothing default hooks plus a shared setTitle; subclasses override only the hooks they need,
 * and the false defaults hand every event back to the activity.
 */
package navigation;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the navigation delegates (toolbar, bottom bar, drawer, area drop-down) that
 * NavigationBaseActivity picks. b() sets the chrome up, a() refreshes it, k() takes the back
 * press, l(Menu) the options menu and o(MenuItem) a selected item; each returns false when the
 * delegate leaves the event to the activity.
 */
public abstract class MenuHandler {
    /**
     * The host activity, used for view lookups and the support action bar.
     */
    public final AppCompatActivity K;

    public MenuHandler(AppCompatActivity activity) {
        this.K = activity;
    }

    public void b() {
    }

    public void a() {
    }

    public boolean k() {
        return false;
    }

    public boolean l(Menu menu) {
        return false;
    }

    public boolean o(MenuItem item) {
        return false;
    }

    /** The title shows in the toolbar's own title view where the layout has one. */
    public void setTitle(String title) {
        // findViewById returns null where the layout lacks the view, so the custom title view is
        // optional.
        android.widget.TextView titulo = K.findViewById(br.com.ralratro.mobitsplaza.campinasshopping.R.id.tituloToolbarTextView);
        if (titulo != null) {
            titulo.setText(title);
        }
        // Both titles are set; an activity with no support action bar skips this step and keeps
        // only the custom one.
        ActionBar actionBar = K.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
