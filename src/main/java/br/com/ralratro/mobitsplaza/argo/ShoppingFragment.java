/*
 * Fills the mall details view from getShopping(): it loads the photo and logo from the base URL
 * plus each relative path, then shows or hides each text field depending on whether its value is
 * present. Address, phone, email and website are also stored as their row's tag and set
 * dadosOpcionaisAdicionados to true; name, description and hours leave that flag alone. With no
 * ShopDetail the photo area is hidden and every other view is returned as the layout left it.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.GeofenceHelper;

import compat.DrawableCache;

import imaging.ImageLoader;
import imaging.ImageRequest;

import app.listeners.NoOpImageCallback;

import app.work.model.ThumbLoadListener;

import app.model.ShopDetail;

public class ShoppingFragment extends br.com.ralratro.mobitsplaza.ShoppingFragment {
    @Override
    public View preencherViewShopping(View view) {
        ImageView foto = view.findViewById(R.id.foto_shopping);
        ImageView logo = view.findViewById(R.id.logo_shopping);
        TextView descricao = view.findViewById(R.id.descricao_shopping);
        TextView endereco = view.findViewById(R.id.endereco_shopping);
        TextView horario = view.findViewById(R.id.horario_shopping);
        TextView site = view.findViewById(R.id.site_shopping);
        TextView titulo = view.findViewById(R.id.titulo_shopping);
        TextView telefone = view.findViewById(R.id.telefone_shopping);
        TextView email = view.findViewById(R.id.email_shopping);
        ProgressBar progressBar = view.findViewById(R.id.progressbar_img_shopping);
        RelativeLayout imgLayout = view.findViewById(R.id.layout_img_shopping);
        LinearLayout emailLayout = view.findViewById(R.id.layout_email_shopping);
        LinearLayout siteLayout = view.findViewById(R.id.layout_site_shopping);
        LinearLayout tituloLayout = view.findViewById(R.id.layout_titulo_shopping);
        LinearLayout telefoneLayout = view.findViewById(R.id.layout_telefone_shopping);
        LinearLayout enderecoLayout = view.findViewById(R.id.layout_endereco_shopping);
        LinearLayout descriptionLayout = view.findViewById(R.id.descricao_frag_shopping);

        ShopDetail shopping = getShopping();

        // urlFoto stays null when there is no ShopDetail, which sends control to the else branch
        // and hides the image area before the early return below.
        String urlFoto = null;
        if (shopping != null) {
            urlFoto = shopping.smartphoneImage;
        }

        if((urlFoto) != null && !urlFoto.isEmpty()) {
            // The first request only fetches the image with a callback that does nothing; the
            // second, with the same URL, loads it into the photo view and passes the progress bar,
            // the view and 28 to a GeofenceHelper as its callback.
            new ImageRequest(ImageLoader.get(),
                    Uri.parse(RalratroPlazaApplication.getBaseUrl() + urlFoto)
            ).fetch(new NoOpImageCallback());

            foto.setBackgroundColor(DrawableCache.getColor(getActivity(), R.color.fundo_imagem));
            new ImageRequest(ImageLoader.get(),
                    Uri.parse(RalratroPlazaApplication.getBaseUrl()+urlFoto)
            ).into(foto, new GeofenceHelper(this, progressBar, foto, 28));
        } else {
            imgLayout.setVisibility(View.GONE);
        }

        // Everything below dereferences shopping, so the method has to stop here when it is null;
        // the image block runs first so the photo area is still hidden in that case.
        if (shopping == null) {
            return view;
        }

        String logoUrl = shopping.logo;

        // A missing or empty logo path hides the logo view; otherwise it is loaded with a
        // ThumbLoadListener given this fragment, 10 and the view.
        if((logoUrl) != null && !logoUrl.isEmpty()) {
            new ImageRequest(ImageLoader.get(),
                    Uri.parse(RalratroPlazaApplication.getBaseUrl()+logoUrl)
            ).into(logo, new ThumbLoadListener(this, 10, logo));
        } else {
            logo.setVisibility(View.GONE);
        }

        // Description and name only toggle visibility; unlike the contact fields they set no tag
        // and do not touch dadosOpcionaisAdicionados.
        if (shopping.description != null && !shopping.description.isEmpty()) {
            descricao.setText(shopping.description);
            descricao.setVisibility(View.VISIBLE);
        } else {
            descricao.setVisibility(View.GONE);
        }

        // The raw address is kept as the row's tag as well as its text; the flag is only ever set
        // to true here, never reset, so it stays true if it was set earlier.
        if (shopping.address != null && !shopping.address.isEmpty()) {
            endereco.setText(shopping.address);
            enderecoLayout.setTag(shopping.address);
            enderecoLayout.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            enderecoLayout.setVisibility(View.GONE);
        }


        if (shopping.phone != null && !shopping.phone.isEmpty()) {
            telefone.setText(shopping.phone);
            telefoneLayout.setTag(shopping.phone);
            telefoneLayout.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else {
            telefoneLayout.setVisibility(View.GONE);
        }

        if (shopping.name != null && !shopping.name.isEmpty()) {
            titulo.setText(shopping.name);
            tituloLayout.setVisibility(View.VISIBLE);
        } else {
            tituloLayout.setVisibility(View.GONE);
        }


        // Unlike the fields above, a missing email hides the row only when the text view is also
        // empty, so text already in the view keeps the row visible.
        if (shopping.email != null && !shopping.email.isEmpty()) {
            email.setText(shopping.email);
            emailLayout.setTag(shopping.email);
            emailLayout.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else if (email.getText() == null || email.getText().length() == 0) {
            emailLayout.setVisibility(View.GONE);
        }

        // Same rule as email: a missing website hides the row only if the site view has no text
        // yet.
        if (shopping.website != null && !shopping.website.isEmpty()) {
            site.setText(shopping.website);
            siteLayout.setTag(shopping.website);
            siteLayout.setVisibility(View.VISIBLE);
            dadosOpcionaisAdicionados = true;
        } else if (site.getText() == null || site.getText().length() == 0) {
            siteLayout.setVisibility(View.GONE);
        }

        if (shopping.hours != null && !shopping.hours.isEmpty()) {
            // OR keeps the existing paint flags and adds subpixel text; the hours string is parsed
            // as HTML, so its markup is rendered rather than shown literally, and a missing value
            // hides the view only when it has no text.
            horario.setPaintFlags(horario.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            horario.setText(Html.fromHtml(shopping.hours, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
            horario.setVisibility(View.VISIBLE);
        } else if (horario.getText() == null || horario.getText().length() == 0) {
            horario.setVisibility(View.GONE);
        }

        return view;
    }
}
