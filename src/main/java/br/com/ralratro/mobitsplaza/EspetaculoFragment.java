/*
 * Shows the details of one show received as a parcelable fragment argument, fills the layout's
 * text views, and falls back to the "indisponivel" text when a field is empty. onAttach requires
 * the host to implement EspetaculoListener. onCreate must read the arguments before onCreateView
 * calls preencherTelaComEspetaculo, which reads espetaculo without a null check and ends by
 * starting the Picasso image load through inicializarImagem. Sharing first logs a Firebase
 * "compartilhar" event and then builds the share text passed to the inherited compartilhar(title,
 * body).
 */
package br.com.ralratro.mobitsplaza;

import com.squareup.picasso.Target;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import util.DateFormatter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.Espetaculo;

public class EspetaculoFragment extends RalratroPlazaFragment {

    protected EspetaculoListener mListener;
    protected Espetaculo espetaculo;
    private int posicaoNaLista;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a callback with
     * no strong reference could be collected before the image arrives.
     */
    private Target target;
    /**
     * Reset to false in onCreate and set to true in onStop, so it records whether this instance
     * has been stopped since it was created.
     */
    private boolean foiParaBackground;
    Bitmap imagemEspetaculo;

    private void escolherCompartilhamento() {
        String espetaculoEmCartaz = getString(R.string.peca_em_cartaz_no, getString(R.string.nome_extenso_shopping));
        String urlTeatro = getString(R.string.url_shopping) + "/teatro";
        // Only null falls back to the shopping site's theatre page; an empty url string is used as
        // it is.
        String urlEspetaculo = espetaculo.url != null ? espetaculo.url : urlTeatro;

        Bundle bundleLog = new Bundle();
        bundleLog.putString("categoria", truncarFirebase(getString(R.string.ga_espetaculo)));
        bundleLog.putString("meio", truncarFirebase(getString(R.string.ga_sistema)));
        bundleLog.putString("item_nome", truncarFirebase(espetaculo.nome));
        getmFirebaseAnalytics().logEvent("compartilhar", bundleLog);

        // The share body joins the show name, the now-showing sentence, the hashtag and the chosen
        // URL, in the form "Name - <showing text> <hashtag> <url>".
        String bodyText = String.format("%s - %s %s %s",
            espetaculo.nome, espetaculoEmCartaz, getString(R.string.hashtagappshopping), urlEspetaculo);
        compartilhar(espetaculo.nome, bodyText);
    }

    public void compartilhar() {
        escolherCompartilhamento();
    }

