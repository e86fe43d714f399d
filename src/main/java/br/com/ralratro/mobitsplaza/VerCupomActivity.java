/*
 * Shows one coupon's details in a fragment, and issues the coupon when asked. onCreate reads the
 * intent extras and picks a path: for a deep link or push it calls fetchCupom, and otherwise it
 * calls showDetailFragment with the coupon it was given. Server replies come back through
 * conexaoRetornouComSucesso and conexaoRetornouComErro. These dismiss the shared progressDialog,
 * store the loaded coupon and show the fragment, or after an issue request open the issued-coupon
 * screen. The cupom field is read by back handling, the menu, screen tracking and issuing, so it
 * must hold a coupon before those run.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.backnav.AlertDialogBuilder;
import analytics.AnalyticsTracker;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.dialogs.DialogDismissAction;
import app.dialogs.SnackbarActionListener;
import listeners.CategoryListener;
import app.model.Cupom;
import model.CupomEmitido;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import requests.CupomRequest;
import requests.DeepLinkCupomRequest;
import requests.EmitirCupomRequest;
import session.SessionManager;
import snackbar.SnackbarHelper;

public class VerCupomActivity extends NavigationBaseActivity implements ConnectionListener, CupomCallback, CategoryListener {

	public static final int DEFAULT_CODE = 0;

	public final VerCupomActivity activity = this;

	/**
	 * The three request fields are kept so onDestroy can cancel any request still pending; each is
	 * assigned only by emitirCupom or fetchCupom.
	 */
	public CupomRequest cupomRequest;

	public DeepLinkCupomRequest deepLinkRequest;

	public EmitirCupomRequest emitRequest;

	public Cupom cupom;

	/**
	 * Incremented by one in onCupomSelected and passed on to the next screen and the fragment. For
	 * example, a screen opened with 1 starts the next one with 2.
	 */
	public int contador;

	public boolean fidelidadeBeneficios;

	/**
	 * These flags are read once from the intent in onCreate. They decide whether the coupon is
	 * fetched and how Home navigation behaves.
	 */
	public boolean cameFromPush;
	public boolean cameFromDeepLink;
	public boolean cameFromCampaign;

	/**
	 * emitirCupom and fetchCupom share this dialog, and each call replaces the previous reference.
	 */
	public ProgressDialog progressDialog;


	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ver_cupom);

		// getStringExtra returns null when the extra is absent, so this empty default only remains
		// when there is no intent.
		String textoNotificacao = "";

		final Intent intent = this.getIntent();
		// Lê os extras que indicam se a Activity veio de push, deep link ou campanha
		if (intent != null) {
			this.fidelidadeBeneficios = intent.getBooleanExtra("fidelidade_beneficios", false);
			// In the deep link path only the coupon's code is used, and in the push path only its
			// id, before the full coupon is loaded.
			this.cupom = intent.getParcelableExtra("cupom");
			this.cameFromPush = intent.getBooleanExtra("veioDePush", false);
			this.cameFromDeepLink = intent.getBooleanExtra("veioDeDeep", false);
			this.cameFromCampaign = intent.getBooleanExtra("veioDeCampanha", false);
            this.contador = intent.getIntExtra("contador", 0);
            textoNotificacao = intent.getStringExtra("textoNotificacao");
		}

		// The deep link is checked first, so when both flags are set, no push analytics event is
		// logged.
		if (this.cameFromDeepLink) {
			fetchCupom();

		} else if (this.cameFromPush) {
			Bundle params = new Bundle();
			params.putString(
					"categoria",
					truncateText(getString(R.string.ga_notificacao))
			);
			params.putString(
					"mensagem",
					truncateText(textoNotificacao)
			);
			analytics.logEvent("abrir_notificacao", params);

			this.fetchCupom();

		} else {
			showDetailFragment();
		}
	}

	@Override
	public final void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.cupomRequest != null) {
			this.cupomRequest.cancel();
		}
		if (this.deepLinkRequest != null) {
			this.deepLinkRequest.cancel();
		}
		if (this.emitRequest != null) {
			this.emitRequest.cancel();
		}
		super.onDestroy();
	}


	/******************************************************************
	 * Override Methods                                               *
	 ******************************************************************/

	@Override
	public final void onBackPressed() {
		// The result is set before the branch, so both the dialog path and the plain back path
		// report RESULT_OK.
		this.setResult(RESULT_OK);
		// An instant coupon that is not yet redeemed asks for confirmation before leaving. A yes
		// goes to VerCupomDialogListener with code 2, and a no only closes the dialog.
		if (this.cupom.type.equals("instantaneo") && !this.cupom.redeemed) {
			AlertDialogBuilder b = new AlertDialogBuilder(this);
			b.setTitle(getString(R.string.titulo_alerta_cupom_instantaneo));
			b.setMessage(getString(R.string.alerta_cupom_instantaneo));
			b.setPositiveButton(getString(R.string.sim), new VerCupomDialogListener(this, 2));
			b.setNegativeButton(getString(R.string.nao), new DialogDismissAction(8));
			b.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The campaign check comes first, so a campaign screen routes Home through onBackPressed
		// whatever the coupon type.
		if (item.getItemId() == android.R.id.home && this.cameFromCampaign) {
			this.onBackPressed();
			return true;
		}
		// For a standard coupon, Home returns to the coupon list. CLEAR_TOP with SINGLE_TOP reuses
		// a list already in the stack and drops the screens above it, then this screen finishes.
		if (item.getItemId() == android.R.id.home && this.cupom.type.equals("padrao")) {
			final Intent intent = new Intent(this.getApplicationContext(),
					RalratroPlazaApplication.apiClient.createActivity(ListarCuponsActivity.class).getClass());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(intent);
			this.finish();
			return true;
		}
		if (item.getItemId() == android.R.id.home && this.cupom.type.equals("instantaneo")) {
			this.onBackPressed();
			return true;
		}
		// Home on a "fidelidade" coupon, and any other item, falls through to the default
		// handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Code 2 is the request started after a successful issue. A resultCode of 2 from that
			// screen closes this one as well.
			case 2: {
				if (resultCode == 2) {
					this.setResult(RESULT_OK);
					this.finish();
				}
				break;
			}
			case 4000: {
				// When the screen started with code 4000 returns OK, the coupon is issued.
				if (resultCode == RESULT_OK) {
					emitirCupom();
				}
				break;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// A null cupom throws inside this block and ends up in the catch, which shows the
		// unexpected-error snackbar.
		try {
			String screenName = null;
			if (cupom.type != null) {
				switch (cupom.type) {
					case "padrao": {
						screenName = getString(R.string.ga_cupom);
						break;
					}
					case "fidelidade": {
						screenName = getString(R.string.ga_cupom_fidelidade);
						break;
					}
					case "instantaneo": {
						screenName = getString(R.string.ga_cupom_instantaneo);
						break;
					}
				}
			}
			// A type other than the three listed tracks no screen.
			if (screenName != null) {
				AnalyticsTracker.trackScreen(this, screenName);
			}
		} catch (Exception ex) {
			// -1: duração curta
			SnackbarHelper h = SnackbarHelper.make(findViewById(R.id.ver_cupom_detalhes_frag), R.string.erro_inesperado, -1);
			h.addCallback(new SnackbarActionListener(this, 2));
			h.show();
		}
	}


	/******************************************************************
	 * Callbacks                                                      *
	 ******************************************************************/

	/************************
	 * ConnectionListener   *
	 ************************/

	@Override
	public final void conexaoRetornouComSucesso(final ConnectionTask connTask) {
		// The dialog is dismissed only if it is still showing, since a reply can arrive after it
		// has already gone.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		// A deep link reply replaces the coupon with the loaded one, logs a view event only when
		// opened from a deep link, and shows the details.
		if ((connTask instanceof DeepLinkCupomRequest)) {
			this.cupom = (Cupom)connTask.getResult();
			if (this.cameFromDeepLink) {
				Bundle params = new Bundle();
				params.putString(
						"categoria",
						truncateText(getString(R.string.ga_categoria_deeplink_analytics))
				);
				params.putString(
						"item_tipo",
						truncateText(getString(R.string.ga_cupom))
				);
				params.putString(
						"item_id",
						truncateText(String.valueOf(this.cupom.id))
				);
				analytics.logEvent("ver_item", params);
			}
			this.showDetailFragment();
		} else if ((connTask instanceof CupomRequest)) {
			this.cupom = (Cupom)connTask.getResult();
			this.showDetailFragment();
		} else if ((connTask instanceof EmitirCupomRequest)) {
			Bundle params = new Bundle();
			params.putString(
					"categoria",
					truncateText(getString(R.string.ga_cupom))
			);
			params.putString(
					"sucesso",
					truncateText(getString(R.string.ga_sucesso_sim))
			);
			params.putString(
					"item_id",
					truncateText(String.valueOf(this.cupom.id))
			);
			params.putString(
					"item_nome",
					truncateText(this.cupom.name)
			);
			analytics.logEvent("emitir_item_concluido", params);

			// A successful issue returns a CupomEmitido, which is passed to CupomActivity with
			// paraRestage and the fidelidade flag.
			final CupomEmitido cupomEmitido = (CupomEmitido) connTask.getResult();
			final Intent i = new Intent(this.getApplicationContext(),
					RalratroPlazaApplication.apiClient.createActivity(CupomActivity.class).getClass());
			i.putExtra("cupomEmitido", cupomEmitido);
			i.putExtra("paraRestage", true);
			i.putExtra("fidelidade_beneficios", this.fidelidadeBeneficios);
			// With fidelidadeBeneficios set, this screen finishes right after starting the next
			// one. Otherwise it stays, so the code 2 result in onActivityResult can close it.
			if (this.fidelidadeBeneficios) {
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(i, 2);
				finish();
			} else {
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivityForResult(i, 2);
			}

			// Issuing an instant coupon also closes this screen.
			if (cupomEmitido.cupom.type.equals("instantaneo")) {
				this.finish();
			}
		}
	}

	@Override
	public final void conexaoRetornouComErro(final ConnectionTask connTask) {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}

		if (connTask instanceof EmitirCupomRequest) {
			// Codes -1000 and -1002 log a failed issue event and show the sem_internet_lista text.
			// Code -400 shows the server's message as given.
			switch (connTask.error.code) {
				case -1000:
				case -1002: {
					Bundle params = new Bundle();
					params.putString(
							"categoria",
							truncateText(getString(R.string.ga_cupom))
					);
					params.putString(
							"sucesso",
							truncateText(getString(R.string.ga_sucesso_nao))
					);
					params.putString(
							"mensagem",
							truncateText(connTask.error.getErrorMessage())
					);
					analytics.logEvent("emitir_item_concluido", params);
					showSnackbar(getString(R.string.sem_internet_lista));
					break;
				}
				case -400: {
					showSnackbar(connTask.error.getErrorMessage());
					break;
				}
				case -401: {
					// A session error shows a dialog that cannot be cancelled, so the user must
					// press OK. The session is cleared right after the dialog is shown.
					AlertDialogBuilder b = new AlertDialogBuilder(this);
					b.setTitle(R.string.aviso);
					b.setMessage(R.string.erro_sessao_expirada);
					b.setPositiveButton(android.R.string.ok, new DialogClickListener(19, this));
					b.setCancelable(false);
					b.show();

					SessionManager.clearSession(this);
					break;
				}
				default: {
					showSnackbar(getString(R.string.erro_resgatar_cupom));
				}
			}

		}

		// A failed fetch shows a blocking alert. Listener code 0 is for the deep link fetch and 1
		// for the fetch by id, the same codes fetchCupom gives its cancel listeners.
		if ((connTask instanceof DeepLinkCupomRequest)) {
			final AlertDialogBuilder d = new AlertDialogBuilder(this, R.style.AlertDialogStyle);
			d.setTitle(getString(R.string.aviso));
			d.setMessage(getString(R.string.erro_buscar_cupom));
			d.setCancelable(false);
			d.setPositiveButton(android.R.string.yes, new VerCupomDialogListener(this, 0));
			d.create().show();

		} else if ((connTask instanceof CupomRequest)) {
			final AlertDialogBuilder d = new AlertDialogBuilder(this, R.style.AlertDialogStyle);
			d.setTitle(getString(R.string.aviso));
			d.setMessage(getString(R.string.erro_buscar_cupom));
			d.setCancelable(false);
			d.setPositiveButton(android.R.string.yes, new VerCupomDialogListener(this, 1));
			d.create().show();

		}
	}

	/**********************
	 * CupomCallback      *
	 **********************/

	@Override
	public final void onCupomSelected(final Cupom parCupom) {
		// The counter goes up before the coupon is replaced, so the new screen receives the
		// increased value.
		++this.contador;
		this.cupom = parCupom;

		// Google Analytics [início]
		Bundle params = new Bundle();
		params.putString(
				"categoria",
				truncateText(getString(R.string.ga_cupom))
		);
		params.putString(
				"item_id",
				truncateText(String.valueOf(this.cupom.id))
		);
		params.putString(
				"item_nome",
				truncateText(this.cupom.name)
		);
		analytics.logEvent("selecionar_item_destaque", params);
		// Google Analytics [fim]

		final Intent intent = new Intent(this,
				RalratroPlazaApplication.apiClient.createActivity(VerCupomActivity.class).getClass());
		// The new screen gets no push or deep link flag, so it shows the coupon it is given
		// without fetching.
		intent.putExtra("cupom", parCupom);
		intent.putExtra("veioDeCampanha", this.cameFromCampaign);
		intent.putExtra("contador", this.contador);
		this.startActivity(intent);
	}

	/******************************************************************
	 * Public Methods                                                 *
	 ******************************************************************/

	public final void emitirCupom() {
		// The coupon is issued by its id with the current session. The loading dialog is shown
		// after execute has already been called.
		this.emitRequest = new EmitirCupomRequest(this, this, SessionManager.getSession(this), String.valueOf(this.cupom.id));
		this.emitRequest.execute();

		this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		// The dialog cannot be cancelled by the user, so it closes when one of the connection
		// callbacks dismisses it or onDestroy runs.
		this.progressDialog.setCancelable(false);
		this.progressDialog.setOnCancelListener(new CupomCancelListener(this, 2));
	}

	public final void fetchCupom() {
		// A deep link fetch looks the coupon up by code, and a push fetch looks it up by id. Both
		// need a cupom from the intent to read the key from.
		if (this.cameFromDeepLink) {
			this.deepLinkRequest = new DeepLinkCupomRequest(this, SessionManager.getSession(this), this.cupom.code);
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnCancelListener(new CupomCancelListener(this, 0));
			this.deepLinkRequest.execute();

		} else {
			this.cupomRequest = new CupomRequest(this, SessionManager.getSession(this), this.cupom.id);
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnCancelListener(new CupomCancelListener(this, 1));
			this.cupomRequest.execute();

		}
	}

	public final void showDetailFragment() {
		// The fragment gets the current cupom and contador as arguments, so it must be rebuilt
		// whenever cupom changes, as the success callback does.
		Fragment f = RalratroPlazaApplication.apiClient.createFragment(VerCupomFragment.class);
		final Bundle bundle = new Bundle();
		bundle.putParcelable("cupom", this.cupom);
		bundle.putInt("contador", this.contador);
		f.setArguments(bundle);
		FragmentManager m = getSupportFragmentManager();
		// põe o fragmento de detalhes no lugar do que houver (um restaurado com a tela) e faz o commit permitindo perda de estado
		FragmentTransaction t = m.beginTransaction();
		t.replace(R.id.ver_cupom_detalhes_frag, f);
		// This runs from network callbacks too, which can arrive after the state is saved. There a
		// plain commit would throw, and this commit allows the loss instead.
		t.commitAllowingStateLoss();
	}

	public final void showSnackbar(String message) {
		// 0: duração longa
		SnackbarHelper h = SnackbarHelper.make(findViewById(R.id.ver_cupom_layout), message, 0);
		h.addCallback(new VerCupomFinishCallback(this));
		h.show();
	}

}
