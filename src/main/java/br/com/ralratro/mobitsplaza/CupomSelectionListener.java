package br.com.ralratro.mobitsplaza;

import app.model.Cupom;

/**
 * Host of a coupon list fragment: receives the tapped coupon.
 */
public interface CupomSelectionListener {
	void onCupomSelecionado(Cupom cupom);
}
