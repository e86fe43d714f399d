package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.backnav.AlertDialogBuilder;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import ui.ActionBarTitleSpan;

public class ExibirSiteActivity extends NavigationBaseActivity {

    public String url;

    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Comes from the "veioDePush" extra, false when absent; it decides whether the notification
     * analytics event is sent.
     */
    public boolean veioDePush;

    public ImageView botaoVoltar;
    public ImageView botaoProximo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            indeterminateProgress = true;

            setContentView(R.layout.webview_simples);
            webView = (WebView) findViewById(R.id.webview_exibicao);
            progressBar = (ProgressBar) findViewById(R.id.webview_progress_nota);
            // 100 matches the 0–100 scale WebView page progress is reported on.
            progressBar.setMax(100);

            botaoVoltar = (ImageView) findViewById(R.id.webview_bt_voltar);
            botaoProximo = (ImageView) findViewById(R.id.webview_bt_proximo);

            // Both navigation buttons start disabled and drawn at half opacity.
            desabilitarBotao(botaoVoltar);
            desabilitarBotao(botaoProximo);

            Intent intent = getIntent();
            String textoNotificacao = "";
            if (intent != null) {
                url = intent.getStringExtra("url");
                try {
                    // Para tratar alguns sites especiais
                    if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")) {
                        String toTest = url.toLowerCase();
                        String pdfTag = "pdf";
                        String tipoArquivo = "";
                        int lastIndexOfExt = toTest.lastIndexOf('.');
                        // An index above 0 excludes both "no dot" (-1) and a leading dot.
                        if (lastIndexOfExt > 0) {
                            tipoArquivo = toTest.substring(lastIndexOfExt + 1);
                        }

                        if (tipoArquivo.equals(pdfTag)) {
                            //Coloca o arquivo em GOOGLE DOCS VIEWER
                            url = "http://docs.google.com/gview?embedded=true&url=" + url;
                        }
                    }

                    if (url.toLowerCase().startsWith("www")) {
                        url = "http://" + url;
                    }
                } catch (InflateException e) {
                    // Erro de renderizacao
                    if (e.getMessage() != null && e.getMessage().contains("XML")) {
                        AlertDialogBuilder alerta = new AlertDialogBuilder(this);
                        alerta.setMessage(R.string.erro);
                        alerta.setMessage(getString(R.string.erro_webview));
                        alerta.setNeutralButton(R.string.ok, new DialogClickListener(3, this));
                        alerta.show();
                    }
                }
                textoNotificacao = intent.getStringExtra("textoNotificacao");

                veioDePush = intent.getBooleanExtra("veioDePush", false);

                String titulo = intent.getStringExtra("titulo");
                if (titulo != null) {
                    String fontePath = getString(R.string.fonte_titulo_actionbar);
                    // The title is restyled only when the extra exists and the font path resource
                    // is non-empty; otherwise the action bar keeps its default title. Uppercasing
                    // happens before the span is built so the span covers the final text.
                    if (!TextUtils.isEmpty(fontePath)) {
                        if (getResources().getBoolean(R.bool.capitalize_title_actionbar)) {
                            titulo = titulo.toUpperCase();
                        }
                        SpannableString spannable = new SpannableString(titulo);
                        spannable.setSpan(new ActionBarTitleSpan(this, fontePath), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        getSupportActionBar().setTitle(spannable);
                    }
                }

                // JavaScript and DOM storage are on for pages that need them. Pinch zoom works
                // with the on-screen zoom buttons hidden. Overview mode with a wide viewport fits
                // the page to the screen width.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);

                webView.getSettings().setDomStorageEnabled(true);

                webView.setWebViewClient(new SiteWebViewClient(8, this));
                webView.setWebChromeClient(new SiteWebChromeClient(this, 6));
                webView.loadUrl(url);
            }

            // analytics
            if (veioDePush) {
                String categoria = getString(R.string.ga_notificacao);
                Bundle payload = new Bundle();
                payload.putString("categoria", truncateText(categoria));
                payload.putString("mensagem", truncateText(textoNotificacao));
                analytics.logEvent("abrir_notificacao", payload);
            }
        } catch (InflateException e) {
            // Nao foi possivel carregar a tela
            if (e.getMessage() != null && e.getMessage().contains("XML")) {
                Toast.makeText(this, R.string.erro_inesperado, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * voltarPagina, proximaPagina and atualizarPagina are public with a View parameter so layout
     * onClick attributes can call them.
     */
    public void voltarPagina(View view) {
        webView.goBack();
    }

    public void proximaPagina(View view) {
        webView.goForward();
    }

    /**
     * Alpha 125 on the 0–255 scale is about half opacity. The button must have a background
     * drawable.
     */
    public final void desabilitarBotao(ImageView botao) {
        botao.setEnabled(false);
        botao.getBackground().setAlpha(125);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // webView is set in onCreate, so this relies on onCreate having inflated the layout
        // successfully.
        webView.onResume();
    }

    @Override
    public final void onPause() {
        // The WebView is paused before super.onPause, the reverse of onResume, so it stops before
        // the activity finishes pausing.
        webView.onPause();
        super.onPause();
    }

    public void atualizarPagina(View view) {
        webView.reload();
    }
}
