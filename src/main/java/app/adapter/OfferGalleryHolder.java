/*
 * Keeps the photo and progress-bar views of one gallery cell, so OfferGalleryAdapter finds them
 * once per inflated row and reuses them through the row's tag.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class OfferGalleryHolder
{

    public OfferGalleryHolder(View row)
    {
        photo = (ImageView)row.findViewById(R.id.oferta_galeria_foto);
        progress = (ProgressBar)row.findViewById(R.id.oferta_galeria_foto_progress);
    }

    public final ImageView photo;

    public final ProgressBar progress;
}
