/*
 * A titled item group whose list is created once, never replaced.
 */
package app.model;

import java.util.ArrayList;

public final class ItemGroup {
    public String title;

    public final ArrayList items = new ArrayList();
}
