/*
 * Shows a list of ContactAction items as RecyclerView rows. Each row has an icon, a label, a title
 * picked by contact kind, and a button that passes the item to a ContactClickListener. Rows are
 * inflated from contatos_servicos_celula and wrapped in ContactHolder. Each bind replaces the
 * owning ServicesAdapter's dialogHelper with a new IntentHelper, so the parent's helper always
 * belongs to the row bound most recently.
 */
package app.shopping.lists;

import android.view.ViewGroup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.adapter.ServicesAdapter;
import app.listeners.ContactClickListener;
import app.model.ContactAction;

import java.util.ArrayList;
import java.util.List;

import app.shopping.menu.IntentHelper;

public final class ContactAdapter extends RecyclerView.Adapter {

    public final ServicesAdapter parentAdapter;
    public final List<ContactAction> items;
    public final LayoutInflater inflater;

    public ContactAdapter(ServicesAdapter baseAdapter, Context context, ArrayList<ContactAction> list) {
        this.parentAdapter = baseAdapter;
        this.items = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are simply the positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only hands back a holder to the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        ContactHolder holder = (ContactHolder) v;

        final ContactAction item = items.get(position);
        // Casting requires the parent adapter's context to be an Activity; any other context
        // throws ClassCastException here.
        this.parentAdapter.dialogHelper = new IntentHelper((Activity) this.parentAdapter.context);
        int icon = item.iconRes;
        // Marking the holder non-recyclable keeps the bound title and listener tied to this row.
        holder.setIsRecyclable(false);
        holder.contactButton.setVisibility(View.VISIBLE);
        holder.contactIcon.setImageResource(icon);
        holder.descriptionView.setText(item.label);

        // Kinds 1 to 4 choose phone, WhatsApp, email or site titles; any other kind leaves the
        // title as inflated.
        switch (item.kind) {
            case 1:
                holder.titleView.setText(R.string.contato_tipo_telefone);
                break;
            case 2:
                holder.titleView.setText(R.string.contato_tipo_whatsapp);
                break;
            case 3:
                holder.titleView.setText(R.string.contato_tipo_email);
                break;
            case 4:
                holder.titleView.setText(R.string.contato_tipo_site);
                break;
        }
        // The listener keeps the helper created during this bind together with this row's item.
        holder.contactButton.setOnClickListener(new ContactClickListener(this.parentAdapter.dialogHelper, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.contatos_servicos_celula, parent, false);
        return new ContactHolder(v);
    }
}
