/*
 * Looks up the image and the four text views of one show list row. ShowAdapter keeps the holder in
 * the row's tag and also stores the period view's initial visibility in that view's own tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ShowHolder {
    public final ImageView image;
    public final TextView name;
    public final TextView genre;
    public final TextView period;
    public final TextView synopsis;

    public ShowHolder(View view) {
        this.image = (ImageView) view.findViewById(R.id.espetaculo_lista_imagem);
        this.name = (TextView) view.findViewById(R.id.espetaculo_lista_nome);
        this.genre = (TextView) view.findViewById(R.id.espetaculo_lista_genero_classificacao);
        this.period = (TextView) view.findViewById(R.id.espetaculo_lista_periodo_exibicao);
        this.synopsis = (TextView) view.findViewById(R.id.espetaculo_lista_sinopse);
    }
}
