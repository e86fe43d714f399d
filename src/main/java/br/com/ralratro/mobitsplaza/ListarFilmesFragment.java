/*
 * A list fragment that shows the movies passed in the "filmes" argument and opens FilmeActivity
 * for the tapped one. An optional "posicaoInicial" argument marks a row in the adapter and scrolls
 * to it, and primeiraVezResume makes the scroll happen only on the first resume. The host must be
 * a ListarFilmesActivity: its analytics and string helpers are used when logging the click.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.adapter.BaseMovieAdapter;
import app.model.Filme;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarFilmesFragment extends RalratroPlazaListFragment {

    private BaseMovieAdapter adapter;

    /**
     * It is typed as PlaceholderMarker, but onListItemClick casts it to ListarFilmesActivity, so
     * the host must be that class.
     */
    private PlaceholderMarker mListener;
    private boolean primeiraVezResume;
    /**
     * -1 means no initial row. Without any arguments the field keeps its default of 0, so row 0
     * gets marked and scrolled to.
     */
    private int posicaoInicial;

    public BaseMovieAdapter getFilmesAdapter(ArrayList<Filme> filmes) {
        return new BaseMovieAdapter(getActivity(), filmes);
    }

    public BaseMovieAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mListener = (PlaceholderMarker) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnFilmeSelecionadoListener");
        }

    }

    // início do ciclo de vida
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // verificando se tem argumentos
        ArrayList<Filme> filmes = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            filmes = arguments.getParcelableArrayList("filmes");
            // ListarFilmesActivity does not pass this key, so in that path the value falls back to
            // -1 and no row is marked.
            posicaoInicial = arguments.getInt("posicaoInicial", -1);
        }

        // setando o adapter
        adapter = getFilmesAdapter(filmes);

        if (posicaoInicial != -1) {
            adapter.posicaoSelecionada = posicaoInicial;
            adapter.notifyDataSetChanged();
        }

        // Set here so onResume scrolls to the initial row only once; coming back from
        // FilmeActivity keeps the user's scroll position.
        primeiraVezResume = true;

        listar();

    }

    /**
     * Exibe os filmes do adapter na lista.
     */
    public void listar() {
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflando layout
        int layout = R.layout.lista_filmes_frag;

        View view = inflater.inflate(layout, container, false);

        ((ListView) view.findViewById(android.R.id.list)).setScrollingCacheEnabled(false);

        return view;

    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        super.onListItemClick(listView, view, position, id);

        // recuperando o item que foi clicado
        final Filme filme = ((Filme) adapter.filmes.get(position));

        ListarFilmesActivity activity = (ListarFilmesActivity) mListener;

        // registrando a selecao no analytics
        Bundle params = new Bundle();
        params.putString("categoria", activity.truncateText(activity.getString(R.string.ga_filme)));
        params.putString("item_nome", activity.truncateText(filme.nome));
        // Both category and movie name are truncated before logging the selection event.
        activity.analytics.logEvent("selecionar_item_na_lista", params);

        // abrindo tela do filme
        Intent intent = new Intent(activity.getApplicationContext(),
                RalratroPlazaApplication.apiClient.resolveClass(FilmeActivity.class).getClass());
        intent.putExtra("filme", filme);
        activity.startActivity(intent);

    }

    @Override
    public void onResume() {

        super.onResume();

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The list view exists only by onResume, which is why setSelection runs here and not in
        // onCreate.
        if (primeiraVezResume) {

            if (posicaoInicial != -1) {
                setSelection(posicaoInicial);
            }

            primeiraVezResume = false;

        }

    }

}
