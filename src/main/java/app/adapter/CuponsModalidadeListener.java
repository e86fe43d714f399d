/*
 * Callback interface whose implementations receive the Cupom the user picked.
 */
package app.adapter;

import app.model.Cupom;

/** Told which coupon of a loyalty modality list was tapped. */
public interface CuponsModalidadeListener {
    void onCupomSelecionado(Cupom cupom);
}
