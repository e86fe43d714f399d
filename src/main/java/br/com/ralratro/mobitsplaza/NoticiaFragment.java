/*
 * Shows one news item passed in through the fragment arguments. onCreate reads the parcelable item
 * and its list position, and onCreateView inflates the layout, then fills the title, the date and
 * a WebView built from an HTML asset template. onAttach requires the host context to implement
 * SecondPlaceholderContract. The public share and open-in-browser actions depend on the item read
 * in onCreate. When inflation fails with a message mentioning XML, a blocking error dialog is
 * shown and no view is returned.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.snackbar.Snackbar;

import analytics.AnalyticsTracker;
import app.dialogs.SiteWebViewClient;
import app.model.Noticia;
import strings.MessageBuilder;

import java.io.InputStream;
import java.util.Date;

public class NoticiaFragment extends RalratroPlazaFragment {

    protected Noticia noticia;
    protected WebView webView;
    private SecondPlaceholderContract mListener;
    /**
     * Set false in onCreate and true on every onStop.
     */
    private boolean foiParaBackground;
    /**
     * Falls back to -1 when the arguments carry no "posicao" entry.
     */
    private int posicaoNaLista;

    public void compartilharNoticia() {
        this.escolherCompartilhamento();
    }

    /**
     * Logs a "compartilhar" event whose category, item title and medium each pass through
     * truncarFirebase, then shares the title plus a message joined with " - ". For example, titulo
     * "Liquidação" with resumo "Até 50%" gives "Liquidação - Até 50%".
     */
    private void escolherCompartilhamento() {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", this.truncarFirebase(this.getString(R.string.ga_noticia)));
        bundle.putString("item_nome", this.truncarFirebase(this.noticia.titulo));
        bundle.putString("meio", this.truncarFirebase(this.getString(R.string.ga_sistema)));
        this.getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        String mensagem = this.noticia.titulo + " - " + this.noticia.resumo;

        this.compartilhar(this.noticia.titulo, mensagem);
    }

    /**
     * FLAG_ACTIVITY_NEW_DOCUMENT opens the viewer as its own document task. When no installed app
     * can handle the URI, a short Snackbar is shown instead of letting ActivityNotFoundException
     * escape.
     */
    public void mostrarNoNavegador(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Snackbar.make(this.requireView(), R.string.nao_eh_possivel_abrir_link, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast runs at attach time, so a host that lacks the contract fails at once, and the
        // message includes the host's name.
        try {
            this.mListener = (SecondPlaceholderContract) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(MessageBuilder.appendContextName(context, new StringBuilder(), " deve implementar FuncoesNoticiaListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be non-null and hold "noticia", because later methods dereference
        // this.noticia without checks.
        this.noticia = getArguments().getParcelable("noticia");
        this.posicaoNaLista = getArguments().getInt("posicao", -1);
        this.foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        try {
            rootView = inflater.inflate(R.layout.noticia_frag, container, false);
            rootView = this.preencherTelaComNoticia(rootView);
        } catch (InflateException ie) {

            // Only inflate errors whose message contains "XML" get the dialog. Any other
            // InflateException also ends with a null view, but nothing is shown.
            if (ie.getMessage() != null && ie.getMessage().contains("XML")) {
                AlertDialog.Builder alertErro = new AlertDialog.Builder(this.requireActivity());
                alertErro.setTitle(R.string.erro);
                // The dialog cannot be cancelled, so the user has to press the neutral OK button.
                alertErro.setCancelable(false);
                alertErro.setMessage(this.getString(R.string.erro_webview));
                alertErro.setNeutralButton(R.string.ok, new DialogClickListener(14, this));
                alertErro.show();
            }

            rootView = null;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this.requireActivity(), this.getActivity().getApplication().getString(R.string.ga_noticia));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        this.foiParaBackground = true;
    }

    public View preencherTelaComNoticia(View view) {

        // When the title is empty, the layout's own text for that view stays as it is.
        if (!TextUtils.isEmpty(this.noticia.titulo)) {
            TextView titulo = (TextView) view.findViewById(R.id.noticia_topo_titulo);
            titulo.setText(this.noticia.titulo);
        }

        Date data = this.noticia.data;
        // A date at or before the epoch counts as absent. For example, new Date(0) has getTime()
        // 0, so the date view is set to GONE.
        if (data != null && data.getTime() > 0) {
            TextView dataView = (TextView) view.findViewById(R.id.noticia_topo_data);
            dataView.setText(this.noticia.formatarData(this.getContext()));
        } else {
            view.findViewById(R.id.noticia_topo_data).setVisibility(View.GONE);
        }

        this.preencherWebviewDaNoticia(view);
        return view;
    }

    public void preencherWebviewDaNoticia(View view) {

        // With an empty corpo the WebView is never looked up or configured, and this.webView stays
        // unset.
        if (!TextUtils.isEmpty(this.noticia.corpo)) {
            // Montando e exibindo WebView
            String s = "";
            // The buffer is sized from available() and decoded with the platform default charset.
            // String.replace swaps every literal "$corpo" for the body. On any exception the page
            // is loaded as an empty string.
            try {
                InputStream is = this.getActivity().getAssets().open("noticia.html");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                s = new String(buffer);
                s = s.replace("$corpo", this.noticia.corpo);
            } catch (Exception e) {
                Log.e(NoticiaFragment.class.getName(), this.getResources().getString(R.string.erro_abrir_asset_noticia_html));
                e.printStackTrace();
                s = "";
            }

            this.webView = (WebView) view.findViewById(R.id.noticia_webview);
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Relative links and resources in the page resolve against the url_shopping base URL.
            // The encoding passed here is the utf-8 value just set on the settings.
            this.webView.loadDataWithBaseURL(this.getString(R.string.url_shopping), s, "text/html", this.webView.getSettings().getDefaultTextEncodingName(), null);
            this.webView.setWebViewClient(new SiteWebViewClient(10, this));
        }
    }

}
