/*
 * Listens on the app bar and sets the toolbar title on every scroll step.
 */
package ui;

import com.google.android.material.appbar.AppBarLayout;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Collapsing header of the promotions list: the toolbar shows the mall's name only once the header
 * is fully collapsed (its own text is hidden then).
 */
public final class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final ToolbarCustomFont toolbar;

    public ToolbarOffsetListener(ToolbarCustomFont toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when expanded and reaches minus the scroll range when collapsed; with
        // range 300, offset -300 shows the name and -120 clears the title.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            toolbar.setTitle(toolbar.getContext().getString(R.string.ep_nome_shopping));
        } else {
            toolbar.setTitle("");
        }
    }
}
