/*
 * Looks up the poster, name, rating badge and genre views of one movie row once, so MovieAdapter
 * can bind them through the view tag.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class MovieHolder {
    public final ImageView imageView;
    public final TextView nameView;
    public final ImageView ratingView;
    public final TextView genreView;

    public MovieHolder(View view) {
        imageView = view.findViewById(R.id.filme_lista_imagem);
        nameView = view.findViewById(R.id.filme_lista_nome);
        ratingView = view.findViewById(R.id.filme_lista_classficacao);
        genreView = view.findViewById(R.id.filme_lista_genero);
    }
}
