/*
 * Builds event rows for a list adapter by reusing the holder stored in the view tag. Each row gets
 * a title, an optional subtitle, a formatted date or date range, a remote image and a selection
 * state. Dates are formatted through DateFormatter with a pattern taken from resources. A parse
 * failure hides the date line instead of failing the row.
 */
package app.shopping.lists;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import app.model.Evento;

import java.text.ParseException;


import y.DateFormatter;

public final class EventAdapter extends app.adapter.EventAdapter {

    public EventAdapter(androidx.fragment.app.FragmentActivity activity, java.util.List items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        EventHolder holder;

        // A recycled view that carries a tag already holds its EventHolder; otherwise a fresh row
        // is inflated and tagged.
        if (view != null && view.getTag() != null) {
            holder = (EventHolder) view.getTag();

        } else {
            view = inflater.inflate(R.layout.lista_eventos_celula, null);
            holder = new EventHolder(view);
            view.setTag(holder);
        }

        Evento evento = (Evento) items.get(position);

        TextView textNome = holder.titleView;
        TextView textData = holder.dateView;

        textNome.setText(evento.titulo);

        // An empty subtitle hides the line. A null subtitle would throw here.
        if (!evento.subtitulo.equals("")) {
            holder.subtitleView.setText(evento.subtitulo);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        try {
            // A period of "?" shows only the formatted end date. Otherwise both dates are
            // formatted and filled into the two placeholders of the period template.
            if (evento.getPeriodo().equals("?")) {
                textData.setText(DateFormatter.format(evento.dataFim, context.getResources().getString(R.string.destaques_formato_data_evento)));

            } else {
                String inicio = DateFormatter.format(evento.dataInicio, context.getResources().getString(R.string.destaques_formato_data_evento));
                String fim = DateFormatter.format(evento.dataFim, context.getResources().getString(R.string.destaques_formato_data_evento));
                textData.setText(context.getResources().getString(R.string.destaques_periodo_evento, inicio, fim));
            }
            textData.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
            textData.setVisibility(View.GONE);
        }

        Picasso imageLoader = Picasso.get();
        // The image path is appended to the application's base URL.
        Uri imageUri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + evento.imagem);
        RequestCreator request = imageLoader.load(imageUri);
        // The transparent placeholder clears a reused row's old picture while the new one loads.
        request.placeholder(android.R.color.transparent);
        request.into(holder.imageView);

        // Only the row at selectedPosition is drawn selected; every other row is explicitly
        // unselected because views are reused.
        if (selectedPosition == position) {
            selecionar(view);
        } else {
            desselecionar(view);
        }

        return view;
    }
}
