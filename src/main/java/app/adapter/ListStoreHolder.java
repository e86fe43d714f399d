/*
 * Looks up the title, thumbnail and background image views of one store list row; the title is
 * found through the framework's text1 id.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class ListStoreHolder {
    public final ImageView background;
    public final ImageView thumb;
    public final TextView title;

    public ListStoreHolder(View view) {
        this.title = (TextView) view.findViewById(android.R.id.text1);
        this.thumb = (ImageView) view.findViewById(R.id.lista_lojas_img_thumb);
        this.background = (ImageView) view.findViewById(R.id.lista_lojas_bkg_thumb);
    }
}
