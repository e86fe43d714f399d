/*
 * Fills an event detail view from the inherited evento, covering its name, its date or date range,
 * its description, a banner image and a site button, and hides each part whose data is missing.
 * Date patterns come from string resources, and a parse failure hides the date line without
 * stopping the rest of the setup. The banner is fetched with Picasso from the application base URL
 * plus the image path, with a GeofenceHelper as the load callback. The inherited
 * exibirBotoesCompartilhamentoCalendario runs last, and the same rootView is returned.
 */
package br.com.ralratro.mobitsplaza.argo;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backnav.ActionClickListener;
import app.backnav.GeofenceHelper;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;


import java.text.ParseException;

import util.DateFormatter;

public class EventoFragment extends br.com.ralratro.mobitsplaza.EventoFragment
{
    @Override
    public View preencherTelaComEvento(View rootView)
    {
        ((TextView)rootView.findViewById(R.id.evento_nome)).setText(evento.nome);
        TextView periodoDoEvento = (TextView)rootView.findViewById(R.id.evento_data);
        try
        {
            // A period of "?" shows only the end date. Any other period formats both dates with
            // the same pattern and inserts them into the destaques_periodo_evento template.
            if (evento.getPeriodo().equals("?"))
                periodoDoEvento.setText(DateFormatter.format(this.evento.dataFim, requireContext().getResources().getString(R.string.destaques_formato_data_evento)));
            else
                periodoDoEvento.setText(requireContext().getResources().getString(R.string.destaques_periodo_evento,
                        DateFormatter.format(this.evento.dataInicio, requireContext().getResources().getString(R.string.destaques_formato_data_evento)),
                        DateFormatter.format(this.evento.dataFim, requireContext().getResources().getString(R.string.destaques_formato_data_evento))));
        }
        catch (ParseException e)
        {
            // DateFormatter.format can throw ParseException; hiding the date line lets the
            // description, banner and button setup below still run.
            e.printStackTrace();
            periodoDoEvento.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.evento.descricao))
            ((TextView)rootView.findViewById(R.id.evento_descricao)).setText(this.evento.descricao);
        else
            ((TextView)rootView.findViewById(R.id.evento_descricao)).setVisibility(View.GONE);

        ImageView banner = (ImageView)rootView.findViewById(R.id.evento_imagem);
        if (!TextUtils.isEmpty(this.evento.imagem))
        {
            Picasso il = Picasso.get();
            // The image path is appended directly to the base URL, so any separator must already
            // be part of one of them.
            Uri imgSource = Uri.parse(RalratroPlazaApplication.getBaseUrl() + this.evento.imagem);
            RequestCreator ir = il.load(imgSource);
            // A transparent placeholder keeps the banner slot blank until the download completes.
            ir.placeholder(android.R.color.transparent);
            ir.into(banner, new GeofenceHelper(this, banner, rootView, 26));
        }
        else
        {
            // Without a banner, the content wrapper's margins are zeroed. The cast requires that
            // wrapper's layout params to be LinearLayout.LayoutParams.
            banner.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams)rootView.findViewById(R.id.wrapper_conteudo_evento).getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        if (!TextUtils.isEmpty(this.evento.urlSite))
        {
            Button btnAcessarSite = (Button)rootView.findViewById(R.id.evento_bt_site);
            // The button keeps its layout text unless textoSite is non-empty; the
            // lower_case_text_button flag then decides whether it is lowercased with the default
            // locale.
            if (this.evento.textoSite != null && !this.evento.textoSite.isEmpty())
                if (getResources().getBoolean(R.bool.lower_case_text_button))
                {
                    btnAcessarSite.setText(this.evento.textoSite.toLowerCase());
                }
                else
                {
                    btnAcessarSite.setText(this.evento.textoSite);
                }
            btnAcessarSite.setOnClickListener(new ActionClickListener(12, this));
        }
        else
        {
            rootView.findViewById(R.id.evento_bt_site).setVisibility(View.GONE);
        }
        exibirBotoesCompartilhamentoCalendario(rootView);
        return rootView;
    }
}
