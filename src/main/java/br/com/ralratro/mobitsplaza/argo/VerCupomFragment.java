/*
 * Supplies the coupon screen's highlights adapter, built from the fragment's context, the coupon
 * list and the display density.
 */
package br.com.ralratro.mobitsplaza.argo;

import app.adapter.DestaqueAdapter;

import app.model.Cupom;

import java.util.ArrayList;

public class VerCupomFragment extends br.com.ralratro.mobitsplaza.VerCupomFragment {
    @Override
    public DestaqueAdapter getDestaquesAdapter(ArrayList<Cupom> cupons) {
        return new DestaqueAdapter(context, cupons, getResources().getDisplayMetrics().density);
    }
}
