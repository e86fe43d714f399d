/*
 * Binds a list of Promocao objects to rows of the promotion list, keeping each row's
 * PromocaoViewHolder in the view tag so it can be reused. Each bind starts a Picasso image load
 * and sets the title. When there is a store, its name is shown as the subtitle. The description is
 * filled only where the layout keeps it visible. selectedPosition, -1 at first, picks the one row
 * passed to selecionar.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import base.ContextAdapter;
import app.model.Promocao;

import app.work.model.ThumbLoadListener;

import java.util.List;

public class PromotionAdapter extends ContextAdapter {

    public final List items;
    public final LayoutInflater inflater;
    public int selectedPosition;

    public PromotionAdapter(androidx.fragment.app.FragmentActivity context, List objects) {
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
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PromocaoViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.lista_promocoes_celula, null);
            holder = new PromocaoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PromocaoViewHolder) convertView.getTag();
        }

        Promocao promocao = (Promocao) getItem(position);

        holder.image.setBackgroundResource(android.R.color.transparent);
        Picasso builder = Picasso.get();
        // The path prefers thumbPath, then imagePath. With an empty thumbPath and an imagePath of
        // "a.jpg", the base URL plus "a.jpg" is loaded; with neither set, the base URL alone is
        // loaded.
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl()
                + (!TextUtils.isEmpty(promocao.thumbPath) ? promocao.thumbPath : !TextUtils.isEmpty(promocao.imagePath) ? promocao.imagePath : ""));
        RequestCreator imageRequest = builder.load(uri);
        imageRequest.into(holder.image, new ThumbLoadListener(this, 14, holder));

        holder.title.setText(promocao.title);

        if (promocao.store != null) {
            holder.subtitle.setText(promocao.store.name);
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            // Hiding the subtitle keeps a recycled row from showing the store name of a previous
            // promotion.
            holder.subtitle.setVisibility(View.GONE);
        }

        // A layout that starts the description as GONE never gets its text set or its line limit
        // applied, because nothing here changes that visibility.
        if (holder.description.getVisibility() != View.GONE) {
            holder.description.setText(promocao.description);
            holder.description.setMaxLines(2);
        }

        if (position == selectedPosition) {
            selecionar(convertView);
        } else {
            desselecionar(convertView);
        }

        return convertView;
    }
}
