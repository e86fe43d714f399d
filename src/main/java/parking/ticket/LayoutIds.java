/*
 * Holds a single layout resource id in a shared static array.
 */
package parking.ticket;

public abstract class LayoutIds {
    public static final int[] layoutIds = {2130969101};
}
