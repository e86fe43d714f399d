/*
 * Shows the address from the "url" extra in a WebView, with back, forward and reload buttons wired
 * to its view handlers. Before loading, onCreate rewrites the address: PDF links are wrapped in an
 * online document viewer prefix, and addresses starting with "www" get an http scheme. The
 * optional "titulo" extra replaces the default toolbar title. The WebView is paused and resumed
 * together with the activity.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import text.TextBuilder;

import parking.ticket.BaseActivity;

public class ExibirSiteActivity extends BaseActivity {

	public WebView webView;
	public ProgressBar progressBar;
	public ImageButton botaoVoltar;
	public ImageButton botaoAvancar;
	public String url;

	public void atualizarPagina(View view) {
		webView.reload();
	}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mb_webview_simples);

		webView = findViewById(R.id.webview_exibicao);

		progressBar = findViewById(R.id.webview_progress_nota);
		progressBar.setMax(100);

		botaoVoltar = findViewById(R.id.bt_voltar);
		// Both navigation buttons start disabled and faded to alpha 125 of 255; nothing in this
		// class enables them again.
		botaoVoltar.setEnabled(false);
		final Drawable dVoltar = botaoVoltar.getBackground();
		dVoltar.setAlpha(125);

		botaoAvancar = findViewById(R.id.bt_avancar);
		botaoAvancar.setEnabled(false);
		final Drawable dAvancar = botaoAvancar.getBackground();
		dAvancar.setAlpha(125);

		final ImageButton botaoAtualizar = findViewById(R.id.bt_atualizar);

		final Intent intent = getIntent();
		if (intent != null) {
			// The address is used without a null check, so callers must always pass "url".
			url = intent.getStringExtra("url");

			/*
             * forçar o google docs viewer, para pdfs
             */
			final String linkMinusculo = url.toLowerCase();

			final String urlGoogleViewer = "http://docs.google.com/gview?embedded=true&url=";

			// An address that already starts with the viewer prefix is not wrapped again.
			if (!linkMinusculo.startsWith(urlGoogleViewer)) {
				// The extension is the text after the last dot: "site.com/doc.PDF" lowercases to
				// "pdf" and is wrapped, while "doc.pdf?x=1" gives "pdf?x=1" and is loaded as is.
				final int ultimoPonto = linkMinusculo.lastIndexOf('.');
				String extensao = "";
				if (ultimoPonto > 0) {
					extensao = linkMinusculo.substring(ultimoPonto + 1);
				}

				if (extensao.equals("pdf")) {
					// The address keeps its original case when it is appended to the prefix; only
					// the comparison uses the lowercased copy.
					url = TextBuilder
                            .criar("http://docs.google.com/gview?embedded=true&url=")
                            .append(url).toString();
				}
			}

			if (url.toLowerCase().startsWith("www")) {
				url = TextBuilder.criar("http://").append(url).toString();
			}

			/* pegar o titulo da actionbar do parâmetro opcional "titulo" */

			final String titulo = intent.getStringExtra("titulo");

			// A custom title means the toolbar is set up here by hand; without one, setupToolbar
			// applies the default browser title.
			if (titulo != null) {
				final Toolbar toolbar = findViewById(R.id.toolbar);
				if (toolbar != null) {
					toolbar.setTitle(titulo);
					setSupportActionBar(toolbar);
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				} else {
					Log.e("BaseActivity", "Não foi possivel configurar a toolbar, pois ela está null");
				}

			} else {
				setupToolbar(R.string.mb_actionbar_navegador);
			}

			/* atributos do webview */
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDomStorageEnabled(true);

			webView.setWebViewClient(new SiteWebViewClient(4, this));
			webView.setWebChromeClient(new SiteWebChromeClient(this, 4));

			/* carregar a pagina do intent */
			webView.loadUrl(url);
		}
	}

	public void onPause() {
		// The WebView is paused before the activity's own pause and resumed after its resume.
		webView.onPause();
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	public void proximaPagina(View view) {
		webView.goForward();
	}

	public void voltarPagina(View view) {
		webView.goBack();
	}
}
