/*
 * Shows the loyalty-program rules in a WebView and reports to the calling activity whether the
 * user accepted them. An authenticated user's acceptance is sent through a
 * ConexaoAceitarRegulamentoFidelidade, and its outcome arrives later at the two listener
 * callbacks. An anonymous user is sent back with success at once. Refusal, the back button and an
 * expired session end with RESULT_CANCELED, and each outcome logs an analytics event with a
 * category and a success flag.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.SiteWebViewClient;

import conexoes.ConexaoAceitarRegulamentoFidelidade;
import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;

import analytics.AnalyticsTracker;

import app.model.ClienteFidelidade;

import session.SessionManager;

public class AceiteRegulamentoFidelidadeActivity extends NavigationBaseActivity implements
		ConexaoListener {

	public ProgressDialog progressDialog;
	public ConexaoAceitarRegulamentoFidelidade conexao;
	public WebView webView;
	/**
	 * Read from the "autenticado" intent extra in onCreate; it stays false when the extra is
	 * absent, which skips the server call.
	 */
	public boolean autenticado = false;
	public final AceiteRegulamentoFidelidadeActivity self = this;

	/**
	 * The view argument is not read, so callers such as tentarNovamente may pass null.
	 */
	public void aceitarTermo(View view) {

		if (this.autenticado) {
			// The dialog is created before the connection starts, and only this branch starts one,
			// so the callbacks can dismiss it without a null check.
			this.progressDialog = ProgressDialog.show(self, null,
					getString(R.string.carregando), true);
			this.progressDialog.setCancelable(false);
			conexao = new ConexaoAceitarRegulamentoFidelidade(this,
					SessionManager.getSessao(this), 0);
			conexao.executar();
		} else {

			Bundle params = new Bundle();
			params.putString(
					"categoria",
					truncateText(getString(R.string.ga_fidelidade)));
			params.putString(
					"sucesso",
					truncateText(getString(R.string.ga_sucesso_sim)));
			analytics
					.logEvent("exibir_termos_concluido", params);

			// Usuário anônimo
			Intent intent = new Intent();
			// Anonymous users get RESULT_OK without contacting the server.
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public final void conexaoRetornouComErro(ConexaoResultado resultado) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// -401 means the session expired: the user sees a non-cancelable notice, the session is
		// ended and the result carries sessaoExpirada=true, while the activity only finishes once
		// OK is tapped.
		if (resultado.erro.codigo == -401) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.aviso);
			builder.setMessage(R.string.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok,
					(dialog, which) -> finish());
			builder.setCancelable(false);
			builder.show();

			Bundle params = new Bundle();
			params.putString(
					"categoria",
					truncateText(getString(R.string.ga_fidelidade)));
			params.putString(
					"sucesso",
					truncateText(getString(R.string.ga_sucesso_nao)));
			analytics.logEvent("aceitar_termos_concluido", params);

			SessionManager.encerrarSessao(this);
			Intent intent = new Intent();
			intent.putExtra("sessaoExpirada", true);
			setResult(RESULT_CANCELED, intent);

		} else {
			// Other errors leave the activity open so the user can try again; -1 is
			// Snackbar.LENGTH_SHORT.
			Snackbar
					.make(findViewById(R.id.aceite_regulamento_fidelidade_layout),
							R.string.erro_conexao_fidelidade,
							-1).show();

			Bundle params = new Bundle();
			params.putString(
					"categoria",
					truncateText(getString(R.string.ga_fidelidade)));
			params.putString(
					"sucesso",
					truncateText(getString(R.string.ga_sucesso_nao)));
			analytics
					.logEvent("exibir_termos_concluido", params);

		}
	}

	@Override
	public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Bundle params = new Bundle();
		params.putString(
				"categoria",
				truncateText(getString(R.string.ga_fidelidade)));
		params.putString(
				"sucesso",
				truncateText(getString(R.string.ga_sucesso_sim)));
		analytics
				.logEvent("exibir_termos_concluido", params);

		// The payload must be a ClienteFidelidade or the cast throws ClassCastException;
		// aceitarRegulamento is called on it before RESULT_OK is returned.
		ClienteFidelidade clienteFidelidade = (ClienteFidelidade) resultado
				.getDados();
		clienteFidelidade.aceitarRegulamento(this);

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onBackPressed() {

		// Going back counts as refusing the rules, so the caller gets RESULT_CANCELED.
		finalizarSemAceite();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.aceite_regulamento_fidelidade);

			Intent intent = this.getIntent();

			if (intent != null) {
				this.autenticado = intent.getBooleanExtra("autenticado", false);
			}

			// The rules page comes from the application's base URL, with the platform set to
			// android.
			String url = RalratroPlazaApplication.getBaseUrl()
					+ "/api/v1/fidelidade/regulamento"
					+ "?plataforma=android";

			webView = (WebView) findViewById(R.id.aceite_regulamento_webview);
			// JavaScript and DOM storage are on for the page; wide viewport plus overview mode fit
			// it to the screen width, with pinch zoom but no on-screen zoom buttons.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDomStorageEnabled(true);

			webView.setWebViewClient(new SiteWebViewClient(7, this));

			webView.loadUrl(url);

		} catch (InflateException e) {
			// Only inflate failures whose message mentions XML get an error dialog that closes the
			// activity; other ones are caught without a dialog.
			if (e.getMessage() != null) {
				if (e.getMessage().contains("XML")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.erro);
					builder.setCancelable(false);
					builder.setMessage(getString(R.string.erro_webview));
					builder.setPositiveButton(
							R.string.ok,
							(dialog, which) -> finish());
					builder.show();
				}
			}
		}
	}

	@Override
	public final void onDestroy() {
		// Cancels a pending acceptance request and drops the reference before the activity goes
		// away.
		if (conexao != null) {
			conexao.cancelar();
			conexao = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(
				this,
				getString(R.string.ga_aceite_regulamento_fidelidade));
	}

	/**
	 * Sends the acceptance again (retry button of an error alert).
	 */
	public final void tentarNovamente(AceiteRegulamentoFidelidadeActivity activity) {
		// For an authenticated user this sends the request again; for an anonymous one it returns
		// success at once.
		activity.aceitarTermo(null);
	}

	public void recusarTermo(View view) {
		finalizarSemAceite();

	}

	public final void finalizarSemAceite()
	{
		Bundle params = new Bundle();
		params.putString(
				"categoria",
				truncateText(getString(R.string.ga_fidelidade)));
		params.putString(
				"sucesso",
				truncateText(getString(R.string.ga_sucesso_nao)));
		analytics
				.logEvent("exibir_termos_concluido", params);

		Intent intent = new Intent();
		// Unlike the expired-session result, this one carries aceiteRegulamento=false.
		intent.putExtra("aceiteRegulamento", false);
		setResult(RESULT_CANCELED, intent);

		finish();
	}

}
