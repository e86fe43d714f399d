/*
 * Adapts SearchView's query listener to MultiPurposeCallback. The constructor builds one callback
 * from the mode and target, and both query events are forwarded to it, returning its boolean
 * result unchanged.
 */
package br.com.ralratro.mobitsplaza;

import androidx.appcompat.widget.SearchView;

/**
 * Search field listener; the mode and target are those of MultiPurposeCallback, which does the
 * work (mode 3: coupon search of ListarCuponsActivity).
 */
public final class AnalyticsEvent implements SearchView.OnQueryTextListener {
    public final MultiPurposeCallback callback;

    public AnalyticsEvent(int mode, Object target) {
        this.callback = new MultiPurposeCallback(mode, target);
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        return callback.onQueryTextChange(str);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning true tells SearchView the submit was handled; false lets it run its default
        // action.
        return callback.onQueryTextSubmit(query);
    }
}
