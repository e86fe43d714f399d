/*
 * Callback that DestaqueAdapter obtains by casting its context; it receives the tapped Cupom.
 */
package app.adapter;

import app.model.Cupom;

public interface ItemClickListener {
    void onItemClick(Cupom cupom);
}
