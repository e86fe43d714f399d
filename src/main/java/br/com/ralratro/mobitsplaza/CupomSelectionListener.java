/*
 * ListItemClickListener kind 1 calls onCupomSelecionado with the tapped row's coupon.
 */
package br.com.ralratro.mobitsplaza;

import app.model.Cupom;

/**
 * Host of ListarCuponsFragment: opens the coupon the user picked.
 */
public interface CupomSelectionListener {

    void onCupomSelecionado(Cupom cupom);
}
