/*
 * Shows an event's details and lets the user share it or add it to the calendar. The event comes
 * from the fragment arguments. preencherTelaComEvento fills the date header, title, description
 * and site button, and starts a Picasso image load into a Target. Calendar and site actions go to
 * the host activity, which onAttach requires to implement FuncoesLojaListener. Sharing builds a
 * text from the title, a day-and-month period, a hashtag and a link, and attaches the event image
 * when imagemEvento holds one.
 */
package br.com.ralratro.mobitsplaza;

import com.squareup.picasso.Target;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import util.DateFormatter;


import app.model.Evento;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventoFragment extends RalratroPlazaFragment {

    public static final String EVENTO = "evento";
    private static final String NOME_ARQUIVO = "arq_share_evento";
    private static final String PROTOCOLO_FILE = "file://";
    Bitmap imagemEvento;
    FuncoesLojaListener listener;
    public Evento evento;
    /**
     * Held in a field because Picasso keeps only a weak reference to its Target, so a local could
     * be collected before the load finishes.
     */
    private Target target;

    /**
     * Builds the share text from the event dates in yyyy-MM-dd form. Each pair is parsed end
     * first, so when only the start fails the end day and month are kept and the start becomes
     * "?". When the end fails, both become "?".
     */
    private void escolherCompartilhamento() {
        Context activity = getActivity();
        DateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat formatoDia = new SimpleDateFormat("dd");
        new Date();
        new Date();
        String diaFim = "?";
        String diaInicio;
        try {
            diaFim = formatoDia.format(formatoData.parse(evento.dataFim));
            diaInicio = formatoDia.format(formatoData.parse(evento.dataInicio));
        } catch (ParseException e) {
            Log.w(Evento.class.getSimpleName(), "Erro ao parsear o dia.");
            diaInicio = "?";
        }
        // nomes dos meses em portugues apenas para esse idioma, senao em ingles
        Locale locale = Locale.getDefault();
        DateFormat formatoMes = new SimpleDateFormat("MMMM", !locale.getLanguage().equals("pt") ? new Locale("en") : locale);
        String mesFim = "?";
        String mesInicio;
        try {
            mesFim = formatoMes.format(formatoData.parse(evento.dataFim));
            mesInicio = formatoMes.format(formatoData.parse(evento.dataInicio));
        } catch (ParseException e) {
            Log.w(Evento.class.getSimpleName(), "Erro ao parsear o mes.");
            mesInicio = "?";
        }
        // Equal month names pick the one-month text, for example days 05 and 12 followed by the
        // month once; two "?" months also land here. A start of "?" with a real end shows only the
        // end date, and anything else shows both days and months.
        String periodo;
        if (mesInicio.equals(mesFim)) {
            periodo = activity.getString(R.string.periodo_entre_datas_mesmo_mes, diaInicio, diaFim, mesFim);
        } else if (mesInicio.equals("?")) {
            periodo = activity.getString(R.string.data_extenso, diaFim, mesFim);
        } else {
            periodo = activity.getString(R.string.periodo_entre_datas_meses_diferentes, diaInicio, mesInicio, diaFim, mesFim);
        }
        // An empty event URL is replaced by the shopping centre's default URL.
        String mensagemCompartilhar = String.format("%s %s %s", evento.titulo, periodo, activity.getString(R.string.hashtagappshopping))
                + "\n" + (evento.url.equals("") ? getString(R.string.url_shopping) : evento.url);

        // Registrar o compartilhamento.
        final Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(R.string.ga_evento)));
        bundle.putString("item_nome", truncarFirebase(evento.titulo));
        bundle.putString("meio", truncarFirebase(getString(R.string.ga_sistema)));
        getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        // Sharing with the image falls back to text only when getImageUri or requireContext fails.
        // One case is MediaStore returning a null path, which Uri.parse rejects with a
        // NullPointerException; another is a detached fragment.
        if (imagemEvento != null) {
            try {
                compartilharComImagem(evento.titulo, mensagemCompartilhar, getImageUri(requireContext(), imagemEvento));
            } catch (NullPointerException | IllegalStateException e) {
                compartilhar(evento.titulo, mensagemCompartilhar);
            }
        } else {
            compartilhar(evento.titulo, mensagemCompartilhar);
        }
    }

    /**
     * MediaStore.Images.Media.insertImage stores the bitmap in the shared image collection and
     * returns its URI as a string, or null on failure.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void compartilhar() {
        escolherCompartilhamento();
    }

    public void exibirBotoesCompartilhamentoCalendario(View view) {
        view.findViewById(R.id.evento_bt_compartilhar).setOnClickListener(v -> compartilhar());
        view.findViewById(R.id.evento_bt_calendario).setOnClickListener(v -> listener.adicionarEventoCalendario());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FuncoesLojaListener, since the calendar and site
            // buttons call it; any other host fails here with a message naming it.
            listener = (FuncoesLojaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // evento must arrive in the arguments under EVENTO, because onCreateView dereferences it
        // at once.
        if (getArguments() != null) {
            evento = (Evento) getArguments().getParcelable(EVENTO);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frag = inflater.inflate(R.layout.evento_frag, container, false);
        return preencherTelaComEvento(frag);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.registrarTela(requireActivity(), requireActivity().getApplication().getString(R.string.ga_evento));
    }

    /**
     * The end date is always written; the start date and connector show only when getPeriodo() is
     * not "?". A ParseException from DateFormatter leaves the remaining header views as the layout
     * defines them.
     */
    public void preencherCabecalho(View view) {
        try {
            TextView conector = view.findViewById(R.id.evento_lista_conector);
            TextView dataInicio = view.findViewById(R.id.evento_lista_data_inicio);
            TextView dataFim = view.findViewById(R.id.evento_lista_data_fim);
            dataFim.setText(DateFormatter.formatar(evento.dataFim, getString(R.string.formato_data_evento)));
            if (evento.getPeriodo().equals("?")) {
                conector.setVisibility(View.GONE);
                dataInicio.setVisibility(View.GONE);
            } else {
                conector.setVisibility(View.VISIBLE);
                dataInicio.setVisibility(View.VISIBLE);
                dataInicio.setText(DateFormatter.formatar(evento.dataInicio, getString(R.string.formato_data_evento)));
            }
        } catch (ParseException ignored) {
        }
    }

    public View preencherTelaComEvento(View view) {
        preencherCabecalho(view);
        TextView titulo = view.findViewById(R.id.evento_nome);
        titulo.setText(evento.titulo);

        // An empty description keeps whatever the layout holds.
        if (!TextUtils.isEmpty(evento.textoCompleto))
            ((TextView) view.findViewById(R.id.evento_descricao)).setText(evento.textoCompleto);

        ImageView imgEvento = view.findViewById(R.id.evento_imagem);
        target = new CarregadorImagem(this, imgEvento);

        Picasso loader = Picasso.get();
        // imagemUrl is appended straight to the base URL, so it must be a path relative to it.
        Uri uri = Uri.parse(new StringBuilder().append(RalratroPlazaApplication.getBaseUrl()).append(evento.imagemUrl).toString());
        RequestCreator request = loader.load(uri);
        // The transparent placeholder keeps the image area blank until CarregadorImagem receives
        // the result.
        request.placeholder(android.R.color.transparent);
        request.into(target);

        if (!TextUtils.isEmpty(evento.url)) {
            Button site = view.findViewById(R.id.evento_bt_site);
            // A custom label replaces the layout's text only when one is present, lower-cased when
            // the lower_case_text_button resource is true. Without an event URL the button is
            // hidden.
            if (evento.urlText != null && !evento.urlText.isEmpty()) {
                if (getResources().getBoolean(R.bool.lower_case_text_button)) {
                    site.setText(evento.urlText.toLowerCase());
                } else {
                    site.setText(evento.urlText);
                }
            }
            site.setOnClickListener(v -> {
                listener.acessarSiteEvento(evento.url);
            });
        } else {
            view.findViewById(R.id.evento_bt_site).setVisibility(View.GONE);
        }
        exibirBotoesCompartilhamentoCalendario(view);
        return view;
    }
}
