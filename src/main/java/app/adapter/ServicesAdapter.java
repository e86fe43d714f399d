/*
 * Shows a list of Establishment objects as a sectioned list. Each establishment is a header row
 * with icon, name, HTML description and location, and each of its contacts is a child row with one
 * button. Header rows reuse a ServiceHolder and contact rows reuse a ContactServiceHolder; both
 * are kept in the view tag and are given this adapter so they can resolve resource ids. The
 * divider rules across both row kinds give only the last row of the whole list a closing divider.
 */
package app.adapter;

import com.squareup.picasso.RequestCreator;

import com.squareup.picasso.Picasso;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.shopping.menu.IntentHelper;
import app.listeners.ContactClickListener;
import app.model.ContactAction;
import app.model.Establishment;

import java.util.ArrayList;
import java.util.List;

public final class ServicesAdapter extends SectionedAdapter {

    /**
     * Replaced by a new IntentHelper on every getChildView call, and handed to that row's
     * ContactClickListener.
     */
    public IntentHelper dialogHelper;
    public final Context context;
    public final LayoutInflater inflater;
    public final List sections;

    public ServicesAdapter(Context context, List estabelecimentos) {
        super(context);
        this.context = context;
        this.sections = estabelecimentos;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public final int getChildCount(int groupPosition) {
        return ((Establishment)this.sections.get(groupPosition)).contacts.size();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((Establishment)this.sections.get(groupPosition)).contacts.get(childPosition);
    }

    @Override
    public final void onItemIdRequested() {
    }

    @Override
    public final int getGroupCount() {
        return this.sections.size();
    }

    @Override
    public final View getChildView(int position, int position2, View view) {
        // This is the contacts list of the establishment at the group position; position2 is the
        // index within it.
        final ArrayList opening_hours = ((Establishment)this.sections.get(position)).contacts;
        final ContactAction action = (ContactAction)opening_hours.get(position2);
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        this.dialogHelper = new IntentHelper((Activity)this.context);
        final ContactServiceHolder holder;
        if (view != null && view.getTag() != null) {
            holder = (ContactServiceHolder) view.getTag();
        }
        else {
            view = this.inflater.inflate(R.layout.contatos_servicos_celula, null);
            holder = new ContactServiceHolder(this, view);
            view.setTag(holder);
        }
        if (holder.divider != null) {
            final int size = opening_hours.size();
            final View iterator = holder.divider;
            int visibility;
            // Example: with three establishments whose last one has two contacts, only the row at
            // group 2, child 1 shows this divider.
            if (position2 == size - 1 && position == this.sections.size() - 1) {
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            iterator.setVisibility(visibility);
        }
        holder.contactButton.setVisibility(View.VISIBLE);
        holder.contactButton.setCompoundDrawablesWithIntrinsicBounds(
                action.iconRes, 0, 0, 0);
        holder.contactButton.setText(action.label);
        // A new listener on each bind ties the recycled button to this row's action rather than to
        // the previous row's.
        holder.contactButton.setOnClickListener(new ContactClickListener(this.dialogHelper, action));
        return view;
    }

    @Override
    public final View getGroupView(int position, View view) {
        final Establishment establishment = (Establishment) this.sections.get(position);
        final ServiceHolder holder;
        if (view != null && view.getTag() != null) {
            holder = (ServiceHolder) view.getTag();
        }
        else {
            view = this.inflater.inflate(R.layout.servicos_shopping_celula, null);
            holder = new ServiceHolder(this, view);
            view.setTag(holder);
        }

        if (holder.serviceDivider != null) {
            // The service divider is hidden for the first establishment and shown for every later
            // one.
            boolean isFirstGroup = position == 0;
            if (!isFirstGroup) {
                holder.serviceDivider.setVisibility(View.VISIBLE);
            } else {
                holder.serviceDivider.setVisibility(View.GONE);
            }
        }

        if (holder.lastDivider != null) {
            // A header shows the closing divider only when it is the last establishment and has no
            // contacts; otherwise the last contact row carries it.
            if (establishment.contacts.size() == 0 && position == this.sections.size() - 1) {
                holder.lastDivider.setVisibility(View.VISIBLE);
            } else {
                holder.lastDivider.setVisibility(View.GONE);
            }
        }

        // Icons are loaded from establishment.icon as given, without the base URL that the other
        // adapters prepend. A null or empty icon hides the image.
        if (establishment.icon != null && !establishment.icon.isEmpty()) {
            RequestCreator imageRequest = Picasso.get().load(establishment.icon);
            // fit() defers the resize to the view's size; centerInside() throws the same
            // IllegalStateException when centerCrop was already set.
            imageRequest.fit();
            imageRequest.centerInside();
            imageRequest.placeholder(android.R.color.transparent);
            imageRequest.into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        if (establishment.name != null && !establishment.name.isEmpty()) {
            holder.title.setText(establishment.name);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (establishment.description != null && !establishment.description.isEmpty()) {
            // The description is parsed as HTML, so its markup is rendered rather than shown as
            // text.
            holder.description.setText(Html.fromHtml(establishment.description, 63));
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        if (establishment.location != null && !establishment.location.isEmpty()) {
            holder.location.setText(establishment.location);
            holder.location.setVisibility(View.VISIBLE);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        return view;
    }

}
