/*
 * Fills a ListView with movie rows and reuses row views through a MovieHolder kept in each view's
 * tag. For each row, getView loads the poster from the application's base URL plus the movie's
 * image path, shows the name on up to two lines, hides the rating, and hides the genre when it is
 * empty. The row at posicaoSelecionada is marked through the inherited selecionar and
 * desselecionar, so a change to posicaoSelecionada shows the next time the rows are drawn.
 */
package app.adapter;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.ContextAdapter;
import app.model.Filme;
import app.shopping.lists.MovieHolder;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

/**
 * ListView adapter for movies (poster, name and genre). posicaoSelecionada is -1 when no row is
 * selected. `items` is the same list as `filmes`.
 */
public class BaseMovieAdapter extends ContextAdapter {
    public final List filmes;
    public final List items;
    public final LayoutInflater inflater;
    public int posicaoSelecionada;

    public BaseMovieAdapter(androidx.fragment.app.FragmentActivity activity, List list) {
        super(activity);
        this.filmes = list;
        this.items = list;
        // The inflater is looked up through the activity's system service; when there is no
        // activity it stays null, and rows can then not be inflated.
        this.inflater = activity != null ? (LayoutInflater) activity.getSystemService("layout_inflater") : null;
        this.posicaoSelecionada = -1;
    }

    @Override
    public final int getCount() {
        return this.filmes.size();
    }

    @Override
    public final Object getItem(int i) {
        return (Filme) this.filmes.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MovieHolder holder;
        // A view with no tag is handled as a new one, so only views this adapter inflated are
        // reused.
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.lista_filmes_celula, (ViewGroup) null);
            holder = new MovieHolder(view);
            view.setTag(holder);
        } else {
            holder = (MovieHolder) view.getTag();
        }
        Filme filme = (Filme) this.filmes.get(i);
        // The transparent placeholder clears a reused row's old poster while the new one loads.
        Picasso.get().load(Uri.parse(RalratroPlazaApplication.getBaseUrl() + filme.imagem))
                .placeholder(android.R.color.transparent).into(holder.imageView);
        holder.nameView.setText(filme.nome);
        holder.nameView.setMaxLines(2);
        holder.ratingView.setVisibility(View.GONE);
        holder.genreView.setText(filme.genero);
        holder.genreView.setVisibility(filme.genero == null || filme.genero.equals("") ? View.GONE : View.VISIBLE);
        // Every row takes one of the two branches, so a reused view never keeps the highlight of
        // the row it showed before.
        if (this.posicaoSelecionada == i) {
            selecionar(view);
        } else {
            desselecionar(view);
        }
        return view;
    }
}
