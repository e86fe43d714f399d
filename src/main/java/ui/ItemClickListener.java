/*
 * The click handler for one row of a LabelButtonAdapter. It moves the adapter's selection to the
 * clicked button and position and highlights it unless suppressHighlight is set. It then passes
 * the row's name (from labels when set, otherwise from items) and its position to the adapter's
 * abstract callbacks. Clicking the already selected button only re-highlights and re-reports it.
 */
package ui;

import android.view.View;

import app.model.Category;
import app.model.Label;

public final class ItemClickListener implements View.OnClickListener {
    public final LabelButtonAdapter adapter;
    public final ButtonViewHolder holder;
    public final int position;

    public ItemClickListener(LabelButtonAdapter adapter, ButtonViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View button) {
        if (holder.button != adapter.selectedButton) {
            // This unhighlights the previously selected button, which onBindViewHolder stored when
            // row 0 or the selected row was bound.
            adapter.selectedButton.setSelected(false);

            adapter.selectedButton = holder.button;
            adapter.selectedPosition = position;
            if (!adapter.suppressHighlight) {
                adapter.selectedButton.setSelected(true);
            }

            if (adapter.labels == null)
                adapter.onLabelSelected(((Category)adapter.items.get(position)).name);
            else
                adapter.onLabelSelected(((Label)adapter.labels.get(position)).name);

            adapter.onPositionSelected(position);
        } else {
            if (!adapter.suppressHighlight) {
                holder.button.setSelected(true);
            }

            if (adapter.labels == null)
                adapter.onLabelSelected(((Category)adapter.items.get(position)).name);
            else
                adapter.onLabelSelected(((Label)adapter.labels.get(position)).name);

            adapter.onPositionSelected(position);
        }
    }
}
