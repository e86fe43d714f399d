/*
 * Shows a promotion's image. A non-empty relative imagemUrl is loaded asynchronously and made
 * clickable, while an empty one hides the image area and removes the content margins.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.ActionClickListener;
import app.backnav.GeofenceHelper;

import imaging.ImageRequest;
import imaging.ImageLoader;

public class PromocaoFragment extends br.com.ralratro.mobitsplaza.PromocaoFragment {
    @Override
    public void preencherImagemPromocao(View view) {
        ImageView promocaoImagemImageView = (ImageView) view.findViewById(R.id.promocao_imagem);
        ProgressBar progressImage = (ProgressBar) view.findViewById(R.id.promocao_imagem_progress);
        if (!TextUtils.isEmpty(promocao.imagemUrl)) {

            ImageLoader imageLoader = ImageLoader.getInstance();
            // imagemUrl is appended directly to the base URL, so it must carry any separator that
            // the base lacks.
            Uri to = Uri.parse(RalratroPlazaApplication.getBaseUrl() + promocao.imagemUrl);

            ImageRequest imageRequest = new ImageRequest(imageLoader, to);
            imageRequest.placeholder(android.R.color.transparent);
            // The transparent placeholder keeps the slot empty while the image loads; the
            // GeofenceHelper callback receives this fragment, the progress bar and the root view.
            imageRequest.into(promocaoImagemImageView, new GeofenceHelper(this, progressImage, view, 27));
            promocaoImagemImageView.setOnClickListener(new ActionClickListener(14, this));
        } else {
            view.findViewById(R.id.promocao_wrapper_img).setVisibility(View.GONE);
            // The cast requires wrapper_conteudo_promocao to sit inside a LinearLayout; zeroing
            // its margins closes the gap that the hidden image wrapper leaves.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.wrapper_conteudo_promocao).getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

    }
}
