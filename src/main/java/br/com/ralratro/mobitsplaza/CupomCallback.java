/*
 * A single callback taking the picked Cupom; implementers decide how to open it.
 */
package br.com.ralratro.mobitsplaza;

import app.model.Cupom;

/**
 * Host of VerCupomFragment (VerCupomActivity): opens a coupon picked on the coupon screen.
 */
public interface CupomCallback {

    void onCupomSelected(Cupom cupom);
}
