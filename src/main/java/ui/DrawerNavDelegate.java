package ui;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.BaseActivity4;

/**
 * {@link i.c_2} subclass that sets up the toolbar and looks up the navigation view.
 *
 * @see i.c_2
 */
public class DrawerNavDelegate extends i.c_2 {

    protected DrawerNavDelegate() {
        super(null);
    }

    @Override
    public final void a() {
        throw null;
    }

    @Override
    public final void b() {
        // Setup Toolbar
        final int toolbarId = ((BaseActivity4) K).getResources().getIdentifier("toolbar", "id",
                ((BaseActivity4) K).getPackageName());
        // Unlike ToolbarModeDelegate, no null check follows, so the layout must declare an id
        // named toolbar.
        final Toolbar toolbar = ((BaseActivity4) K).findViewById(toolbarId);
        ((BaseActivity4) K).P(toolbar);
        ((BaseActivity4) K).M().m(true);
        ((BaseActivity4) K).M().q();
        ((BaseActivity4) K).M().n(true);
        super.b();

        // Resolved by name at runtime. getIdentifier returns 0 when no id named navigation_view
        // exists.
        final int navigationViewId = ((BaseActivity4) K).getResources().getIdentifier("navigation_view",
                "id", ((BaseActivity4) K).getPackageName());
        android.support.v4.media.b_2.u(((BaseActivity4) K).findViewById(navigationViewId));
        throw null;
    }

    @Override
    public final boolean k() {
        throw null;
    }
}
