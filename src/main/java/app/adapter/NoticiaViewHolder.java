/*
 * Holds the views of one news row for NoticiasAdapter. The image view is optional and stays null
 * when the layout has no noticia_imagem id.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class NoticiaViewHolder {
    public final TextView title;
    public final TextView description;
    public final TextView date;
    public ImageView image;

    public NoticiaViewHolder(View view) {
        this.title = (TextView) view.findViewById(R.id.noticia_lista_titulo);
        this.description = (TextView) view.findViewById(R.id.noticia_lista_descricao);
        this.date = (TextView) view.findViewById(R.id.noticia_lista_data);
        // The id is resolved by name at run time, so a layout without that view still inflates.
        // getIdentifier returns 0 for an unknown name, and the image field then stays null.
        int imageId = view.getResources().getIdentifier("noticia_imagem", "id", view.getContext().getPackageName());
        if (imageId > 0) {
            this.image = (ImageView) view.findViewById(imageId);
        }
    }
}
