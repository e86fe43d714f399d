/*
 * Lists social-media entries as rows of icon and label. getView reuses a tagged row or inflates a
 * new one, then sets the icon from the entry's drawable resource id and the name from its label.
 * The list is kept as passed in, and positions serve as ids.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.MidiaSocial;

import base.ContextAdapter;

import java.util.ArrayList;

public final class SocialMediaAdapter extends ContextAdapter
{

    public SocialMediaAdapter(FragmentActivity activity, ArrayList items)
    {
        super(activity);
        items_ = items;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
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
        return (long)position;
    }

    @Override
    public final View getView(int position, View row, ViewGroup viewGroup)
    {
        SocialHolder holder;

        // A row without a tag is inflated again instead of being cast.
        if(row == null || row.getTag() == null)
        {
            row = inflater.inflate(R.layout.lista_midias_sociais_celula, null);
            holder = new SocialHolder(row);

            row.setTag(holder);
        } else
        {
            holder = (SocialHolder)row.getTag();
        }

        // Elements must be MidiaSocial, or this cast throws.
        MidiaSocial midia = (MidiaSocial)getItem(position);

        holder.photo.setImageResource(midia.iconResId);
        holder.name.setText(midia.label);

        return row;
    }

    public final LayoutInflater inflater;
    public final ArrayList items_;
}
