package br.com.ralratro.mobitsplaza.argo;

import app.shopping.lists.DestaquesAdapter;

import app.model.Cupom;

import java.util.ArrayList;

public class VerCupomFragment extends br.com.ralratro.mobitsplaza.VerCupomFragment {
    @Override
    public DestaquesAdapter getDestaquesAdapter(ArrayList<Cupom> cupons) {
        return new DestaquesAdapter(context, cupons, getResources().getDisplayMetrics().density);
    }
}
