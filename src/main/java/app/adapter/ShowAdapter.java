/*
 * Binds a list of Espetaculo objects to rows of the show list, keeping each row's ShowHolder in
 * the view tag so it can be reused. Each bind loads the image with Picasso from the base URL plus
 * the image path, and sets the name and genre text. It then formats a showing period from the
 * start and end dates and sets a one-line synopsis. selectedPosition, -1 at first, picks the one
 * row passed to selecionar.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import base.ContextAdapter;
import app.model.Espetaculo;
import util.DateFormatter;

import java.util.List;

public final class ShowAdapter extends ContextAdapter {

    public final List items;
    public final LayoutInflater inflater;
    public int selectedPosition;

    public ShowAdapter(androidx.fragment.app.FragmentActivity context, List objects) {
        super(context);
        items = objects;
        inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        selectedPosition = -1;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (Espetaculo) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ShowHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.lista_espetaculos_celula, null);
            holder = new ShowHolder(convertView);
            // The period view's visibility is recorded right after inflation, before any bind can
            // change it. Because this tag is set only once per holder, a later GONE does not
            // switch the period off for good.
            holder.period.setTag(holder.period.getVisibility() == View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ShowHolder) convertView.getTag();
        }

        Espetaculo espetaculo = (Espetaculo) items.get(position);
        Picasso builder = Picasso.get();
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + espetaculo.imagePath);
        RequestCreator imageRequest = builder.load(uri);
        // The transparent placeholder replaces a recycled row's old picture while the new one
        // loads.
        imageRequest.placeholder(android.R.color.transparent);
        imageRequest.into(holder.image);

        holder.name.setText(espetaculo.name);
        holder.name.setMaxLines(2);
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
        Context context = this.context;
        final String genreTxt = espetaculo.getGenreText(context);

        holder.genre.setText(genreTxt);
        holder.genre.setMaxLines(1);
        holder.genre.setEllipsize(TextUtils.TruncateAt.END);
        // The period text is only touched if the view was visible when inflated; a layout that hides
        // it leaves it hidden.
        if(Boolean.TRUE.equals(holder.period.getTag())) {
            // A null start date, or one at or before time 0, hides the period.
            if(espetaculo.startDate != null && espetaculo.startDate.getTime() > 0) {
                final String startDate = DateFormatter.formatDate(context, espetaculo.startDate);
                String endDate = null;
                // The end date is added only when it is set, after time 0 and different from the
                // start, and periodo_entre_datas then combines the two. For equal start and end
                // dates, only the start date is shown.
                if(espetaculo.endDate != null && espetaculo.endDate.getTime() > 0 && espetaculo.startDate.getTime() != espetaculo.endDate.getTime()) {
                    endDate = DateFormatter.formatDate(context, espetaculo.endDate);
                    holder.period.setText(context.getString(R.string.periodo_entre_datas, startDate, endDate));
                } else {
                    holder.period.setText(startDate);
                }
                holder.period.setVisibility(View.VISIBLE);
            } else {
                holder.period.setVisibility(View.GONE);
            }
        }
        holder.synopsis.setText(espetaculo.synopsis);
        holder.synopsis.setMaxLines(1);
        holder.synopsis.setEllipsize(TextUtils.TruncateAt.END);

        if (selectedPosition == position) {
            selecionar(convertView);
        } else {
            desselecionar(convertView);
        }

        return convertView;
    }
}
