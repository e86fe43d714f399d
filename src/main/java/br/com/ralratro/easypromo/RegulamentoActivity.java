/*
 * Shows a promotion's rules page in a WebView and, unless opened read-only, lets the user accept
 * them. onCreate sets up the toolbar and WebView, then takes the Promocao from the intent. PDF
 * links go through an embedded viewer, and the footer is hidden when the somenteLeitura extra is
 * true. aceitar logs an analytics event with the promotion name and finishes with RESULT_OK for
 * the caller.
 */
package br.com.ralratro.easypromo;

import android.app.Activity;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.SiteWebViewClient;
import app.dialogs.SiteWebChromeClient;

import app.backnav.ActionClickListener;

import app.model.Promocao;

import util.DateFormatter;

import app.work.model.ServiceHelper;

public class RegulamentoActivity extends BaseAnalyticsActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public Promocao promocao;
    public String url;

    public final void configurarWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new SiteWebViewClient(2, this));
        webView.setWebChromeClient(new SiteWebChromeClient(this, 2));

        // Cookies are cleared for the whole process before any page loads here, which also drops
        // cookies set earlier in other WebViews such as the questionnaire. removeAllCookies runs
        // asynchronously with no callback, and flush writes the change to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Needs promocao to be set, which onCreate guarantees whenever the activity stays open.
     */
    public void aceitar(View v) {
        ServiceHelper helper = ServiceHelper.forContext(this);
        helper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        helper.putString2("item_nome", promocao.nome);
        analytics.logEvent("aceitar_termos", (Bundle) helper.slotA);

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.regulamento);

            ToolbarCustomFont toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.ep_regulamento);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            toolbar.setNavigationOnClickListener(new ActionClickListener(7, this));

            progressBar = findViewById(R.id.progressBar);
            progressBar.setMax(100);

            webView = findViewById(R.id.webview);
            configurarWebView();

            if (getIntent() != null && getIntent().getParcelableExtra("promocao") != null) {
                promocao = getIntent().getParcelableExtra("promocao");
                url = promocao.regulamentoUrl;

                // PDFs are shown through the Google Docs viewer
                if (MimeTypeMap.getFileExtensionFromUrl(url).equalsIgnoreCase("pdf")) {
                    url = "http://docs.google.com/gview?embedded=true&url=" + url;
                }

                webView.loadUrl(url);

                // Read-only mode hides the footer layout; the page stays loaded either way.
                if (getIntent().getBooleanExtra("somenteLeitura", false)) {
                    findViewById(R.id.rodapeLayout).setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, R.string.ep_erro_inesperado, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (InflateException e) {
            // Only an InflateException whose message mentions "XML" shows the WebView error toast
            // and closes; other inflate failures leave the activity open.
            if (e.getMessage() != null && e.getMessage().contains("XML")) {
                Toast.makeText(this, R.string.ep_erro_webview, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_regulamento));
    }
}
