/*
 * Builds movie rows for a list adapter using MovieHolder instances cached in view tags. Each row
 * loads the poster from the base URL plus the movie's image path, shows the name on at most two
 * lines, and shows an age-rating badge and a genre line. Each of the badge and genre is hidden
 * when its data is absent.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Filme;

import app.adapter.BaseMovieAdapter;

public final class MovieAdapter extends BaseMovieAdapter {
    public MovieAdapter(androidx.fragment.app.FragmentActivity activity, java.util.List items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        MovieHolder holder;

        // A reused view with a tag already has its holder; otherwise the cell is inflated and
        // tagged.
        if (view != null && view.getTag() != null) {
            holder = (MovieHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_filmes_celula, null);
            holder = new MovieHolder(view);
            view.setTag(holder);
        }

        Filme filme = (Filme) items.get(position);
        Picasso imageLoader = Picasso.get();
        Uri imageUri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + filme.imagem);
        RequestCreator request = imageLoader.load(imageUri);
        request.placeholder(android.R.color.transparent);
        // The transparent placeholder stops a reused row from showing the previous poster while
        // loading.
        request.into(holder.imageView);

        String textAux = filme.nome;
        holder.nameView.setText(textAux);
        holder.nameView.setMaxLines(2);

        Integer classificao = filme.classificacao;

        // A null rating hides the badge. Unboxing below only happens after this null check.
        if (classificao != null) {
            holder.ratingView.setVisibility(View.VISIBLE);

            // Only ratings 0, 10, 12, 14, 16 and 18 choose a badge drawable. For example, 11 keeps
            // the view visible with whatever background it already had.
            if (filme.classificacao == 10) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_10));

            } else if (filme.classificacao == 12) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_12));

            } else if (filme.classificacao == 14) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_14));

            } else if (filme.classificacao == 16) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_16));

            } else if (filme.classificacao == 18) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_18));

            } else if (filme.classificacao == 0) {
                holder.ratingView.setBackground(ContextCompat.getDrawable(context, R.drawable.classificacao_livre));
            }
        } else {
            holder.ratingView.setVisibility(View.GONE);
        }

        // A null genre throws here, because only the empty string is treated as absent.
        if (!filme.genero.equals("")) {
            holder.genreView.setText(filme.genero);
            holder.genreView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a reused row keeps no stale genre.
            holder.genreView.setText("");
            holder.genreView.setVisibility(View.GONE);
        }

        if (filme.classificacao == null && filme.genero.equals("")) {
            holder.genreView.setVisibility(View.GONE);
            holder.ratingView.setVisibility(View.GONE);
        }

        return view;
    }
}
