/*
 * A ViewPager adapter that shows one campaign image per page for ListarCuponsActivity.
 * instantiateItem inflates a page and loads the image from the base URL plus the item's image path
 * into the ImageView, passing a GeofenceHelper that also gets the placeholder layout. It then
 * attaches a click listener that carries the page position. The inflated page view is also the key
 * object returned to the pager, so isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.GeofenceHelper;
import imaging.ImageLoader;
import imaging.ImageRequest;
import java.util.ArrayList;
import model.Campanha;
import androidx.viewpager.widget.PagerAdapter;

public final class CampaignPagerAdapter extends PagerAdapter {

    public final ListarCuponsActivity activity;
    public final ArrayList items;
    public final LayoutInflater inflater;

    public CampaignPagerAdapter(ListarCuponsActivity activity, Context context, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // The page count comes from the activity's campanhasList, while instantiateItem reads from
        // items, so both lists must keep the same length.
        return this.activity.campanhasList.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = this.inflater.inflate(R.layout.campanha_pager_item,container, false);
        RelativeLayout pagerItem = itemView.findViewById(R.id.campanha_pager_item_id);
        ImageView imageView = itemView.findViewById(R.id.campanha_imageview);
        LinearLayout placeHolder = itemView.findViewById(R.id.campanha_placeholder);
        // Clips the page content to the view's outline, so the image cannot draw outside the
        // item's shape.
        pagerItem.setClipToOutline(true);
        ImageLoader loader = ImageLoader.getInstance();
        // Each item is cast to app.model.Community, and its image path is appended directly to the
        // base URL with no separator added.
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + ((app.model.Community) this.items.get(position)).image);
        ImageRequest image = new ImageRequest(loader, uri);
        image.into(imageView,new GeofenceHelper(this,imageView,placeHolder,21));
        pagerItem.setOnClickListener(new CampaignClickListener(position,0,this));
        // The pager does not add pages itself, so the view must be attached to the container here
        // and returned as the page's key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
