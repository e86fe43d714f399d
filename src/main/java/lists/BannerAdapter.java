/*
 * Feeds a RecyclerView with one page per entry of fotos: each bound page shows its spinner, asks
 * Picasso for the base URL joined to the path, and hides the spinner once Picasso reports success
 * or failure. The list is held by reference, as given to the constructor, so changes to it show
 * only after the caller notifies the adapter.
 */
package lists;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

/**
 * Horizontal pager of an offer's photos: one full-width page per photo path (relative to the base
 * URL), with a spinner until the photo arrives.
 */
public final class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.FotoHolder> {
    public final Context context;
    public final ArrayList<String> fotos;

    public BannerAdapter(Context context, ArrayList<String> fotos) {
        this.context = context;
        this.fotos = fotos;
    }

    @Override
    public int getItemCount() {
        return fotos.size();
    }

    @Override
    public FotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.galeria_fotos_oferta_celula, parent, false);
        // The layout params are replaced so that each page fills the pager in both directions,
        // whatever the inflated cell declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final FotoHolder holder, int position) {
        String path = fotos.get(position);
        // An empty or null path loads nothing; the spinner is hidden so the page does not show it
        // spinning forever.
        if (TextUtils.isEmpty(path)) {
            holder.progress.setVisibility(View.GONE);
            return;
        }
        // Holders are recycled, so the spinner is switched back on at every bind; otherwise a
        // reused page would show no spinner while its new photo loads.
        holder.progress.setVisibility(View.VISIBLE);
        // The path is appended to the base URL with no separator added, so any slash between the
        // two must already be in one of them.
        Picasso.get().load(Uri.parse(RalratroPlazaApplication.getBaseUrl() + path))
                .placeholder(android.R.color.transparent)
                .into(holder.foto, new Callback() {
                    // Both outcomes hide the spinner, so a failed download leaves the transparent
                    // placeholder rather than an endless spinner.
                    @Override
                    public void onSuccess() {
                        holder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progress.setVisibility(View.GONE);
                    }
                });
    }

    public static final class FotoHolder extends RecyclerView.ViewHolder {
        public final ImageView foto;
        public final ProgressBar progress;

        public FotoHolder(View view) {
            super(view);
            foto = view.findViewById(R.id.oferta_galeria_foto);
            progress = view.findViewById(R.id.oferta_galeria_foto_progress);
        }
    }
}
