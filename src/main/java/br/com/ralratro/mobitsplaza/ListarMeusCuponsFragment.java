/*
 * Shows the coupon sections passed in by ListarMeusCuponsActivity through a CouponsAdapter.
 * onCreate reads the sections, an optional issued coupon to mark as selected, and a starting
 * position, then sets the adapter. The first onResume scrolls to that position unless it is -1. A
 * tap logs an analytics event and opens the coupon screen with request code 1, so its result
 * returns to the host's onActivityResult.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.CouponsAdapter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.Cupom2;
import app.shopping.menu.VoucherSection;
import text.Concatenador;

import java.util.ArrayList;

public class ListarMeusCuponsFragment extends RalratroPlazaListFragment {
    private OnCupomSelecionadoListener mListener;

    private CouponsAdapter adapter;
    private int posicaoInicial;
    private boolean primeiraVezResume;

    protected ListView lista;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            mListener = (OnCupomSelecionadoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(Concatenador.concatenar(activity, new StringBuilder(),
                    " must implement OnCupomSelecionadoListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        ArrayList<VoucherSection> voucherSections = null;
        Cupom2 cupomEmitido = null;

        if (args != null) {
            voucherSections = args.getParcelableArrayList("secoesCupons");
            cupomEmitido = args.getParcelable("cupomEmitido");
            // Defaults to 0 when the argument is missing; -1 means no initial scroll.
            posicaoInicial = args.getInt("posicaoInicial", 0);
        }

        adapter = getCuponsAdapter(voucherSections);

        // An issued coupon from the arguments becomes the adapter's selected coupon, and the
        // adapter is told to redraw.
        if (cupomEmitido != null) {
            adapter.selectedCoupon = cupomEmitido;
            adapter.notifyDataSetChanged();
        }

        primeiraVezResume = true;

        listar();
    }

    public CouponsAdapter getAdapter() {
        return adapter;
    }

    public CouponsAdapter getCuponsAdapter(ArrayList<VoucherSection> secoes) {
        return new CouponsAdapter(requireActivity(), secoes);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_meus_cupons_frag, container, false);

        ListView lista = (ListView) view.findViewById(android.R.id.list);
        lista.setScrollingCacheEnabled(false);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);

        Cupom2 ec = (Cupom2) adapter.getItem(pos);

        // The listener is cast to ListarMeusCuponsActivity so that analytics and
        // startActivityForResult go through that host.
        ListarMeusCuponsActivity activity = (ListarMeusCuponsActivity) this.mListener;

        Bundle bundle = new Bundle();
        bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_meus_cupons)));
        bundle.putString("item_id", activity.truncateText(String.valueOf(ec.cupom.id)));
        bundle.putString("item_nome", activity.truncateText(ec.cupom.nome));
        activity.analytics.logEvent("selecionar_item_na_lista", bundle);

        Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.criarActivity(CupomActivity.class).getClass());
        intent.putExtra("cupomEmitido", ec);

        // Started from the activity, not the fragment, so the result for request code 1 reaches
        // ListarMeusCuponsActivity.onActivityResult, which reloads the list on result 2.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (primeiraVezResume) {
            // A starting position of -1 skips the scroll, but the first-resume flag is still
            // cleared.
            if (posicaoInicial != -1) {
                setSelection(posicaoInicial);
            }
            primeiraVezResume = false;
        }
    }
}
