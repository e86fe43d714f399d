/*
 * Shows the terms of use in a WebView and, when asked to, lets the user accept or reject them. The
 * page URL is built from the base URL and terms path resources, and the menu's refresh item
 * reloads it. Accepting starts a TermoDeUsoTask with the session token, and the task reports back
 * through the ConnectionListener callbacks, which close the progress dialog and set the activity
 * result. The acceptRequired flag, set from the launching intent, decides whether back and up
 * leave the screen directly or first show the rejection dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.backnav.AlertDialogBuilder;
import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;
import app.model.ClienteFidelidade;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import session.SessionManager;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.TermoDeUsoTask;

import org.json.JSONException;

public class TermoDeUsoRalratroPlazaActivity extends NavigationBaseActivity implements ConnectionListener {

    public ProgressBar progressBar;
    public boolean acceptRequired = false;
    /**
     * Has the same value as RESULT_CANCELED, so a caller gets the same code for terms that were
     * not accepted as for a plain back or up exit.
     */
    public static final int resultNotAccepted = RESULT_CANCELED;
    public ProgressDialog progressDialog;
    public String termsUrl;
    public WebView webView;

    /**
     * Solicitação de aceite os termos
     */
    public TermoDeUsoTask termsRequest;

    public void aceitarTermo(View view) {
        // Apresenta tela de loading
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(false);
        termsRequest = new TermoDeUsoTask(this, SessionManager.getToken(this), 1);
        termsRequest.start();
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask conexao) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        ErroConexaoException erro = conexao.erro;
        // Code -400 shows the message carried by the error. Code -401 shows a session expired
        // warning and logs the user out. Any other code shows a generic connection error.
        if (erro.codigo == -400) {
            String errorMessage = erro.getMensagem();
            AlertDialogBuilder creator = new AlertDialogBuilder(this);
            creator.setMessage(errorMessage);
            creator.setCancelable(false);
            creator.setPositiveButton(R.string.ok, new TermoDeUsoClickListener(this, 4));
            creator.show();
        } else if (erro.codigo == -401) {
            AlertDialogBuilder creator = new AlertDialogBuilder(this);
            creator.setTitle(R.string.aviso);
            creator.setMessage(R.string.erro_sessao_expirada);
            creator.setPositiveButton(android.R.string.ok, new TermoDeUsoClickListener(this, 1));
            creator.setCancelable(false);
            creator.show();
            //deslogar usuario
            SessionManager.logout(this);
        } else {
            String message = getString(R.string.erro_conexao_inesperado);
            AlertDialogBuilder creator = new AlertDialogBuilder(this);
            creator.setMessage(message);
            creator.setCancelable(false);
            creator.setPositiveButton(R.string.ok, new TermoDeUsoClickListener(this, 4));
            creator.show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask conexao) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ClienteFidelidade clienteFidelidade = (ClienteFidelidade) conexao.getResult();
        // The returned client is saved before the acceptance flag is read, so local data is
        // updated even when the terms end up not accepted.
        clienteFidelidade.salvar(this);
        Intent data = new Intent();
        boolean termoAceito = false;
        try {
            // If "termo_aceito" is missing or is not a boolean, the JSONException is ignored and
            // termoAceito stays false. The activity then returns resultNotAccepted.
            termoAceito = clienteFidelidade.json.getBoolean("termo_aceito");
        } catch (JSONException e) {
        }
        if (termoAceito) {
            setResult(RESULT_OK, data);
        } else {
            setResult(resultNotAccepted, data);
        }
        finish();

    }

    public void recusarTermo(View view) {
        showRejectTermsDialog();
    }

    public final void showRejectTermsDialog() {
        AlertDialogBuilder creator = new AlertDialogBuilder(this);
        creator.setMessage(R.string.alerta_termos_de_uso_rejeitado);
        creator.setCancelable(false);
        creator.setPositiveButton(R.string.ok, new TermoDeUsoClickListener(this, 3));
        creator.setNegativeButton(R.string.cancelar, new TermoDeUsoClickListener(this, 2));
        creator.show();
    }

    @Override
    public final void onBackPressed() {
        if (acceptRequired) {
            showRejectTermsDialog();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.termo_de_uso);

            termsUrl = getString(R.string.base_url) + getString(R.string.termos_de_uso_api);

            Intent i = getIntent();
            if (i != null) {
                // "VERTERMO" hides the button bar. "aceitar_termo" is checked afterwards, so if
                // both extras are set the buttons are shown again and acceptance becomes required.
                if (i.getBooleanExtra("VERTERMO", false)) {
                    findViewById(R.id.termo_de_uso_layout_botao).setVisibility(View.GONE);
                }
                if(i.getBooleanExtra("aceitar_termo",false)){
                    findViewById(R.id.termo_de_uso_layout_botao).setVisibility(View.VISIBLE);
                    // The toolbar is found by its resource name at runtime. Removing its
                    // navigation icon leaves back as the only way out, and back is routed to the
                    // rejection dialog.
                    Toolbar toolbar = findViewById(getResources().getIdentifier("toolbar", "id", getPackageName()));
                    toolbar.setNavigationIcon(null);
                    acceptRequired = true;
                }
            }

            progressBar = (ProgressBar) findViewById(R.id.termo_de_uso_webview_progress);
            progressBar.setMax(100);
            webView = (WebView) findViewById(R.id.termo_de_uso_webview);
            // The page can use JavaScript and DOM storage. Wide viewport plus overview mode fit
            // the page to the screen width, and pinch zoom works without the on-screen zoom
            // buttons.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebViewClient(new SiteWebViewClient(12, this));
            webView.setWebChromeClient(new SiteWebChromeClient(this, 8));
            webView.loadUrl(termsUrl);
        } catch (InflateException e) {
            if (e.getMessage() != null && e.getMessage()
                    .contains("XML")) {
                AlertDialogBuilder creator = new AlertDialogBuilder(this);
                creator.setMessage(R.string.erro);
                creator.setCancelable(false);
                creator.setMessage(getString(R.string.erro_webview));
                creator.setNeutralButton(R.string.ok, new TermoDeUsoClickListener(this, 0));
                creator.show();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels a request still in flight and dismisses the dialog, so no dialog window is left
        // attached to a destroyed activity.
        if (termsRequest != null) {
            termsRequest.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves the same as back: it shows the rejection dialog when acceptance is required,
        // and otherwise finishes with RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            if (acceptRequired) {
                showRejectTermsDialog();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_bt_atualizar) {
            webView.loadUrl(termsUrl);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
