/*
 * Binds a list of Evento objects to rows of the event list, keeping each row's EventHolder in the
 * view tag so it can be reused. getView fills in the name and a description capped at three lines.
 * It then formats the date range and, when the layout has an image view, loads the image with
 * Picasso from the application's base URL plus the event's image path. selectedPosition picks the
 * one row that goes through selecionar; every other row goes through desselecionar.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import base.ContextAdapter;
import app.model.Evento;
import util.DateFormatter;

import app.work.model.ThumbLoadListener;

import java.text.ParseException;
import java.util.List;

public class EventAdapter extends ContextAdapter {
    public final List items;
    public final LayoutInflater inflater;
    public int selectedPosition;

    public EventAdapter(androidx.fragment.app.FragmentActivity context, List list) {
        super(context);
        this.items = list;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Positions start at 0, so -1 matches no row and nothing is selected at first.
        this.selectedPosition = -1;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return (Evento) this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        EventHolder holder;
        // A recycled view without a tag is inflated again, because the holder can only be read
        // back from the tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.inflater.inflate(R.layout.lista_eventos_celula, null);
            holder = new EventHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder) convertView.getTag();
        }

        Evento evento = (Evento) this.items.get(position);
        holder.name.setText(evento.name);
        holder.description.setText(evento.description);
        holder.description.setMaxLines(3);

        // Both dates use the formato_data_evento pattern. A ParseException skips the rest of the
        // date binding for that row.
        try {
            holder.endDate.setText(DateFormatter.reformatDate(evento.endDate, context.getString(R.string.formato_data_evento)));
            // When the event reports its start text as "?", only the end date is shown, and the
            // connector between the two dates is hidden along with the start date.
            if (evento.getStartDateText().equals("?")) {
                holder.connector.setVisibility(View.GONE);
                holder.startDate.setVisibility(View.GONE);
            } else {
                holder.connector.setVisibility(View.VISIBLE);
                holder.startDate.setVisibility(View.VISIBLE);
                holder.startDate.setText(DateFormatter.reformatDate(evento.startDate, context.getString(R.string.formato_data_evento)));
            }
        }
        catch (ParseException ignored) {
        }

        if (holder.image != null) {
            // The background is reset to transparent on every bind, for new and recycled rows
            // alike.
            holder.image.setBackgroundResource(android.R.color.transparent);
            Picasso builder = Picasso.get();
            ImageView imageView = holder.image;
            Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + evento.imagePath);
            RequestCreator imageRequest = builder.load(uri);
            imageRequest.into(imageView, new ThumbLoadListener(this, 13, holder));
        }

        if (this.selectedPosition == position) {
            selecionar(convertView);
        } else {
            desselecionar(convertView);
        }

        return convertView;
    }
}
