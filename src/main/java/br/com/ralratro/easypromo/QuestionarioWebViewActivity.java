/*
 * Opens a promotion's questionnaire page in a WebView, passing the registered CPF and a callback
 * URL as query parameters. onCreate keeps the screen on, sets up the toolbar and WebView, and
 * loads the page under a non-cancellable progress dialog. If the intent carries no Promocao, it
 * shows an error toast and closes instead. Page and progress events go to SiteWebViewClient and
 * SiteWebChromeClient, both of which receive this activity.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.SiteWebViewClient;
import app.dialogs.SiteWebChromeClient;

import app.backnav.ActionClickListener;

import app.model.Promocao;
import modelo.CadastroResponse;

public class QuestionarioWebViewActivity extends BaseAnalyticsActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public Promocao promocao;
    /**
     * Sent to the page as callback_url; its custom scheme differs from http and https.
     */
    public final String callbackUrl = "easypromo://sucesso";

    public final void configurarWebView() {
        WebSettings webSettings = webView.getSettings();
        // CookieManager is process-wide, so this setting applies to every WebView in the app, not
        // only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebViewClient(new SiteWebViewClient(this));
        webView.setWebChromeClient(new SiteWebChromeClient(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.webview);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.ep_questionario);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new ActionClickListener(6, this));

            webView = findViewById(R.id.webview);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setMax(100);

            configurarWebView();

            String url;

            if (getIntent() != null && getIntent().getParcelableExtra("promocao") != null) {
                promocao = getIntent().getParcelableExtra("promocao");
                url = promocao.questionarioUrl;

                // This class never dismisses the dialog itself; it is stored in a public field.
                progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
                progressDialog.setCancelable(false);

                String cpf = CadastroResponse.getInstance(this).cpf;
                String urlFormatada = String.format("%s?cpf=%s&callback_url=%s", url, cpf, callbackUrl);

                webView.loadUrl(urlFormatada);
            } else {
                Toast.makeText(this, R.string.ep_erro_inesperado, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // Only exceptions whose message mentions "XML" close the screen; any other exception
            // is swallowed and the activity stays open in whatever state it reached.
            if (e.getMessage() != null && e.getMessage().contains("XML")) {
                finish();
            }
        }
    }

    /**
     * The View parameter matches the signature that android:onClick layout attributes require.
     */
    public void fechar(View view) {
        finish();
    }
}
