/*
 * Builds the sectioned store list. onCreate reads the arguments bundle and queries the "lojas"
 * table for the chosen food flag and area. It keeps only the stores whose names contain the search
 * text, groups them into StoreSection lists by one of three orderings, and sets the resulting
 * adapter on the list. It also works out which flat list row holds the store passed in the
 * arguments, and the first onResume scrolls to that row. Tapping a row logs an analytics event
 * through the host and starts the store detail screen with the tapped store. The host must
 * implement OnLojaSelectedListener and, for clicks, be a ListarLojasActivity.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.StoreListAdapter;
import app.adapter.SectionedAdapter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import database.DatabaseHelper;
import app.model.Loja;
import app.model.Piso;
import app.store.StoreHandler;
import app.shopping.menu.StoreSection;
import sorting.TypedComparator;
import text.Concatenador;
import app.analytics.LojaColunas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ListarLojasFragment extends RalratroPlazaListFragment {
    /**
     * Built only inside the arguments check in onCreate, so it stays null when the fragment has no
     * arguments.
     */
    private SectionedAdapter adapter;

    private ArrayList<StoreSection> secoes;
    /**
     * Flat adapter position to scroll to on the first resume, counting one row per section header
     * plus one per store, as computed by buscarPosicaoInicial.
     */
    private int posicaoInicial;
    /**
     * Set in onCreate so that only the first onResume after creation applies posicaoInicial; later
     * resumes keep the user's scroll position.
     */
    private boolean primeiraVezResume;

    /**
     * Store to start on: the "loja" argument, replaced by the equal instance found in the
     * sections, or else the first store of the first section.
     */
    private Loja lojaInicial;

    private OnLojaSelectedListener mListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The cast fails at attach time if the host does not implement the listener, and the
        // rethrown exception puts the host in its message.
        try {
            mListener = (OnLojaSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(Concatenador.concatenar(activity, new StringBuilder(),
                    " deve implementar OnLojaSelectedListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();

        if (b != null) {
            boolean tipoLoja = b.getBoolean("alimentacao");
            String area = b.getString("area");
            int ordenacao = b.getInt("ordenacao");
            String busca = b.getString("busca");

            ArrayList<Loja> lojas = filtrar(tipoLoja, area, busca);
            this.secoes = ordenarLojas(lojas, ordenacao);

            this.adapter = getLojasAdapter(getActivity(), secoes);

            // Read only after the sections exist, because buscarPosicaoInicial searches them.
            lojaInicial = b.getParcelable("loja");

            if (lojaInicial != null) {
                posicaoInicial = buscarPosicaoInicial();
            } else {
                if (!secoes.isEmpty()) {
                    // Without a store argument, the first store of the first section becomes the
                    // initial one; this reads index 0 of that section's items.
                    lojaInicial = secoes.get(0).itens.get(0);
                }

                posicaoInicial = 0;
            }

            primeiraVezResume = true;

            listar();
        }
    }

    /**
     * Returns the flat row of lojaInicial, with each section header taking one row before its
     * stores. Example: section A has two stores, section B has three, and the target is B's second
     * store. A's header is row 0 and its stores are 1 and 2; B's header is 3 and its stores are 4
     * and 5, so the method returns 5. When no store matches, it returns 0, the first header.
     */
    private int buscarPosicaoInicial() {
        int posicao = -1;
        boolean achou = false;

        for (StoreSection s : secoes) {
            posicao++;

            for (Loja l : s.itens) {
                posicao++;

                if (l.equals(lojaInicial)) {
                    achou = true;
                    // Keeps the list's own instance, which is equal to the argument by equals, so
                    // later code refers to the listed object.
                    lojaInicial = l;
                    break;
                }
            }

            if (achou) {
                break;
            }
        }

        if (achou) {
            return posicao;
        } else {
            return 0;
        }
    }

    /**
     * Faz a filtragem inicial de lojas com base no tipo (alimentação ou não), na área e no texto de busca.
     */
    private ArrayList<Loja> filtrar(boolean lojaAlimentacao, String tipoAbrangencia, String busca) {
        ArrayList<Loja> lojas = buscarLojas(lojaAlimentacao, tipoAbrangencia);

        // A null search keeps every store of that type and area. Otherwise the match is a
        // case-insensitive substring test in the default locale, so "ar" keeps a store named
        // "Bar".
        if (busca != null) {
            ArrayList<Loja> lojasFiltradas = new ArrayList<>();

            for (Loja l : lojas) {
                if (l.nome.toLowerCase(Locale.getDefault()).contains(busca.toLowerCase(Locale.getDefault()))) {
                    lojasFiltradas.add(l);
                }
            }

            // The matches are copied back into the list the query returned, so that same list
            // object is returned.
            lojas.clear();
            lojas.addAll(lojasFiltradas);
        }

        return lojas;
    }

    /**
     * Agrupa a lista de lojas em seções de acordo com o tipo de ordenação.
     *
     * @param lojas         ArrayList de lojas
     * @param tipoOrdenacao Int passado nos argumentos do fragment para indicar o tipo de ordenação que a lista deve ter
     */
    private ArrayList<StoreSection> ordenarLojas(ArrayList<Loja> lojas, int tipoOrdenacao) {
        ArrayList<StoreSection> secoes = null;

        // The ordering code is compared with integer resources; any value other than the
        // alphabetical and floor codes falls through to grouping by category.
        if (tipoOrdenacao == getResources().getInteger(R.integer.tipo_ordenacao_alfabetica)) {
            secoes = StoreSection.porOrdemAlfabetica(lojas);
        } else if (tipoOrdenacao == getResources().getInteger(R.integer.tipo_ordenacao_piso)) {
            HashMap<Piso, ArrayList<Loja>> pisoLojasMap = new HashMap<>();

            // Sorting a copy leaves the caller's list in its query order.
            ArrayList<Loja> lojasCopia = new ArrayList<>(lojas);
            Collections.sort(lojasCopia, new TypedComparator(6));

            // A store on several floors is added to the group of each of its floors, so it appears
            // once per floor; within each floor, stores keep the sorted order of lojasCopia.
            for (Loja l : lojasCopia) {
                for (Piso p : l.pisos) {
                    if (!pisoLojasMap.containsKey(p)) {
                        pisoLojasMap.put(p, new ArrayList<Loja>());
                    }

                    ArrayList<Loja> lojasPorPiso = pisoLojasMap.get(p);
                    lojasPorPiso.add(l);
                }
            }

            // HashMap yields its keys in no fixed order, so the floors are collected and sorted
            // before the sections are built.
            ArrayList<Piso> pisos = new ArrayList<>();

            Iterator<Map.Entry<Piso, ArrayList<Loja>>> iter = pisoLojasMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Piso, ArrayList<Loja>> entry = iter.next();

                pisos.add(entry.getKey());
            }

            Collections.sort(pisos, new TypedComparator(7));

            secoes = new ArrayList<>();

            for (Piso p : pisos) {
                // One section per floor, titled with the floor's name and holding the stores
                // gathered for it.
                StoreSection s = new StoreSection(p.nome, pisoLojasMap.get(p));
                secoes.add(s);
            }
        } else {
            secoes = new ArrayList<>();

            StoreSection secao = null;

            ArrayList<Loja> lojasCopia = new ArrayList<>(lojas);
            Collections.sort(lojasCopia, new TypedComparator(4));

            for (Loja l : lojasCopia) {
                // A new section starts whenever a store's category differs from the current
                // section's title, so stores of one category form a single section only when the
                // sort keeps them adjacent.
                if (secao == null || !secao.titulo.equals(l.categoria)
                        ) {
                    secao = new StoreSection(l.categoria);

                    secoes.add(secao);
                }

                secao.itens.add(l);
            }

        }

        return secoes;
    }

    /**
     * Queries distinct rows of "lojas" whose is_alimentacao is "1" or "0" according to the flag
     * and whose area equals tipoAbrangencia, and turns each row into a Loja with StoreHandler. It
     * uses the shared helper's writable database.
     */
    public ArrayList<Loja> buscarLojas(boolean lojaAlimentacao, String tipoAbrangencia) {
        SQLiteDatabase db = DatabaseHelper.getInstance(requireActivity().getApplicationContext())
                .getWritableDatabase();

        Cursor loja = null;

        try {
            if (false) {
                throw (ErroAoListarEntidadesException) null;
            }

            try {
                loja = db.query(true, "lojas", LojaColunas.COLUNAS,
                        "is_alimentacao=? AND area=?",
                        new String[]{Integer.valueOf((lojaAlimentacao) ? 1 : 0).toString(), tipoAbrangencia},
                        null, null, null, null);
            } catch (SQLException e) {
            }

            ArrayList<Loja> lojas = new ArrayList<>();

            // moveToFirst is false on an empty cursor, so an empty result skips the loop and
            // returns an empty list.
            if (loja.moveToFirst()) {
                do {
                    Loja l = StoreHandler.readStore(loja);
                    lojas.add(l);

                } while (loja.moveToNext());
            }

            // The cursor is closed only after every row has been read into Loja objects.
            loja.close();

            return lojas;
        } catch (ErroAoListarEntidadesException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SectionedAdapter getAdapter() {
        return adapter;
    }

    /**
     * A public, non-final factory, so a subclass can return a different adapter built from the
     * same sections.
     */
    public SectionedAdapter getLojasAdapter(Context context, ArrayList<StoreSection> secoes) {
        return new StoreListAdapter(context, secoes);
    }

    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lista_lojas_frag, container, false);

        ListView lista = (ListView) view.findViewById(android.R.id.list);
        lista.setScrollingCacheEnabled(false);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        super.onListItemClick(l, v, pos, id);

        Loja loja = (Loja) adapter.getItem(pos);

        // Casting the listener ties clicks to ListarLojasActivity, which supplies truncateText,
        // getArea and analytics.
        ListarLojasActivity activity = (ListarLojasActivity) mListener;

        Bundle bundle = new Bundle();
        // Every analytics value passes through the activity's truncateText before it is logged.
        bundle.putString("categoria", activity.truncateText(activity.getString(R.string.ga_loja)));
        bundle.putString("item_id", activity.truncateText(String.valueOf(loja.id)));
        bundle.putString("item_nome", activity.truncateText(loja.nome));
        bundle.putString("area", activity.truncateText(activity.getArea()));
        activity.analytics.logEvent("selecionar_item_na_lista", bundle);

        // The detail activity class comes from apiClient instead of a direct reference, and the
        // tapped store travels as the "loja" extra.
        Intent intent = new Intent(activity.getApplicationContext(),
                RalratroPlazaApplication.apiClient.criarActivity(LojaActivity.class).getClass());
        intent.putExtra("loja", loja);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Single choice mode is set on every resume, before the first-resume selection is applied.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        if (primeiraVezResume) {
            primeiraVezResume = false;

            setSelection(posicaoInicial);
        }

    }

}
