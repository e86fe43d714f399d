/*
 * Callback for a click on a list item, given its view and position.
 */
package app.shopping.menu;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int itemPosition);
}
