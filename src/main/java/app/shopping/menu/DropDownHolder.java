/*
 * Caches the text1 label of a drop-down cell so recycled views skip the lookup.
 */
package app.shopping.menu;

import android.view.View;
import android.widget.TextView;

public final class DropDownHolder {
    public final TextView label;

    public DropDownHolder(View view) {
        this.label = (TextView) view.findViewById(android.R.id.text1);
    }
}
