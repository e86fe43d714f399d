/*
 * Shows the terms of use in a WebView and reports acceptance to the caller as an activity result.
 * aceitarTermo returns RESULT_OK; back and the up item return RESULT_CANCELED, and every one of
 * these paths then finishes the screen. The URL to load and whether the accept button appears come
 * from the intent extras "URL" and "VERTERMO". Page loading is handed to a SiteWebViewClient and a
 * SiteWebChromeClient built with this activity. If inflating the layout fails with an XML-related
 * message, a toast is shown and the screen closes.
 */
package br.com.ralratro.easypromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.backnav.ActionClickListener;
import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class TermoDeUsoActivity extends BaseAnalyticsActivity {

    public ProgressBar progressBar;

    public WebView webView;

    public Button aceitarTermoButton;

    /**
     * Stays empty unless the intent carries a non-empty "URL" extra, and is passed as-is to
     * loadUrl.
     */
    public String url = "";

    /**
     * Takes a View so it can serve as a click handler; the empty Intent carries no data, so the
     * caller only sees the result code.
     */
    public void aceitarTermo(View view) {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.termo_de_uso_promocoes);

            ToolbarCustomFont toolbar = (ToolbarCustomFont) findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.ep_termo_de_uso);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new ActionClickListener(8, this));

            aceitarTermoButton = findViewById(R.id.aceitarTermoButton);

            // Obter informações da intent
            Intent intent = getIntent();
            if (intent != null) {
                // When "VERTERMO" is true the terms are read-only: the accept button is hidden,
                // leaving only the cancelling exits.
                if (intent.getBooleanExtra("VERTERMO", false)) {
                    aceitarTermoButton.setVisibility(View.GONE);
                }
                if ((intent.getExtras() != null) &&
                        (!intent.getExtras().getString("URL", "").equalsIgnoreCase(""))) {
                    url = intent.getExtras().getString("URL", "");
                }
            }

            // Preparar a progress bar
            progressBar = findViewById(R.id.termoDeUsoProgressBar);
            // 100 matches the 0–100 scale of WebView load progress.
            progressBar.setMax(100);

            // Preparar a web view
            webView = findViewById(R.id.termoDeUsoWebView);

            // JavaScript is on, pinch zoom works while the on-screen zoom buttons stay hidden, and
            // overview mode with a wide viewport fits the page width to the screen.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.setWebViewClient(new SiteWebViewClient(3, this));
            webView.setWebChromeClient(new SiteWebChromeClient(this, 3));

            webView.loadUrl(url);
        } catch (InflateException ex) {
            // Only an InflateException whose message mentions XML triggers the toast and finish;
            // any other InflateException is caught and nothing further happens.
            if (ex.getMessage() != null && ex.getMessage().contains("XML")) {
                Toast.makeText(this, R.string.ep_erro_webview, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Up behaves like back, so the caller receives RESULT_CANCELED here too.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
