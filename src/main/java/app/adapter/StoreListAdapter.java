/*
 * Binds stores grouped under StoreSection headers. getChildView inflates or reuses a row, sets the
 * name, picks a frame image by favorite state, and loads the store thumbnail. It then shows tag
 * icons for the showcase, promotion and coupon flags; the coupon icon also depends on the app-wide
 * coupon switch. Every row is bound unselected. Unlike the other adapters here, the class and
 * getChildView are not final.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Loja;
import app.shopping.menu.StoreSection;
import app.work.model.ThumbLoadListener;
import imaging.ImageLoader;
import imaging.ImageRequest;

import java.util.List;

public class StoreListAdapter extends SectionedAdapter {

    public StoreListAdapter(Context context, List sections) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sections_ = sections;
    }

    @Override
    public final int getChildCount(int groupPosition) {
        return ((StoreSection) sections_.get(groupPosition)).stores_.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((StoreSection) sections_.get(groupPosition)).stores_.get(childPosition);
    }

    @Override
    public final void onItemIdRequested() {
    }

    @Override
    public final int getGroupCount() {
        return sections_.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View row) {
        StoreListHolder holder;

        if (row == null || row.getTag() == null) {
            row = inflater.inflate(R.layout.lista_lojas_celula, null);
            // The holder receives the adapter so it can reach its context for the name-based
            // coupon view lookup.
            holder = new StoreListHolder(this, row);
            row.setTag(holder);
        } else {
            holder = (StoreListHolder) row.getTag();
        }

        Loja store = (Loja) ((StoreSection) sections_.get(groupPosition)).stores_.get(childPosition);
        holder.title.setText(store.name);
        holder.thumbImage.setBackgroundResource(android.R.color.transparent);
        // Both branches set the frame image, so recycled rows switch correctly between favorite
        // and non-favorite.
        if (store.favorite) {
            holder.backgroundThumb.setImageResource(2131231535);
        } else {
            holder.backgroundThumb.setImageResource(2131231555);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The thumbnail URL is the base URL followed by store.imagePath.
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + store.imagePath);
        ImageRequest imageRequest = new ImageRequest(imageLoader, uri);
        ImageView view = holder.thumbImage;
        ThumbLoadListener thumbLoadListener = new ThumbLoadListener(this, 9, holder);
        imageRequest.into(view, thumbLoadListener);

        ImageView paraDupl = new ImageView(context);
        paraDupl.setImageResource(2131231804);

        // The tags container shows when any of the three flags is set, so hasCoupon alone makes it
        // visible too. The showcase image re-reads favorite from the same list entry that store
        // already holds, to choose its background.
        if (store.hasShowcase || store.hasPromo || store.hasCoupon) {
            holder.tags.setVisibility(View.VISIBLE);

            if (store.hasShowcase) {
                holder.showcaseImage.setVisibility(View.VISIBLE);
                if (((Loja) ((StoreSection) sections_.get(groupPosition)).stores_.get(childPosition)).favorite) {
                    holder.showcaseImage.setBackgroundResource(2131231801);
                } else {
                    holder.showcaseImage.setBackgroundResource(2131231805);
                }
            } else {
                holder.showcaseImage.setVisibility(View.GONE);
            }

            if (store.hasPromo) {
                holder.promoImage.setVisibility(View.VISIBLE);
            } else {
                holder.promoImage.setVisibility(View.GONE);
            }
        } else {
            holder.tags.setVisibility(View.GONE);
        }

        // couponImage may be null, so it is skipped then. It shows only when the store has a
        // coupon and coupons are enabled app-wide.
        if (holder.couponImage != null) {
            if (store.hasCoupon && RalratroPlazaApplication.isCouponEnabled()) {
                holder.couponImage.setVisibility(View.VISIBLE);
            } else {
                holder.couponImage.setVisibility(View.GONE);
            }
        }
        // This adapter keeps no selection state, so every row is bound unselected.
        desselecionar(row);
        return row;
    }

    @Override
    public final View getGroupView(int groupPosition, View row) {
        TextView linha = (TextView) row;

        if (linha == null)
            linha = (TextView) inflater.inflate(R.layout.lista_secao, null);

        // Section titles here are plain strings, set directly rather than resolved as resource
        // ids.
        linha.setText(((StoreSection) sections_.get(groupPosition)).title);
        return linha;
    }

    public final LayoutInflater inflater;
    public final List sections_;
}
