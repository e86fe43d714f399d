package ui;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.ralratro.mobitsplaza.BaseActivity4;

/**
 * {@link i.c_2} subclass supporting a plain toolbar (mode 0) or a toolbar
 * with up navigation (mode 1).
 *
 * @see i.c_2
 */
public final class ToolbarModeDelegate extends i.c_2 {

    /**
     * 0 gives a plain toolbar and 1 gives up navigation. Any other value is set up like 1 in b(),
     * but k() and o() treat it like 0.
     */
    public final int mode;

    /**
     * Constructor for {@link ToolbarModeDelegate}.
     *
     * @param activity Application activity.
     * @param type     toolbar mode to apply.
     */
    public ToolbarModeDelegate(BaseActivity4 activity, int type) {
        super(activity);
        this.mode = type;
    }

    @Override
    public final boolean k() {
        // Mode 0 never consumes the event. Mode 1 consumes it only on a top-level screen.
        switch (mode) {
            case 0:
                return false;

            case 1:
                if (((BaseActivity4) K).isTopLevelScreen()) {
                    // Navigate up to the parent Activity
                    if (((BaseActivity4) K).getParentActivityIntent() != null) {
                        final Intent upIntent = ((BaseActivity4) K).getParentActivityIntent();
                        upIntent.putExtra("flag_navigate_parent_intent", true);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing parent instance and
                        // finishes the activities above it, rather than stacking a new one.
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((BaseActivity4) K).startActivity(upIntent);
                    }

                    ((BaseActivity4) K).finish();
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
                // Unlike k(), this does not check isTopLevelScreen: any press of the home (up)
                // button navigates to the parent and finishes.
                if (item.getItemId() == android.R.id.home) {
                    // Navigate up to the parent Activity
                    if (((BaseActivity4) K).getParentActivityIntent() != null) {
                        final Intent upIntent = ((BaseActivity4) K).getParentActivityIntent();
                        upIntent.putExtra("flag_navigate_parent_intent", true);
                        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ((BaseActivity4) K).startActivity(upIntent);
                    }

                    ((BaseActivity4) K).finish();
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
                final int toolbarId = ((BaseActivity4) K).getResources().getIdentifier("toolbar", "id",
                        ((BaseActivity4) K).getPackageName());
                final Toolbar toolbar = ((BaseActivity4) K).findViewById(toolbarId);
                // The toolbar is optional here. Without one, P is not called.
                if (toolbar != null) {
                    ((BaseActivity4) K).P(toolbar);
                }

                final int drawerLayoutId = ((BaseActivity4) K).getResources().getIdentifier("drawer_layout", "id", ((BaseActivity4) K).getPackageName());
                final DrawerLayout drawerLayout = ((BaseActivity4) K).findViewById(drawerLayoutId);
                if (drawerLayout != null) {
                    // Locked closed in both modes, so the drawer cannot be swiped open.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                super.b();
                break;

            default:
                // Setup Toolbar
                final int toolbarId1 = ((BaseActivity4) K).getResources().getIdentifier("toolbar", "id",
                        ((BaseActivity4) K).getPackageName());
                final Toolbar toolbar1 = ((BaseActivity4) K).findViewById(toolbarId1);
                if (toolbar1 != null) {
                    ((BaseActivity4) K).P(toolbar1);
                }

                final int drawerLayoutId1 = ((BaseActivity4) K).getResources().getIdentifier("drawer_layout", "id", ((BaseActivity4) K).getPackageName());
                final DrawerLayout drawerLayout1 = ((BaseActivity4) K).findViewById(drawerLayoutId1);
                if (drawerLayout1 != null) {
                    drawerLayout1.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                super.b();
                ((BaseActivity4) K).M().m(true);
                ((BaseActivity4) K).M().n(false);
                break;
        }
    }
}
