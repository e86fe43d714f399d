/*
 * Supplies a flat list of image paths to a gallery view. getView inflates or reuses a cell, and
 * for a non-empty path loads the image from the base URL into the photo view with a transparent
 * placeholder. A null or empty path starts no load and only hides the progress bar. Positions
 * double as item ids.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.work.model.ThumbLoadListener;
import imaging.ImageLoader;
import imaging.ImageRequest;
import base.ContextAdapter;

import java.util.ArrayList;

public final class OfferGalleryAdapter extends ContextAdapter
{

    public OfferGalleryAdapter(Context context, ArrayList items)
    {
        super(context);
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        items_ = items;
    }

    @Override
    public final int getCount()
    {
        return items_.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items_.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids equal positions, so an id follows the slot, not the path, when items_ changes.
        return (long)position;
    }

    @Override
    public final View getView(int position, View row, ViewGroup viewgroup)
    {
        OfferGalleryHolder holder;

        if(row == null || row.getTag() == null)
        {
            row = inflater.inflate(R.layout.galeria_fotos_oferta_celula, null);
            holder = new OfferGalleryHolder(row);

            row.setTag(holder);
        } else
        {
            holder = (OfferGalleryHolder)row.getTag();
        }
        // Elements must be Strings, or this cast throws.
        final String path = (String)getItem(position);
        if(!TextUtils.isEmpty(path))
        {
            // Stops any animation left on a recycled photo view before the new load is attached.
            holder.photo.clearAnimation();
            ImageLoader imageLoader = ImageLoader.getInstance();
            Uri uri = Uri.parse((new StringBuilder()).append(RalratroPlazaApplication.getBaseUrl()).append(path).toString());
            ImageRequest imageRequest = new ImageRequest(imageLoader, uri);
            imageRequest.placeholder(android.R.color.transparent);
            ImageView imageView = holder.photo;
            // The callback receives this adapter, the constant 8 and the holder, so it can reach
            // both the photo and the progress views.
            ThumbLoadListener imageCacheHandler = new ThumbLoadListener(this, 8, holder);
            imageRequest.into(imageView, imageCacheHandler);
        } else
        {
            // With no path, no load starts, so the progress bar is hidden here directly.
            holder.progress.setVisibility(View.GONE);
        }
        return row;
    }

    public final LayoutInflater inflater;
    public final ArrayList items_;
}
