/*
 * Runs the account sign-in screen: email/password login, Facebook login and password recovery,
 * each run as a connection task whose outcome arrives in the two ConnectionListener callbacks.
 * Both callbacks close the loading dialog first and then branch on the task type. A successful
 * login stores the session, then either opens the terms-of-use screen (request 6) or returns the
 * session token to the caller through finishWithToken. Incomplete or unregistered accounts go to a
 * registration screen (request 1). onActivityResult routes those child results back, and onDestroy
 * cancels any request still held.
 */
package br.com.ralratro.mobitsplaza;

import androidx.core.content.res.ResourcesCompat;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import analytics.AnalyticsTracker;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.FacebookLoginRequest;
import connection.LoginRequest;
import connection.RecoverPasswordRequest;

import analytics.AnalyticsHelper;

import app.model.ClienteFidelidade;

import session.SessionManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrarContaActivity extends NavigationBaseActivity implements ConnectionListener {

	/**
	 * Receives Facebook SDK results; onActivityResult must forward every result to it for the
	 * login callback registered in onCreate to fire.
	 */
	public CallbackManager callbackManager;

	/**
	 * Forwarded as the "cadastro_facebook" extra when a Facebook login returns a client with no
	 * id.
	 */
	public String facebookData;
	public EditText emailField;
	public EditText passwordField;
	/**
	 * Validation message rebuilt by entrar on each attempt; it stays empty when both fields are
	 * filled.
	 */
	public String erro;
	public ProgressDialog progressDialog;

	/**
	 * Requests are kept in fields so onDestroy can cancel any that are still running.
	 */
	public LoginRequest loginRequest;
	public RecoverPasswordRequest recoverPasswordRequest;
	public FacebookLoginRequest facebookLoginRequest;

	/**
	 * Created in onCreate; onDestroy stops its tracking if it is active.
	 */
	public IntTaskCallback broadcastHelper;

	/**
	 * Picks the error dialog by task type and result code. A -401 on a login clears the password
	 * and shows a non-cancelable invalid-credentials warning. A -404 on password recovery shows
	 * the recovery error. Anything else shows the task's own message.
	 */
	@Override
	public final void conexaoRetornouComErro(ConnectionTask task) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (task instanceof LoginRequest
		    && task.resultado.codigo == -401) {

			// Usuario/senha inválido
			this.passwordField.setText("");

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.aviso);
			dialog.setMessage(R.string.erro_usuario_senha_invalido);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.setCancelable(false);
			dialog.show();

		} else if (task instanceof RecoverPasswordRequest
		    && task.resultado.codigo == -404) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.erro);
			dialog.setMessage(R.string.nova_senha_erro);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.show();

		} else {
			String erro = task.resultado.getMessage();
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.erro);
			// An empty server message falls back to the generic account-connection error text.
			dialog.setMessage(erro.isEmpty() ? getString(R.string.erro_conexao_conta) : erro);
			dialog.setPositiveButton(android.R.string.ok, null);
			dialog.show();
		}
	}

	/**
	 * Password recovery shows the server's success text. Both login tasks carry a
	 * ClienteFidelidade payload. An email login with status 203 hands the raw client JSON to the
	 * profile-completion screen without saving a session. Otherwise the token is saved and the
	 * terms check decides whether to finish now or after the terms screen.
	 */
	@Override
	public final void conexaoRetornouComSucesso(ConnectionTask task) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (task instanceof RecoverPasswordRequest) {

			// Google Analytics
			final Bundle bundle = new Bundle();
			bundle.putString("categoria", truncateText(getString(R.string.ga_conta_shopping)));
			bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
			analytics.logEvent("recuperar_senha_concluido", bundle);

			// For this task the payload is the success message itself, so the String cast holds
			// only in this branch.
			String mensagemSucesso = (String) task.getPayload();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(mensagemSucesso);
			alertDialogBuilder.setPositiveButton(R.string.ok, null);
			alertDialogBuilder.create().show();

		} else {
			// The cast runs before the type checks, so every non-recovery task reaching here must
			// carry a ClienteFidelidade payload.
			ClienteFidelidade clienteFidelidade = (ClienteFidelidade) task.getPayload();

			if (task instanceof LoginRequest) {

				// With a 203 status nothing is saved here. The completion screen reports back as
				// request 1, which finishes this activity with the token on RESULT_OK.
				if (task.statusCode == 203) {
					String dadosJson = ((LoginRequest) task).dadosJson;
					Intent intent = new Intent(getApplicationContext(),
						RalratroPlazaApplication.classFactory.getInstance(CompletarCadastroContaActivity.class).getClass());
					intent.putExtra("DADOS_CLIENTE_JSON", dadosJson);
					startActivityForResult(intent, 1);
					return;
				}

				// Google Analytics
				final Bundle bundle = new Bundle();
				bundle.putString("categoria", truncateText(getString(R.string.ga_email)));
				bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
				analytics.logEvent("login_concluido", bundle);

				// The session is saved before openTermoIfNotAccepted, which only checks the terms
				// when SessionManager reports a logged-in user.
				SessionManager.salvarSessao(this, task.token);
				clienteFidelidade.salvar(this);
				if (!openTermoIfNotAccepted()) {
					finishWithToken();
				}

			} else if (task instanceof FacebookLoginRequest) {
				clienteFidelidade.salvar(this);

				// A missing or unreadable "id" leaves clienteId at 0, which is handled the same as
				// an unregistered client.
				int clienteId = 0;
				try {
					clienteId = clienteFidelidade.dados.getInt("id");
				} catch (JSONException ignore) {
				}

				// Cliente já cadastrado
				if (clienteId != 0) {

					// Google Analytics
					final Bundle bundle = new Bundle();
					bundle.putString("categoria",
						truncateText(getString(R.string.ga_email)));
					bundle.putString("sucesso",
						truncateText(getString(R.string.ga_sucesso_sim)));
					analytics.logEvent("login_concluido", bundle);

					// On the Facebook path the client is saved before the id check, but the
					// session is saved only for registered clients.
					SessionManager.salvarSessao(this, task.token);
					if (!openTermoIfNotAccepted()) {
						finishWithToken();
					}

				} else {
					// Cliente não cadastrado
					Intent intent = new Intent(getApplicationContext(),
						RalratroPlazaApplication.classFactory.getInstance(CadastroContaActivity.class).getClass());
					// The registration screen's result returns as request 1.
					intent.putExtra("cadastro_facebook", facebookData);
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * Validates both fields and reports every blank one in a single snackbar. Only when both are
	 * filled does it show the loading dialog and start a LoginRequest carrying the current session
	 * token and the push token.
	 */
	public void entrar(View view) {

		// Google Analytics
		final Bundle bundle = new Bundle();
		bundle.putString("categoria", truncateText(getString(R.string.ga_email)));
		analytics.logEvent("login_iniciado", bundle);

		boolean error = false;
		erro = "";
		// Example: with both fields empty, erro becomes the empty-email text, a newline, then the
		// empty-password text.
		if (emailField.length() == 0) {
			if (!erro.equalsIgnoreCase("")) {
				erro = erro + "\n";
			}
			erro += getString(R.string.email_vazio);
			error = true;
		}
		if (passwordField.length() == 0) {
			if (!erro.equalsIgnoreCase("")) {
				erro = erro + "\n";
			}
			erro += getString(R.string.senha_vazio);
			error = true;
		}

		if (error) {
			View parentLayout = findViewById(R.id.entrar_conta_layout);
			Snackbar.make(parentLayout, erro, Snackbar.LENGTH_SHORT).show();

		} else {
			// Mostra uma ProgressDialog
			this.progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
			this.progressDialog.setCancelable(false);

			// Executa o login
			this.loginRequest = new LoginRequest(this, SessionManager.getToken(this));
			this.loginRequest.email = this.emailField.getText().toString();
			this.loginRequest.senha = this.passwordField.getText().toString();
			this.loginRequest.gcmToken = RalratroPlazaApplication.getGcmToken(this);

			// Executa a conexão
			this.loginRequest.execute();
		}
	}

	/**
	 * Logs the event, then starts the Facebook SDK login asking for public profile and email. The
	 * outcome comes back through onActivityResult to callbackManager, then to the callback
	 * registered in onCreate.
	 */
	public void entrarComFacebook(View view) {

		// Google Analytics
		final Bundle bundle = new Bundle();
		bundle.putString("categoria", truncateText(getString(R.string.ga_facebook)));
		analytics.logEvent("login", bundle);

		// Limpa a sessão anterior do Facebook antes de um novo login
		// (clears the access token, authentication token and profile, and express login)
		LoginManager.getInstance().logOut();

		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
	}

	public void entrarComGoogle(View view) {

		// Google Analytics
		final Bundle bundle = new Bundle();
		bundle.putString("categoria", truncateText(getString(R.string.ga_google)));
		analytics.logEvent("login", bundle);
	}

	/**
	 * Turns off the start-screen skip option in the app's shared preferences. It then returns
	 * RESULT_OK with the stored session token under "tokenUsuario" and closes the activity.
	 */
	public final void finishWithToken() {

		// Desativa a opção 'Pular' no início do app
		SharedPreferences sharedPreferences = this
			.getSharedPreferences(this.getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("exibirMenuPular", false);
		editor.apply();

		Intent returnIntent = new Intent();
		returnIntent.putExtra("tokenUsuario", SessionManager.getToken(this));
		this.setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Returns true only when a user is logged in and the stored client JSON lacks a true
	 * "termo_aceito". In that case it opens the terms screen under request 6, and the caller must
	 * not finish. A false return means there is no session or the terms are accepted, so the
	 * caller finishes right away.
	 */
	public final boolean openTermoIfNotAccepted() {
		if (SessionManager.isLogado(this)) {
			JSONObject clienteJson;
			SharedPreferences sharedPreferencesCliente = this.getSharedPreferences("cliente",
				Context.MODE_PRIVATE);
			try {
				clienteJson = new JSONObject(sharedPreferencesCliente
					.getString("cliente_objeto", ""));
			} catch (JSONException e) {
				// A malformed stored client object is replaced by an empty one; the flag lookup
				// then fails and leaves termoAceito false.
				clienteJson = new JSONObject();
			}

			boolean termoAceito = false;
			try {
				termoAceito = clienteJson.getBoolean("termo_aceito");
			} catch (JSONException ignore) {
			}

			if (!termoAceito) {
				Intent intent = new Intent(getApplicationContext(),
					RalratroPlazaApplication.classFactory.getInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
				intent.putExtra("aceitar_termo", true);
				startActivityForResult(intent, 6);
				return true;
			}
		}
		return false;
	}

	/**
	 * Forwards every result to the Facebook callback manager first. Request 1 (registration or
	 * completion) finishes with the token on RESULT_OK. Request 6 (terms) finishes with the token
	 * when accepted. Otherwise it logs out and opens DestaquesActivity with CLEAR_TOP.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		callbackManager.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("tokenUsuario", SessionManager.getToken(this));
				this.setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}

		} else if (requestCode == 6) {
			if (resultCode != RESULT_OK) {
				// Declining the terms ends the session that was just saved, so no user stays
				// logged in without accepting.
				SessionManager.logout(this);
				Intent intent = new Intent(getApplicationContext(),
					RalratroPlazaApplication.classFactory.getInstance(DestaquesActivity.class).getClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			} else {
				finishWithToken();
			}
		}
	}

	/**
	 * Registers the Facebook callback and creates the tracking helper. It sets up the password
	 * field with the primary font, keeping the default font if that resource is missing, and a
	 * masking transformation. The banner image is run through AnalyticsHelper.processar before
	 * display. Resource booleans decide whether the Facebook button and separator show, and
	 * whether the login field expects email, CPF digits or either.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.entrar_conta);

		// Seta o callback do login com Facebook
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new MultiPurposeCallback(2, this));

		this.broadcastHelper = new IntTaskCallback(this, 1);

		this.emailField = this.findViewById(R.id.entrar_conta_email);
		this.passwordField = this.findViewById(R.id.entrar_conta_senha);

		try {
			this.passwordField.setTypeface(ResourcesCompat.getFont(this, R.font.font_primaria));
		} catch (Resources.NotFoundException ignore) {}

		this.passwordField.setTransformationMethod(new PasswordTransformationMethod());

		ImageView imageView = this.findViewById(R.id.entrar_conta_foto_destaque);
		Bitmap bitmapImagemDestaque = AnalyticsHelper.processar(
			this,
			BitmapFactory.decodeResource(this.getResources(), 2131231166));

		imageView.setImageDrawable(new BitmapDrawable(this.getResources(), bitmapImagemDestaque));

		boolean loginFacebookHabilitado = this.getResources()
			.getBoolean(R.bool.login_facebook_habilitado);

		if (loginFacebookHabilitado) {
			findViewById(R.id.entrar_conta_facebook).setVisibility(View.VISIBLE);
		}
		if (loginFacebookHabilitado) {
			findViewById(R.id.ou).setVisibility(View.VISIBLE);
		}

		Resources resources = RalratroPlazaApplication.instance.getResources();
		boolean loginSomenteEmail = resources.getBoolean(R.bool.login_somente_email);
		if (loginSomenteEmail) {
			emailField.setHint(R.string.conta_email);
			emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			// Reached only when email-only login is off; CPF-only login switches the field to a
			// numeric keypad.
			if (RalratroPlazaApplication.isLoginCpfOnly()) {
				emailField.setHint(R.string.conta_cpf);
				emailField.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				emailField.setHint(R.string.conta_email_ou_cpf);
				emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
		}
	}

	/**
	 * Cancels and clears every request still held before calling super. The tracking helper is
	 * stopped afterwards, only if it is tracking.
	 */
	@Override
	public final void onDestroy() {

		if (this.facebookLoginRequest != null) {
			this.facebookLoginRequest.cancel();
			this.facebookLoginRequest = null;
		}

		if (this.recoverPasswordRequest != null) {
			this.recoverPasswordRequest.cancel();
			this.recoverPasswordRequest = null;
		}

		if (this.loginRequest != null) {
			this.loginRequest.cancel();
			this.loginRequest = null;
		}

		super.onDestroy();

		// Para o rastreamento e remove o receiver registrado
		IntTaskCallback tracker = this.broadcastHelper;
		if (tracker.isTracking()) {
			tracker.stopTracking();
		}
	}

	@Override
	public final void onPause() {
		// Hides the soft keyboard from whichever view holds focus before the activity pauses; with
		// no focused view there is nothing to hide.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Fecha o teclado
		if (this.getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getApplicationWindowToken(), 0);
		}

		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		AnalyticsTracker.trackScreen(this, getString(R.string.ga_login_conta));
	}

	/**
	 * Shows the forgotten-password dialog, tagged with its class's simple name in the fragment
	 * manager.
	 */
	public void recuperarSenha(View view) {
		EsqueciSenhaDialogFragment newFragment = EsqueciSenhaDialogFragment.newInstance();
		newFragment.show(getSupportFragmentManager(), EsqueciSenhaDialogFragment.class.getSimpleName());
	}
}
