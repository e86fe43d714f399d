package ui;

import navigation.MenuHandler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;

/**
 * {@link MenuHandler} subclass that sets up the toolbar and looks up the navigation view.
 *
 * @see MenuHandler
 */
public class DrawerNavDelegate extends MenuHandler {

    public DrawerNavDelegate(NavigationBaseActivity activity) {
        super(activity);
    }

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    /**
     * A screen coming back to the front shows its content, not the menu.
     */
    @Override
    public final void a() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public final void b() {
        // Setup Toolbar
        final int toolbarId = ((NavigationBaseActivity) K).getResources().getIdentifier("toolbar", "id",
                ((NavigationBaseActivity) K).getPackageName());
        // Unlike ToolbarModeDelegate, no null check follows, so the layout must declare an id
        // named toolbar.
        final Toolbar toolbar = ((NavigationBaseActivity) K).findViewById(toolbarId);
        ((NavigationBaseActivity) K).setSupportActionBar(toolbar);
        ((NavigationBaseActivity) K).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((NavigationBaseActivity) K).getSupportActionBar().setHomeButtonEnabled(true);
        ((NavigationBaseActivity) K).getSupportActionBar().setDisplayShowTitleEnabled(true);
        super.b();

        // Resolved by name at runtime. getIdentifier returns 0 when no id named navigation_view
        // exists.
        final int navigationViewId = ((NavigationBaseActivity) K).getResources().getIdentifier("navigation_view",
                "id", ((NavigationBaseActivity) K).getPackageName());
        navigationView = (NavigationView) ((NavigationBaseActivity) K).findViewById(navigationViewId);
        drawerLayout = ((NavigationBaseActivity) K).findViewById(((NavigationBaseActivity) K).getResources()
                .getIdentifier("drawer_layout", "id", ((NavigationBaseActivity) K).getPackageName()));
        // A tapped entry closes the menu and opens its screen, as the bottom bar does.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            return BottomNavDelegate.openMenuItem(K, item.getItemId());
        });
    }

    /**
     * The back press first closes an open menu.
     */
    @Override
    public final boolean k() {
        if (drawerLayout != null && (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END))) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    /**
     * The home button opens the menu from the left edge.
     */
    @Override
    public boolean o(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.o(item);
    }
}
