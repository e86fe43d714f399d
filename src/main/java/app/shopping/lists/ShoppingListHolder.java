/*
 * Plain holder with one public field, null until a caller sets it.
 */
package app.shopping.lists;

import android.view.View;

/**
 * Row of a shopping list: the placeholder shown when the row's image fails to load.
 */
public final class ShoppingListHolder {

    public View placeholder;
}
