/*
 * Caches the text1 label of a closed menu cell so recycled views skip the lookup.
 */
package app.shopping.menu;

import android.view.View;
import android.widget.TextView;

public final class MenuItemHolder {
    public final TextView label;

    public MenuItemHolder(View view) {
        this.label = (TextView) view.findViewById(android.R.id.text1);
    }
}
