/*
 * Feeds SectionedAdapter a list of ItemGroup sections. Each section is shown as a title header
 * followed by its FieldBundle items. Item rows show the bundle's second field as the title and its
 * first field as the subtitle, and they reuse a BuscaViewHolder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.FieldBundle;
import app.model.ItemGroup;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends SectionedAdapter {

    public final LayoutInflater inflater;
    public final List sections;

    public SearchResultsAdapter(Context context, ArrayList secoes) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.sections = secoes;
    }

    @Override
    public final int getChildCount(int groupPosition) {
        return ((ItemGroup)this.sections.get(groupPosition)).items.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition){
        return ((ItemGroup)this.sections.get(groupPosition)).items.get(childPosition);
    }

    /**
     * Item ids need no extra work here, because SectionedAdapter returns 0 for every id
     * regardless.
     */
    @Override
    public final void onItemIdRequested() {
    }

    @Override
    public final int getGroupCount() {
        return this.sections.size();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, View view) {
        final BuscaViewHolder holder;
        if (view != null && view.getTag() != null) {
            holder = (BuscaViewHolder) view.getTag();
        }
        else {
            view = this.inflater.inflate(R.layout.lista_busca_celula, null);
            holder = new BuscaViewHolder(view);
            view.setTag(holder);
        }

        final FieldBundle item = (FieldBundle) ((ItemGroup)this.sections.get(groupPosition)).items.get(childPosition);
        holder.title.setText(item.second);

        // The subtitle is hidden when the first field holds the text "null". The comparison
        // ignores case, so "NULL" hides it too.
        if (!item.first.equalsIgnoreCase("null")) {
            holder.subtitle.setText(item.first);
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        else {
            holder.subtitle.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final View getGroupView(int groupPosition, View view) {
        // Casting the recycled view to TextView relies on SectionedAdapter giving headers their
        // own view type, so only header views are handed back here.
        TextView textView = (TextView) view;
        if (textView == null) {
            textView = (TextView) this.inflater.inflate(R.layout.lista_secao, null);
        }
        textView.setText(((ItemGroup)this.sections.get(groupPosition)).title);
        return textView;
    }
}
