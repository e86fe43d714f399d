/*
 * Caches a row's child views: the constructor searches the inflated view once per id and stores
 * the results in final fields.
 */
package app.shopping.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Holds the title, subtitle, date and image views of one event row, looked up once when the row is
 * inflated.
 */
public final class EventHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView dateView;
    public final ImageView imageView;

    /**
     * findViewById returns null for an id absent from the given view, and the final field then
     * stays null.
     */
    public EventHolder(View view) {
        titleView = view.findViewById(R.id.evento_lista_nome);
        subtitleView = view.findViewById(R.id.evento_lista_descricao);
        dateView = view.findViewById(R.id.evento_lista_data_inicio);
        imageView = view.findViewById(R.id.evento_imagem);
    }
}
