package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import base.ContextAdapter;
import app.shopping.menu.SectionIndex;

/**
 * Builds a sectioned list, similar to the one made by
 * {@link android.widget.ExpandableListView}, but this is non expandable.
 */
public abstract class SectionedAdapter extends ContextAdapter {
    /**
     * Creates a new SectionedAdapter.
     */
    protected SectionedAdapter() {
        super(null);
    }

    /**
     * Creates a new SectionedAdapter.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    protected SectionedAdapter(Context context) {
        super(context);
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public final int getCount() {
        // Each group adds one header row plus its children; e.g. groups with 2 and 0 children give
        // 1 + 2 + 1 + 0 = 4 rows.
        int total = 0;
        int count = getGroupCount();
        // For all groups
        for (int i = 0; i < count; ++i) {
            // Add itself
            ++total;
            // And its items
            total += getChildCount(i);
        }

        return total;
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the
     *            adapter's data set.
     * @return The data at the specified position, or null for a section.
     */
    @Override
    public final Object getItem(final int position) {
        final SectionIndex index = getPosition(position);
        if (index != null) {
            // An item index of -1 marks a header row.
            final boolean isItem = index.item != -1;
            if (isItem) {
                return getChild(index.section, index.item);
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the child at the specified position.
     *
     * @param sectionIndex the position of the group that contains the child
     * @param itemIndex the position of the child in the group
     * @return The child at the specified position
     */
    public abstract Object getChild(int sectionIndex, int itemIndex);

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set
     *            whose row id we want.
     * @return Always 0.
     */
    @Override
    public final long getItemId(final int position) {
        final SectionIndex index = getPosition(position);
        if (index != null) {
            final boolean isItem = index.item != -1;
            if (isItem) {
                onItemIdRequested();
            }
        }
        // Ids are never unique, so they cannot tell rows apart; an item row only notifies the
        // subclass.
        return 0;
    }

    /**
     * Called when the row id of an item (not a section) is requested.
     */
    public abstract void onItemIdRequested();

    /**
     * Get the number of groups in the data set represented by this Adapter.
     *
     * @return The total number of groups managed by the Adapter.
     */
    public abstract int getGroupCount();

    /**
     * Returns the number of children in the specified group.
     *
     * @param groupPosition The position of the group for which the children
     *            count should be returned
     * @return The children count in the specified group.
     */
    public abstract int getChildCount(int groupPosition);

    /**
     * Get the type of View that will be created by getView for the specified
     * item.
     *
     * @param position The position of the item within the adapter's data set
     *            whose view type we want.
     * @return 0 for a section, 1 for an item, -1 if the position is not in the list.
     */
    @Override
    public final int getItemViewType(final int position) {
        // Types must stay below getViewTypeCount: 0 for headers, 1 for items; -1 matches the
        // platform's ignore type, so such a view is not recycled.
        final SectionIndex index = getPosition(position);
        if (index != null) {
            final boolean isSection = index.item == -1;
            if (isSection) {
                return 0;
            }
            final boolean isItem = index.item != -1;
            if (isItem) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set, built by the group or the child view method.
     *
     * @param position The position of the item within the adapter's data set of
     *            the item whose view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position, or
     *         null if the position is not in the list.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Headers and items have separate view types, so convertView always comes from the same
        // kind of method and subclasses may cast it.
        final SectionIndex index = getPosition(position);
        if (index != null) {
            final boolean isSection = index.item == -1;
            final int section = index.section;
            if (isSection) {
                return getGroupView(section, convertView);
            }
            final boolean isItem = index.item != -1;
            if (isItem) {
                return getChildView(section, index.item, convertView);
            }
        }
        return null;
    }

    /**
     * Get the View that displays the specified group.
     *
     * @param groupPosition the position of the group for which the view is
     *            returned
     * @param convertView The old view to reuse, if possible.
     * @return A View corresponding to the group.
     */
    public abstract View getGroupView(int groupPosition, View convertView);

    /**
     * Get the View that displays the specified child.
     *
     * @param groupPosition the position of the group that contains the child
     * @param itemIndex the position of the child in the group
     * @param convertView The old view to reuse, if possible.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getChildView(int groupPosition, int itemIndex, View convertView);

    /**
     * Returns the position in the list of a specific view descriptor.
     *
     * @param position The position in the list to verify
     * @return {@link SectionIndex} corresponding to the view, or null if if the view isn't
     *            in the list.
     */
    public final SectionIndex getPosition(final int position) {
        // If the specified position exceeds the range of elements in the list
        if (position >= getCount()) {
            // Positions count headers too: with groups of 2 and 3 children, 0 is header 0, 1–2 its
            // items, 3 header 1, 4–6 its items, and 7 or more return here; negative positions fall
            // through the loop to null.
            return null;
        }
        // Total elements that we've seen so far
        int total = 0;
        // Groups in the list
        int count = getGroupCount();
        // Go through all the groups
        for (int i = 0; i < count; ++i) {
            // If the position is the group position
            if (position == total) {
                // Return its descriptor
                return new SectionIndex(i);
            }
            // The initial group position
            total++;
            // Count its items as well
            int group = getChildCount(i);
            // Take a look at the items
            total += group;

            // If our view is amongst them
            if (position < total) {
                // Go through all the items
                for (int j = 0; j < group; ++j) {
                    // And compare each one with
                    if (position == total - group + j) {
                        // the view we're looking for
                        return new SectionIndex(i, j);
                    }
                }
            }
        }
        // The view isn't in the list
        return null;
    }

    /**
     * Returns the number of types of Views that will be created by getView().
     *
     * @return The number of types of Views that will be created by this
     *         adapter.
     */
    @Override
    public final int getViewTypeCount() {
        // Must match the two types returned by getItemViewType.
        return 2;
    }

    /**
     * Indicates whether the item at the given position is enabled.
     *
     * @param position Specifies the item index whose enabled status must be
     *            checked. Sections are disabled, items are always enabled.
     * @return true if the position holds an item, false if it holds a section.
     */
    @Override
    public final boolean isEnabled(final int position) {
        final SectionIndex index = getPosition(position);
        if (index != null) {
            boolean isSection = index.item == -1;
            if (isSection) {
                return false;
            }
            boolean isItem = index.item != -1;
            if (isItem) {
                return true;
            }
        }
        // Only reached for a position outside the list.
        return super.isEnabled(position);
    }
}
