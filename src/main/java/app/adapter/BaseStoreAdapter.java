/*
 * Backs a sectioned store list. The SectionedAdapter base asks for group and child counts and for
 * views, and each StoreSection supplies a title row and its lojas. getGroupView and getChildView
 * reuse the view they are given or inflate a new one. A store row is marked selected when it
 * equals lojaInicial by Loja.equals. A null secoes shows no sections.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Loja;
import app.shopping.menu.StoreSection;

/**
 * Store list grouped into sections (StoreSection): one header row per section followed by its stores.
 * The store equal to lojaInicial is shown selected.
 */
public class BaseStoreAdapter extends SectionedAdapter {

    public final LayoutInflater inflater;
    public List secoes;
    public Loja lojaInicial;

    public BaseStoreAdapter(Context context, List secoes) {
        super(context);
        this.inflater = context != null ? LayoutInflater.from(context) : null;
        this.secoes = secoes;
    }

    @Override
    public int getGroupCount() {
        // A null secoes counts as zero sections, so the other methods are only called once it is
        // set.
        return secoes != null ? secoes.size() : 0;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // There is no bounds check, so groupPosition must be below getGroupCount().
        return ((StoreSection) secoes.get(groupPosition)).lojas.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((StoreSection) secoes.get(groupPosition)).lojas.get(childPosition);
    }

    @Override
    public void onItemIdRequested() {
    }

    @Override
    public View getGroupView(int groupPosition, View view) {
        // A reused group view must be the TextView inflated below, or this cast fails.
        TextView linha = (TextView) view;
        if (linha == null) {
            linha = (TextView) inflater.inflate(R.layout.lista_secao, null);
        }
        linha.setText(((StoreSection) secoes.get(groupPosition)).title);
        return linha;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View view) {
        if (view == null) {
            view = inflater.inflate(R.layout.lista_lojas_celula, null);
        }
        Loja loja = (Loja) getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(loja.nome);
        // With lojaInicial null no row is selected; every bind runs one branch, so reused rows
        // lose an old highlight.
        if (lojaInicial != null && lojaInicial.equals(loja)) {
            selecionar(view);
        } else {
            desselecionar(view);
        }
        return view;
    }
}
