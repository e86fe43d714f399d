/*
 * Sets up the toolbar and back and up handling for an activity, in a mode fixed at construction.
 * Every mode installs the toolbar found by resource name, when present, and locks any drawer
 * closed before the superclass setup. Any mode other than 0 also shows the up button and hides the
 * title. In mode 1, both back on a top-level screen and the home button start the parent intent
 * (when one exists) and finish the activity. Mode 0 leaves both to the default handling.
 */
package ui;

import navigation.MenuHandler;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;

/**
 * {@link MenuHandler} subclass supporting a plain toolbar (mode 0) or a toolbar
 * with up navigation (mode 1).
 *
 * @see MenuHandler
 */
public final class ToolbarModeDelegate extends MenuHandler {

    /**
     * b() treats any value other than 0 like 1, while k() and o() give special handling only to 1.
     */
    public final int mode;

    /**
     * Constructor for {@link ToolbarModeDelegate}.
     *
     * @param activity Application activity.
     * @param type     toolbar mode to apply.
     */
    public ToolbarModeDelegate(NavigationBaseActivity activity, int type) {
        super(activity);
        this.mode = type;
    }

    @Override
    public final boolean k() {
        switch (mode) {
            case 0:
                // Returning false leaves the back press to the caller.
                return false;

            case 1:
                // Only a top-level screen goes up on back; other screens return false so the
                // normal back behaviour applies.
                if (((NavigationBaseActivity) K).isTopLevelScreen()) {
                    // Navigate up to the parent Activity
                    if (((NavigationBaseActivity) K).getParentActivityIntent() != null) {
                        final Intent upIntent = ((NavigationBaseActivity) K).getParentActivityIntent();
                        upIntent.putExtra("flag_navigate_parent_intent", true);
                        // These flags reuse an existing parent instance instead of creating
                        // another, and the extra marks the intent as an up navigation.
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((NavigationBaseActivity) K).startActivity(upIntent);
                    }

                    ((NavigationBaseActivity) K).finish();
                    // The activity finishes even when there is no parent intent, so back always
                    // leaves this screen.
                    return true;
                }

                return false;
        }

        return false;
    }

    @Override
    public final boolean o(MenuItem item) {
        switch (mode) {
            case 0:
                return super.o(item);

            case 1:
                // The toolbar's up button has the id android.R.id.home; any other item goes to the
                // superclass.
                if (item.getItemId() == android.R.id.home) {
                    // Navigate up to the parent Activity
                    if (((NavigationBaseActivity) K).getParentActivityIntent() != null) {
                        final Intent upIntent = ((NavigationBaseActivity) K).getParentActivityIntent();
                        upIntent.putExtra("flag_navigate_parent_intent", true);
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((NavigationBaseActivity) K).startActivity(upIntent);
                    }

                    ((NavigationBaseActivity) K).finish();
                    // As with back, the activity finishes even when no parent intent was found.
                    return true;
                }

                return super.o(item);
        }

        return super.o(item);
    }

    @Override
    public final void b() {
        switch (mode) {
            case 0:
                // Setup Toolbar
                final int toolbarId = ((NavigationBaseActivity) K).getResources().getIdentifier("toolbar", "id",
                        ((NavigationBaseActivity) K).getPackageName());
                final Toolbar toolbar = ((NavigationBaseActivity) K).findViewById(toolbarId);
                // A layout without a toolbar keeps whatever action bar it already has.
                if (toolbar != null) {
                    ((NavigationBaseActivity) K).setSupportActionBar(toolbar);
                }

                final int drawerLayoutId = ((NavigationBaseActivity) K).getResources().getIdentifier("drawer_layout", "id", ((NavigationBaseActivity) K).getPackageName());
                final DrawerLayout drawerLayout = ((NavigationBaseActivity) K).findViewById(drawerLayoutId);
                if (drawerLayout != null) {
                    // Locked closed, so the drawer cannot be opened on this screen, e.g. by
                    // swiping.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                super.b();
                break;

            default:
                // Setup Toolbar
                final int toolbarId1 = ((NavigationBaseActivity) K).getResources().getIdentifier("toolbar", "id",
                        ((NavigationBaseActivity) K).getPackageName());
                final Toolbar toolbar1 = ((NavigationBaseActivity) K).findViewById(toolbarId1);
                if (toolbar1 != null) {
                    ((NavigationBaseActivity) K).setSupportActionBar(toolbar1);
                }

                final int drawerLayoutId1 = ((NavigationBaseActivity) K).getResources().getIdentifier("drawer_layout", "id", ((NavigationBaseActivity) K).getPackageName());
                final DrawerLayout drawerLayout1 = ((NavigationBaseActivity) K).findViewById(drawerLayoutId1);
                if (drawerLayout1 != null) {
                    drawerLayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                // The up button and title settings come after super.b(), so they apply after its
                // setup.
                super.b();
                ((NavigationBaseActivity) K).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((NavigationBaseActivity) K).getSupportActionBar().setDisplayShowTitleEnabled(false);
                break;
        }
    }
}
