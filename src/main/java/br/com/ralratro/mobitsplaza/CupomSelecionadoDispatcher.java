/*
 * Forwards a coupon picked in ListarCuponsDeModalidadeFidelidadeFragment's list to the activity
 * hosting that fragment. The activity is looked up on every selection with requireActivity, so the
 * fragment must be attached and its activity must implement CupomSelectionListener, or the call
 * throws.
 */
package br.com.ralratro.mobitsplaza;

import app.adapter.CuponsModalidadeListener;
import app.model.Cupom;

/**
 * Coupon taps of the loyalty modalidade list (kind 4: ListarCuponsDeModalidadeFidelidadeFragment):
 * the coupon goes to the hosting screen, a CupomSelectionListener, which opens it.
 */
public final class CupomSelecionadoDispatcher implements CuponsModalidadeListener {
    public final int kind;
    public final ListarCuponsDeModalidadeFidelidadeFragment fragment;

    public CupomSelecionadoDispatcher(int kind, ListarCuponsDeModalidadeFidelidadeFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCupomSelecionado(Cupom cupom) {
        ((CupomSelectionListener) this.fragment.requireActivity()).onCupomSelecionado(cupom);
    }
}
