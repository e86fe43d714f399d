/*
 * Plain holder with one public field and no logic; null until assigned.
 */
package app.shopping.lists;

import android.view.View;

/**
 * Row of a list whose image may fail to load: the fallback view shown instead.
 */
public final class EntryHolder {

    public View fallbackView;
}
