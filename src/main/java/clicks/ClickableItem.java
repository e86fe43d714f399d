/*
 * A single-method callback, so a lambda can implement it.
 */
package clicks;

import android.view.View;

/**
 * Receives a tap on the item at a position of a list.
 */
public interface ClickableItem {
    void onItemClick(View view, int position);
}
