/*
 * Span sizes for the receipt grid, read from activity.items each time a position is asked.
 */
package ui;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.ralratro.easypromo.NotasActivity;

/**
 * Receipts are laid out two per row; when their count is odd the last one takes the whole row.
 */
public final class NotasSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final NotasActivity activity;

    public NotasSpanSizeLookup(NotasActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        int total = activity.items == null ? 0 : activity.items.size();
        // Example: 5 receipts give position 4 a span of 2 and the rest 1; 4 receipts, or none,
        // give all 1.
        return (total % 2 == 1 && position == total - 1) ? 2 : 1;
    }
}