    public EspetaculoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes attachment fail at once with a
            // clearer message, rather than failing later when the listener is used.
            mListener = (EspetaculoListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " deve implementar FuncoesEspetaculoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            espetaculo = getArguments().getParcelable("espetaculo");
            // The position defaults to -1 when the "posicao" argument is missing.
            posicaoNaLista = getArguments().getInt("posicao", -1);
        }
        foiParaBackground = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.espetaculo_frag, container, false);

        v = preencherTelaComEspetaculo(v);
        return v;
    }

    public View preencherTelaComEspetaculo(View v) {

        // Requires espetaculo to be set from the arguments. Each text field below follows the same
        // rule: the value when it is non-empty, otherwise the shared "indisponivel" string.
        if(!TextUtils.isEmpty(espetaculo.nome)) {
            ((TextView) v.findViewById(R.id.espetaculo_nome)).setText(espetaculo.nome);
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_nome)).setText(R.string.indisponivel);
        }

        TextView genero = v.findViewById(R.id.espetaculo_genero_classificacao);
        genero.setText(espetaculo.getGeneroClassificacao(requireContext()));
        // The genre and classification line is hidden instead of showing placeholder text, because
        // an empty value gives a blank row.
        if (TextUtils.isEmpty(espetaculo.getGeneroClassificacao(requireContext()))) {
            genero.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(espetaculo.horario)) {
            ((TextView) v.findViewById(R.id.espetaculo_horario)).setText(espetaculo.horario);
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_horario)).setText(R.string.indisponivel);
        }

        if(!TextUtils.isEmpty(espetaculo.sinopse)) {
            ((TextView) v.findViewById(R.id.espetaculo_sinopse)).setText(espetaculo.sinopse);
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_sinopse)).setText(R.string.indisponivel);
        }

        if(!TextUtils.isEmpty(espetaculo.elenco)) {
            ((TextView) v.findViewById(R.id.espetaculo_elenco)).setText(espetaculo.elenco);
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_elenco)).setText(R.string.indisponivel);
        }

        if(!TextUtils.isEmpty(espetaculo.direcao)) {
            ((TextView) v.findViewById(R.id.espetaculo_direcao)).setText(espetaculo.direcao);
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_direcao)).setText(R.string.indisponivel);
        }

        if(!TextUtils.isEmpty(espetaculo.duracao)) {
            try {
                // The parsed value is discarded; the parse only tests whether the value is
                // numeric. For example, "90" is shown through duracao_min, while "1h30" or a
                // number too large for int throws and is shown raw.
                Integer.parseInt(espetaculo.duracao);
                ((TextView) v.findViewById(R.id.espetaculo_duracao)).setText(getString(R.string.duracao_min, String.valueOf(espetaculo.duracao)));
            } catch (NumberFormatException e) {
                ((TextView) v.findViewById(R.id.espetaculo_duracao)).setText(espetaculo.duracao);
            }
        } else {
            ((TextView) v.findViewById(R.id.espetaculo_duracao)).setText(R.string.indisponivel);
        }

        // The ticket button has three outcomes: with the show's own ticket URL the click listener
        // gets mode 0, otherwise mode 1 if the configured url_ingresso_teatro_ponto_com string is
        // non-empty, and otherwise the button is hidden.
        if(!TextUtils.isEmpty(espetaculo.urlIngresso)) {
            v.findViewById(R.id.espetaculo_bt_ingresso).setVisibility(View.VISIBLE);
            v.findViewById(R.id.espetaculo_bt_ingresso).setOnClickListener(new EspetaculoActionClickListener(this, 0));
        } else if (!TextUtils.isEmpty(getString(R.string.url_ingresso_teatro_ponto_com))) {
            v.findViewById(R.id.espetaculo_bt_ingresso).setVisibility(View.VISIBLE);
            v.findViewById(R.id.espetaculo_bt_ingresso).setOnClickListener(new EspetaculoActionClickListener(this, 1));
        } else {
            v.findViewById(R.id.espetaculo_bt_ingresso).setVisibility(View.GONE);
        }

        // The period is handled only when the inflated layout has this view visible, and a start
        // date is valid only when its time is above 0. The end date is appended through
        // periodo_entre_datas only when it is valid and differs from the start, so a one-day run
        // shows a single date.
        if (((TextView)v.findViewById(R.id.espetaculo_periodo_exibicao)).getVisibility() == View.VISIBLE &&
                espetaculo.dataInicio != null && espetaculo.dataInicio.getTime() > 0) {
            String periodo = DateFormatter.formatDate(getActivity(), espetaculo.dataInicio);
            if (espetaculo.dataFim != null && espetaculo.dataFim.getTime() > 0 &&
                    espetaculo.dataInicio.getTime() != espetaculo.dataFim.getTime()) {
                periodo = getString(R.string.periodo_entre_datas, periodo, DateFormatter.formatDate(getActivity(), espetaculo.dataFim));
            }

            ((TextView) v.findViewById(R.id.espetaculo_periodo_exibicao)).setText(periodo);
            v.findViewById(R.id.espetaculo_periodo_exibicao).setVisibility(View.VISIBLE);
        } else if (((TextView)v.findViewById(R.id.espetaculo_periodo_exibicao)).getVisibility() == View.VISIBLE) {
            v.findViewById(R.id.espetaculo_periodo_exibicao).setVisibility(View.GONE);
        }

        inicializarImagem(v);

        return v;
    }

    public void inicializarImagem(final View v) {
        // The URL is built by plain string concatenation with the application base URL, so
        // whatever separator they need must already be in one of the two parts.
        if(!TextUtils.isEmpty(espetaculo.imagemUrl)) {
            final ImageView iv = (ImageView) v.findViewById(R.id.espetaculo_imagem);
            final ProgressBar pb = (ProgressBar) v.findViewById(R.id.espetaculo_imagem_progress);

            // The callback gets the progress bar and the image view, so it can update both when
            // the load finishes.
            target = new EspetaculoImageCallback(this, pb, iv);

            Picasso imageLoader = Picasso.get();
            // Relative imagemUrl is resolved against RalratroPlazaApplication.getBaseUrl().
            Uri uri = Uri.parse(RalratroPlazaApplication.getBaseUrl() + espetaculo.imagemUrl);
            RequestCreator imageRequest = imageLoader.load(uri);
            // A transparent placeholder keeps the image area empty while the request is in
            // progress.
            imageRequest.placeholder(android.R.color.transparent);
            imageRequest.into(target);
        } else {
            // With no image URL, the whole image container is hidden, progress bar included.
            v.findViewById(R.id.espetaculo_imagem_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is recorded on every resume, so returning to this fragment counts again.
        AnalyticsTracker.registrarTela(
            requireActivity(), requireActivity().getApplication().getString(R.string.ga_espetaculo));
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
