/*
 * Shows an electronic nota by loading its URL into a WebView, with the same status seal, reason
 * and date header that the photo view uses. The WebView is set up with JavaScript, DOM storage and
 * app-specific clients before the first load. A refresh menu item reloads the nota URL. If
 * inflating the layout throws an InflateException whose message mentions XML, a toast is shown and
 * the screen closes.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import models.NotaModel;

import java.util.Locale;

import util.DateFormatter;

public class NotaEletronicaActivity extends BaseAnalyticsActivity {

    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Kept as a field so the refresh action can reload the same URL later.
     */
    public NotaModel nota;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup sits inside the try because inflating a layout containing a WebView can
        // throw InflateException.
        try {
            setContentView(R.layout.nota_eletronica);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.ep_nota);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            progressBar = findViewById(R.id.progressBar);
            // A maximum of 100 matches the 0–100 progress scale that WebView reports.
            progressBar.setMax(100);

            webView = findViewById(R.id.webview);

            // Settings and clients must be applied before loadUrl so that the first page load
            // already uses them.
            setupWebView();

            if (getIntent() != null) {
                // The "nota" extra is dereferenced without a null check, so callers must supply
                // it.
                nota = getIntent().getParcelableExtra("nota");

                webView.loadUrl(nota.url);

                ImageView statusImageView = findViewById(R.id.statusImageView);
                TextView motivoTextView = findViewById(R.id.motivoTextView);
                TextView dataTextView = findViewById(R.id.dataTextView);

                if (nota.approved) {
                    statusImageView.setImageResource(R.drawable.selo_nota_aprovada);
                    motivoTextView.setTextColor(getResources().getColor(R.color.nota_aprovada, null));
                    motivoTextView.setText(R.string.ep_nota_aprovada);
                    dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate + " - " + getString(R.string.ep_aprovada_em, nota.resolutionDate)));
                } else {
                    if (nota.resolutionDate != null) {
                        statusImageView.setImageResource(R.drawable.selo_nota_reprovada);
                        motivoTextView.setTextColor(getResources().getColor(R.color.nota_reprovada, null));
                        // The reason is lowercased in the default locale. It must be non-null
                        // whenever resolutionDate is set.
                        motivoTextView.setText(nota.reason.toLowerCase(Locale.getDefault()));
                        dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate + " - " + getString(R.string.ep_reprovada_em, nota.resolutionDate)));
                    } else {
                        dataTextView.setText(getString(R.string.ep_enviada_em, nota.sentDate));
                    }
                }
            }
        } catch (InflateException e) {
            // Only messages containing "XML" produce the toast and close the screen. Any other
            // InflateException is caught silently and the activity stays open.
            if (e.getMessage() != null && e.getMessage().contains("XML")) {
                Toast.makeText(this, R.string.ep_erro_webview, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public final void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript, automatic window opening and DOM storage let the nota page run its own
        // scripts. Overview mode zooms the page out to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        SiteWebViewClient webViewClient = new SiteWebViewClient(0, this);
        webView.setWebViewClient(webViewClient);

        SiteWebChromeClient webChromeClient = new SiteWebChromeClient(this, 0);
        webView.setWebChromeClient(webChromeClient);

        // Clearing all cookies each time the view is set up means every nota page opens without
        // stored cookies. flush persists the removal.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onResume() {
        super.onResume();
        DateFormatter.trackScreen(this, getString(R.string.ep_ga_tela_nota));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_atualizar) {
            // Refresh reloads the original nota URL, not whatever page the WebView has navigated
            // to since.
            webView.loadUrl(nota.url);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_atualizar, menu);
        return true;
    }
}
