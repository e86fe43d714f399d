/*
 * A LinearLayoutManager that reports it can never scroll vertically, so the RecyclerView using it
 * gives vertical scrolling to its parent.
 */
package br.com.ralratro.mobitsplaza.componente;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list laid out inside a scrolling screen: the list itself does not scroll, the screen
 * around it does.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null);
    }

    @Override
    public boolean canScrollVertically() {
        // Always false, whatever the item count; horizontal scrolling is left to
        // LinearLayoutManager.
        return false;
    }
}
