/*
 * Feeds a two-level list of benefit sections to SectionedAdapter, where each Section supplies a
 * header title and a list of Promotion items. getGroupCount and getChildCount size the list from
 * sections_, and getGroupView binds a header TextView. getChildView inflates or recycles a row,
 * starts an image load, then fills the title, the points subtitle and the description. The
 * sections list is kept as passed in, so later changes to it are seen by later calls.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Promotion;
import app.shopping.menu.Section;
import app.store.StoreHandler;
import imaging.ImageLoader;
import imaging.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public final class BenefitsAdapter extends SectionedAdapter {

    /**
     * Sections are stored untyped and cast to Section on every access, so an element of any other
     * type fails with ClassCastException only when it is read.
     */
    public BenefitsAdapter(FragmentActivity activity, ArrayList sections) {
        super(activity);
        hostContext = activity;
        inflater = LayoutInflater.from(activity);
        sections_ = sections;
    }

    @Override
    public final int getChildCount(int groupPosition) {
        return ((Section) sections_.get(groupPosition)).items.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Items are cast to Promotion, so a section item of any other type throws here.
        return (Promotion) ((Section) sections_.get(groupPosition)).items.get(childPosition);
    }

    @Override
    public final void onItemIdRequested() {
    }

    @Override
    public final int getGroupCount() {
        return sections_.size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, View row) {
        BenefitCellHolder holder;

        // A row without a tag was not built by this method, so it is inflated again rather than
        // cast; a tagged row reuses its cached holder.
        if (row == null || row.getTag() == null) {
            row = inflater.inflate(R.layout.lista_beneficios_celula, null);
            holder = new BenefitCellHolder(row);
            row.setTag(holder);
        } else {
            holder = (BenefitCellHolder) row.getTag();
        }
        Promotion promotion = (Promotion) ((Section) sections_.get(groupPosition)).items.get(childPosition);

        // Clears any background a recycled row still carries before the new image request targets
        // the view.
        holder.image.setBackgroundResource(android.R.color.transparent);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image URL is the base URL followed by promotion.image, joined by plain string
        // concatenation.
        Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + promotion.image);
        ImageRequest imageRequest = new ImageRequest(imageLoader, uri);
        ImageView imageView = holder.image;
        StoreHandler imageCacheHandler = new StoreHandler(this, holder, 7);
        imageRequest.into(imageView, imageCacheHandler);

        holder.title.setText(promotion.title);
        double points = promotion.points;

        // Only positive points show the subtitle, and zero or less hides it. Both branches set
        // visibility, so a recycled row never keeps a points label from its previous promotion.
        if (points > 0) {
            holder.subtitle.setText(hostContext.getString(R.string.por_pontos, new Object[]{
                    String.valueOf(promotion.points)
            }));

            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // Only a null text hides the description; an empty string still leaves the view visible
        // with no text.
        if (promotion.text != null) {
            holder.description.setText(promotion.text);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public final View getGroupView(int groupPosition, View row) {
        // A recycled header is assumed to be a TextView; a null row inflates the benefits section
        // header layout.
        TextView linha = (TextView) row;

        if (linha == null)
            linha = (TextView) inflater.inflate(R.layout.lista_beneficios_secao, null);

        linha.setText(((Section) sections_.get(groupPosition)).title);
        return linha;
    }

    public final LayoutInflater inflater;
    public final List sections_;
    public final Context hostContext;
}
