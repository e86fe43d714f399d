/*
 * Shows the details of one movie received as the "filme" intent extra. onCreate takes one of three
 * paths. If a details fragment survived recreation, its argument becomes the current movie. For a
 * deep link, the full movie is fetched by codigo and displayed when conexaoRetornouComSucesso
 * fires. Otherwise the details fragment is added at once. The share menu goes to the fragment,
 * executarTrailer plays the trailer when the system WebView is enabled, and abrirSiteIngresso
 * opens the ticket site.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.RequisicaoFilme;

import app.dialogs.DialogDismissAction;

import app.model.Filme;

import session.SessionManager;

public class FilmeActivity extends NavigationBaseActivity implements FilmeListener, ConexaoListener {
    public Filme filme;
    /**
     * Read from the "veioDeDeep" extra and false when it is absent. It selects the fetch path and
     * the deep-link analytics event.
     */
    public boolean veioDeDeeplink;
    public ProgressDialog progressDialog;
    public RequisicaoFilme requisicaoFilme;
    public final static int codigoResultadoInicial = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filme);
        Intent dados = getIntent();
        if (dados != null) {
            filme = dados.getParcelableExtra("filme");
            veioDeDeeplink = dados.getBooleanExtra("veioDeDeep", false);
        }
        // Checking for a restored fragment first matters because mostrarDetalhesFilme adds rather
        // than replaces, so adding again would put a second copy in the container.
        FilmeFragment restaurado = (FilmeFragment) getSupportFragmentManager().findFragmentById(R.id.filmes_detalhes_frag);
        if (restaurado != null) {
            filme = restaurado.getArguments().getParcelable("filme");
        } else if (veioDeDeeplink) {
            if (veioDeDeeplink) {
                // A deep link must still carry a filme extra, since only its codigo is read here
                // to request the full movie.
                requisicaoFilme = new RequisicaoFilme(this, SessionManager.getSessao(this), filme.codigo);
                progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
                // This dialog cannot be cancelled, so it stays until one of the two callbacks
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new ContentCancelListener(1, this));
                requisicaoFilme.executar();
            }
        } else {
            mostrarDetalhesFilme();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_compartilhar, menu);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK to the caller.
        this.setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_compartilhar) {
            FilmeFragment detalhesFilme = (FilmeFragment) getSupportFragmentManager().findFragmentById(R.id.filmes_detalhes_frag);
            if (detalhesFilme != null) {
                // Sharing is done by the fragment; without a fragment in the container the tap is
                // consumed and does nothing.
                detalhesFilme.compartilhar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void executarTrailer(View v) {
        // The field is copied into a final local before any dialog or intent uses it.
        final Filme filme = this.filme;
        try {
            // Throws NameNotFoundException when the WebView package is not installed; that case is
            // handled by the catch below.
            ApplicationInfo ai = getPackageManager().getApplicationInfo("com.google.android.webview", 0);
            // Installed but disabled gives a yes/no prompt, with yes handled by
            // FilmeDialogClickListener with code 0.
            if (ai.enabled) {
                Intent i = new Intent(this, YoutubeVideoPlayer.class);
                i.putExtra("videoId", filme.idTrailer);
                startActivity(i);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                alertDialogBuilder.setTitle(getString(R.string.atencao));
                alertDialogBuilder.setMessage(getString(R.string.erro_sem_webview));
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton(android.R.string.yes, new FilmeDialogClickListener(this, 0));
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogDismissAction(5));
                alertDialogBuilder.create().show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // WebView missing: a single-button notice whose button is handled by
            // DialogDismissAction with code 6.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            alertDialogBuilder.setTitle(getString(R.string.aviso));
            alertDialogBuilder.setMessage(getString(R.string.erro_youtube_player));
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogDismissAction(6));
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Adds a new details fragment on every call. The commit allows state loss, so
     * calling this after the activity saved its state does not throw.
     */
    public void mostrarDetalhesFilme() {
        FilmeFragment detalhesFilme = (FilmeFragment) RalratroPlazaApplication.apiClient.criarFragment(FilmeFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("filme", this.filme);
        detalhesFilme.setArguments(args);

        FragmentManager frag = getSupportFragmentManager();
        FragmentTransaction fTransl = frag.beginTransaction();
        fTransl.add(R.id.filmes_detalhes_frag, detalhesFilme);
        fTransl.commitAllowingStateLoss();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoResultado conexaoResultado) {
        // The null check is needed because the progress dialog only exists on the deep-link path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only a failed movie fetch shows a dialog; its button goes to FilmeDialogClickListener
        // with code 1.
        if (conexaoResultado instanceof RequisicaoFilme) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            alertDialogBuilder.setTitle(getString(R.string.aviso));
            alertDialogBuilder.setMessage(getString(R.string.erro_ao_buscar_filme));
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton(android.R.string.yes, new FilmeDialogClickListener(this, 1));
            alertDialogBuilder.create().show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoResultado conexaoResultado) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (conexaoResultado instanceof RequisicaoFilme) {
            // The fetched movie replaces the one taken from the intent before the fragment is
            // built from it.
            filme = (Filme) conexaoResultado.getResultado();
            // Only the deep-link path sends this request, so in practice the view event is always
            // logged here.
            if (veioDeDeeplink) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_categoria_deeplink_analytics)));
                bundle.putString("item_tipo", truncateText(getString(R.string.ga_filme)));
                bundle.putString("item_nome", truncateText(filme.nome));
                analytics.logEvent("ver_item", bundle);
            }
            mostrarDetalhesFilme();
        }
    }

    /**
     * Logs the browser event, with mini_browser set to the "no" analytics string, and then opens
     * the configured ticket address through navigationHelper. filme must be set, because its name
     * goes into the event.
     */
    public void abrirSiteIngresso() {
        String url = getString(R.string.url_ingresso_ponto_com);

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_filme)));
        bundle.putString("url", truncateText(url));
        bundle.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_nao)));
        bundle.putString("item_nome", truncateText(filme.nome));
        analytics.logEvent("abrir_navegador", bundle);

        navigationHelper.openUrl(url);
    }

}
