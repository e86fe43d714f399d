/*
 * Titled group holding a mutable, initially empty list of items.
 */
package app.shopping.menu;

import java.util.ArrayList;

public final class Section {
    public final ArrayList items = new ArrayList();
    public final String title;

    public Section(String str) {
        this.title = str;
    }
}
