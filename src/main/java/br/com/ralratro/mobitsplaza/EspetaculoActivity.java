/*
 * Shows the details of one espetaculo in a fragment. Normally the full object arrives in the
 * launching intent and is shown at once. From a deep link, only its codigo is used to fetch it
 * with EspetaculoRequest behind a loading dialog. The success callback then stores the result,
 * logs a deep-link view event and shows the fragment. A failed fetch shows a non-cancelable
 * warning whose button is handled by DialogClickDispatcher with code 14.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.EspetaculoRequest;

import app.dialogs.DialogClickDispatcher;

import app.model.Espetaculo;

import session.SessionManager;

public class EspetaculoActivity extends NavigationBaseActivity implements EspetaculoListener, ConnectionListener {

	/**
	 * Code handed to the loading dialog's ContentCancelListener.
	 */
	public static final int DEFAULT_CODE = 0;

	public EspetaculoRequest espetaculoRequest;
	public Espetaculo espetaculo;
	public ProgressDialog progressDialog;
	/**
	 * Read from the "veioDeDeep" intent extra, defaulting to false.
	 */
	public boolean fromDeepLink;

	@Override
	public final void conexaoRetornouComErro(ConnectionTask task) {

		// The null check is needed because the loading dialog exists only on the deep-link path.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		if (task instanceof EspetaculoRequest) {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
			alerta.setTitle(getString(R.string.aviso));
			alerta.setMessage(getString(R.string.erro_ao_buscar_espetaculo));

			alerta.setCancelable(false);
			alerta.setPositiveButton(android.R.string.yes, new DialogClickDispatcher(14, this));

			alerta.create().show();
		}
	}

	@Override
	public final void conexaoRetornouComSucesso(ConnectionTask task) {

		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		if (task instanceof EspetaculoRequest) {

			// Replaces the object read from the intent with the fetched one before the fragment is
			// built.
			this.espetaculo = (Espetaculo) task.getPayload();

			if (fromDeepLink) {
				// Google Analytics
				final Bundle bundle = new Bundle();
				bundle.putString("categoria",
					truncateText(getString(R.string.ga_categoria_deeplink_analytics)));
				bundle.putString("item_tipo",
					truncateText(getString(R.string.ga_espetaculo)));
				bundle.putString("item_nome", truncateText(espetaculo.nome));
				analytics.logEvent("ver_item", bundle);
			}

			showFragment();
		}
	}

	/**
	 * Builds the fragment through the app's class factory and passes the current espetaculo as its
	 * "espetaculo" argument. It then swaps the fragment into the detail container.
	 * commitAllowingStateLoss lets the commit go through even if the activity state was already
	 * saved, as when a network result arrives late.
	 */
	public final void showFragment() {
		EspetaculoFragment fragment =
			(EspetaculoFragment) RalratroPlazaApplication.classFactory.getFragment(EspetaculoFragment.class);

		// Passa o espetaculo para dentro do fragment
		Bundle args = new Bundle();
		args.putParcelable("espetaculo", espetaculo);
		fragment.setArguments(args);

		// Mostra o fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.espetaculos_detalhes_frag, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public final void onBackPressed() {
		// Back always reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.espetaculo);

		Intent intent = getIntent();
		if (intent != null) {
			this.espetaculo = intent.getParcelableExtra("espetaculo");
			this.fromDeepLink = intent.getBooleanExtra("veioDeDeep", false);
		}

		if (fromDeepLink) {
			if (fromDeepLink) {
				// On the deep-link path the intent's espetaculo supplies only its codigo for the
				// request.
				this.espetaculoRequest = new EspetaculoRequest(this, SessionManager.getToken(this), espetaculo.codigo);
				this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
				this.progressDialog.setCancelable(false);
				this.progressDialog.setOnCancelListener(
					new ContentCancelListener(
						DEFAULT_CODE,
						this));
				this.espetaculoRequest.execute();
			}
		} else {
			showFragment();
		}
	}

	// *********************************************************************************************************************
	// Barra de opções
	// *********************************************************************************************************************
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_bt_compartilhar, menu);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		// Sharing is delegated to the fragment in the detail container. The item is reported as
		// handled even when no fragment is attached yet.
		if (item.getItemId() == R.id.menu_bt_compartilhar) {
			EspetaculoFragment espetaculoFragment = (EspetaculoFragment) getSupportFragmentManager().findFragmentById(R.id.espetaculos_detalhes_frag);
			if (espetaculoFragment != null) {
				espetaculoFragment.compartilhar();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the ticket-site address through navigationHelper.
	 */
	public void abrirSiteIngresso(String url) {
		navigationHelper.openUrl(url);
	}
}
