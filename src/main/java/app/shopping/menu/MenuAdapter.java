/*
 * Adapts a list of MenuItem2 entries for a spinner. Each entry's title fills the text1 label of a
 * recycled cell, and a non-zero drawable resource replaces the label's left compound drawable.
 * Closed and drop-down cells use separate layouts and holder classes. The holders are kept as view
 * tags so a recycled view skips the lookup.
 */
package app.shopping.menu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.List;

public final class MenuAdapter extends BaseAdapter implements SpinnerAdapter {
    public final Context context;
    /**
     * This is a raw list, and every element must be a MenuItem2 or the casts below throw.
     */
    public final List items;

    public final LayoutInflater inflater;

    public MenuAdapter(Context context2, List list) {
        this.context = context2;
        this.items = list;
        this.inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        DropDownHolder holder;
        // A view without a tag is inflated fresh and given a holder; otherwise its cached holder
        // is reused.
        if (view == null || view.getTag() == null) {
            view = this.inflater.inflate(R.layout.item_menu_dropdown_celula, parent, false);
            holder = new DropDownHolder(view);
            view.setTag(holder);
        } else {
            holder = (DropDownHolder) view.getTag();
        }
        MenuItem2 item = (MenuItem2) this.items.get(position);
        holder.label.setText(item.title);
        if (item.iconResId != 0) {
            TextView label = holder.label;
            // The layout must already give the label a left compound drawable, whose bounds size
            // the new icon. If it has none, this line throws a NullPointerException.
            Rect bounds = label.getCompoundDrawables()[0].getBounds();
            Drawable drawable = this.context.getResources().getDrawable(item.iconResId, null);
            drawable.setBounds(bounds);
            label.setCompoundDrawables(drawable, null, null, null);
        }
        return view;
    }

    @Override
    public final Object getItem(int position) {
        return (MenuItem2) this.items.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        MenuItemHolder holder;
        if (view == null || view.getTag() == null) {
            // Inflated without a parent, unlike the drop-down cell.
            view = this.inflater.inflate(R.layout.item_menu_celula, null);
            holder = new MenuItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) view.getTag();
        }
        MenuItem2 item = (MenuItem2) this.items.get(position);
        holder.label.setText(item.title);
        // The closed cell takes its icon from textResId, while the drop-down cell uses iconResId.
        if (item.textResId != 0) {
            TextView label = holder.label;
            Rect bounds = label.getCompoundDrawables()[0].getBounds();
            Drawable drawable = this.context.getResources().getDrawable(item.textResId, null);
            drawable.setBounds(bounds);
            label.setCompoundDrawables(drawable, null, null, null);
        }
        return view;
    }

    @Override
    public final boolean isEmpty() {
        return this.items.size() == 0;
    }
}
