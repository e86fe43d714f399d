/*
 * Runs the launch screen. When no logo animation plays, onCreate itself refreshes the logged-in
 * customer and asks the server for version data. The version result then leads to an update
 * dialog, the terms screen, or the database, storage and permission checks in
 * checkDatabaseAndPermissions. Permission answers return through onRequestPermissionsResult under
 * request codes 1, 2 and 3. The paths that let startup continue call checkPlayServicesAndToken and
 * then openDestaquesAndDynamicLinks. The navigator field is shared state:
 * openDestaquesAndDynamicLinks rebuilds it with the highlights screen first, and the open*DeepLink
 * methods append their screens above it.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import callback.ItemClickCallback;

import conexao.ClienteRequest;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.VersaoRequest;

import database.DatabaseHelper;
import database.EntidadeRepository;

import model.Cliente;
import app.model.Cupom;
import app.model.Espetaculo;
import app.model.Evento;
import app.model.Filme;
import app.model.ParkingConfigCache;
import app.model.Promocao;

import push.TextBuilder;

import session.SessionManager;

import app.shopping.menu.IntentHelper;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.backnav.GeofenceHelper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both network results through the ConnectionListener callbacks, so the ClienteRequest
 * and VersaoRequest held in fields must be cancelled in onDestroy to stop late callbacks reaching
 * a finished activity.
 */
public class SplashActivity extends NavigationBaseActivity implements ConnectionListener
{
	public static final int				DEFAULT_CODE					= 0;
	/**
	 * Request code passed to startActivityForResult for the terms screen and matched in
	 * onActivityResult.
	 */
	private static final int			CODE_REQUEST_TERMO				= 6;

	/**
	 * Back stack of screens to open after the splash; replaced by openDestaquesAndDynamicLinks and
	 * appended to by the deep link methods.
	 */
	public TaskStackBuilder				navigator;
	public VersaoRequest				versaoRequest;
	/**
	 * Parsed version response, kept so the update dialog can read the recommended and mandatory
	 * versions and messages from its json.
	 */
	public ParkingConfigCache			versaoResponse;
	public ClienteRequest				clienteRequest;

	/**
	 * Cleared to false each time openDestaquesAndDynamicLinks starts building a new back stack.
	 */
	public boolean						linkPending;
	/**
	 * True when the activity was launched from the background-location notice; it is set in
	 * onCreate and suppresses several branches of checkDatabaseAndPermissions.
	 */
	public boolean						fromLocationPush;

	/**
	 * Creates a first back stack at construction so the field is never null, even before
	 * openDestaquesAndDynamicLinks replaces it.
	 */
	public SplashActivity()
	{
		navigator = TaskStackBuilder.create(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Define o modo noturno padrao e o aplica nas activities ja abertas
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		// Stays false if the animation resource or the logo view is missing; in that case startup
		// work begins here instead of waiting for the animation listener.
		boolean isPlayingAnimation = false;

		// Obtem o id da animacao d splash e a executa
		int idAnimacao = getResources().getIdentifier("animation_logo_splash", "anim", getPackageName());
		// getIdentifier returns 0 when no resource has that name, so a build without the animation
		// skips straight to the requests below.
		if(idAnimacao > 0)
		{
			Animation animacao = AnimationUtils.loadAnimation(this, idAnimacao);

			// Obtem a view que contem a imagem da logo d aplicativo
			int idView = getResources().getIdentifier("logo_splash", "id", getPackageName());
			View viewLogo = this.findViewById(idView);
			if(viewLogo != null)
			{
				viewLogo.startAnimation(animacao);
				animacao.setAnimationListener(new SplashAnimationListener(this));

				isPlayingAnimation = true;
			}
		}

		if(!isPlayingAnimation)
		{
			// Only a logged-in user gets a ClienteRequest; its success saves the returned Cliente,
			// and most of its errors log the user out.
			boolean usuarioEstaLogado = SessionManager.isUsuarioLogado(this);
			if(usuarioEstaLogado)
			{
				String uuid = SessionManager.getUuid(this);
				this.clienteRequest = new ClienteRequest(this, uuid);
				this.clienteRequest.executar();

				// Move o cartao salvo para as preferencias do cliente logado
				SharedPreferences preferenciasCartao = getSharedPreferences("CARTAO", 0);
				String cartaoCriptografado = preferenciasCartao.getString("CARTAOCRIPTOGRAFADO", "");
				if(!cartaoCriptografado.isEmpty())
				{
					String cartaoMascarado = preferenciasCartao.getString("CARTAOMASCARADO", "");
					String bandeiraCartao = preferenciasCartao.getString("BANDEIRACARTAO", "");
					preferenciasCartao.edit().clear().apply();

					// The target file name is "CARTAOWPS" followed by the stored customer uuid, so
					// uuid "abc" gives "CARTAOWPSabc". Unparsable customer JSON or a missing uuid
					// key leaves only the bare prefix.
					StringBuilder nomePreferenciasWps = new StringBuilder("CARTAOWPS");
					SharedPreferences preferenciasCliente = getSharedPreferences("cliente", 0);
					JSONObject clienteObjeto;
					try
					{
						clienteObjeto = new JSONObject(preferenciasCliente.getString("cliente_objeto", ""));
					}
					catch(JSONException e)
					{
						clienteObjeto = new JSONObject();
					}

					String uuidCliente = "";
					try
					{
						uuidCliente = clienteObjeto.getString("uuid");
					}
					catch(JSONException e)
					{
					}

					SharedPreferences preferenciasWps = getSharedPreferences(nomePreferenciasWps.append(uuidCliente).toString(), 0);
					// Copies only into a customer file that has no encrypted card yet, so an
					// existing card there is never overwritten.
					if(preferenciasWps.getString("CARTAOCRIPTOGRAFADO", "").isEmpty())
					{
						SharedPreferences.Editor editor = preferenciasWps.edit();
						editor.putString("CARTAOCRIPTOGRAFADO", cartaoCriptografado);
						editor.putString("CARTAOMASCARADO", cartaoMascarado);
						editor.putString("BANDEIRACARTAO", bandeiraCartao);
						editor.apply();
					}
				}
			}

			// The version check runs for logged-out users too. Its callback drives the rest of
			// startup, whether it succeeds or fails.
			this.versaoRequest = new VersaoRequest(this, SessionManager.getUuid(this));
			this.versaoRequest.executar();
		}

		Intent intent = getIntent();
		// The assignment inside the condition only runs when intent is non-null, thanks to
		// short-circuit evaluation. The result for request code 2 then continues startup in
		// onRequestPermissionsResult.
		if(intent != null && (fromLocationPush = intent.getBooleanExtra("veioDePushLocalizacao", false))
				&& Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
		{
			requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
		}

		// Creates the channel that showBackgroundLocationNotification posts to. This runs before
		// any network or permission callback can reach that method.
		String channelId = getString(R.string.channel_id_notificacao_push_localizacao);
		String name = getString(R.string.channel_nome_notificacao_push_localizacao);
		String description = getString(R.string.channel_descricao_notificacao_push_localizacao);
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel channel = new NotificationChannel(channelId, name, importance);
		channel.setDescription(description);
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		notificationManager.createNotificationChannel(channel);
	}

	@Override public final void onDestroy()
	{
		// Cancels pending requests and drops the references so their callbacks do not act on a
		// destroyed activity.
		if(this.versaoRequest != null)
		{
			this.versaoRequest.cancelar();
			this.versaoRequest = null;
		}

		if(this.clienteRequest != null)
		{
			this.clienteRequest.cancelar();
			this.clienteRequest = null;
		}

		super.onDestroy();
	}

	@Override public final void conexaoRetornouComErro(ConnectionTask conexao)
	{
		// A ClienteRequest error with any code other than -1000 logs the user out, and startup
		// does not continue from here. Code -1000 leaves startup to the VersaoRequest result,
		// and every VersaoRequest error goes on to the database and permission checks.
		if(conexao instanceof ClienteRequest && conexao.erro.codigo != -1000)
		{
			SessionManager.logout(this);
		}
		else if(conexao instanceof VersaoRequest)
		{
			checkDatabaseAndPermissions();
		}
	}

	@Override public final void conexaoRetornouComSucesso(ConnectionTask conexao)
	{
		// A successful customer refresh is stored locally. Startup continues from the
		// VersaoRequest result, not from this one.
		if(conexao instanceof ClienteRequest)
		{
			((Cliente) conexao.getResultado()).salvar(this);
		}
		else if(conexao instanceof VersaoRequest)
		{
			boolean deveAtualizarAplicativo = false;
			this.versaoResponse = (ParkingConfigCache) conexao.getResultado();
			// Checks the mandatory version first. The recommended version is read only when the
			// mandatory one is not newer, so either one can trigger the dialog.
			deveAtualizarAplicativo = IntentHelper.isNewerVersion(this.versaoResponse.getVersaoObrigatoria());
			if(!deveAtualizarAplicativo)
			{
				String versaoRecomendada;
				try
				{
					// A null or missing "recomendada" field, or a missing "versao" object, gives
					// an empty string that isNewerVersion receives as is.
					if(!this.versaoResponse.json.getJSONObject("versao").isNull("recomendada"))
					{
						versaoRecomendada = this.versaoResponse.json.getJSONObject("versao").getString("recomendada");
					}
					else
					{
						versaoRecomendada = "";
					}
				}
				catch(JSONException e)
				{
					versaoRecomendada = "";
				}
				deveAtualizarAplicativo = IntentHelper.isNewerVersion(versaoRecomendada);
			}

			if(deveAtualizarAplicativo)
			{
				final IntentHelper intentHelper = new IntentHelper(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.titulo_alerta_versao);
				builder.setCancelable(false);
				// The positive button gets a null listener here and is rewired after show(). A
				// normal button listener would dismiss the dialog on tap.
				builder.setPositiveButton(R.string.atualizar_versao, null);

				String mensagem = "";
				// Re-evaluates the mandatory version to pick the dialog kind. Recommended updates
				// get their message and a cancel button handled by SplashDialogListener code 3.
				if(!IntentHelper.isNewerVersion(this.versaoResponse.getVersaoObrigatoria()))
				{
					try
					{
						if(!this.versaoResponse.json.getJSONObject("versao").isNull("mensagem_recomendada"))
						{
							mensagem = this.versaoResponse.json.getJSONObject("versao").getString("mensagem_recomendada");
						}
					}
					catch(JSONException e)
					{
					}
					builder.setMessage(mensagem);
					builder.setNegativeButton(R.string.cancelar, new SplashDialogListener(this, 3));
				}
				else 
				{
					// Mandatory updates add no negative button and the dialog is not cancelable,
					// so the user's only choice is the update button.
					try
					{
						if(!this.versaoResponse.json.getJSONObject("versao").isNull("mensagem_obrigatoria"))
						{
							mensagem = this.versaoResponse.json.getJSONObject("versao").getString("mensagem_obrigatoria");
						}
					}
					catch(JSONException e)
					{
					}
					builder.setMessage(mensagem);
				}

				AlertDialog alerta = builder.create();
				alerta.show();

				//Sobrescreve o clique do botao positivo para que o alerta nao seja fechado ao toca-lo
				Button positiveButton = alerta.getButton(DialogInterface.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new TarefaAssincrona(SplashActivity.this, 2, intentHelper));
			}
			else if(!this.showTermoIfNotAccepted())
			{
				this.checkDatabaseAndPermissions();
			}
		}
	}

	public final void showPermissionDeniedDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Chooses the text by API level. On 33+ without notification permission the text covers
		// location and notifications; from 31 it covers precise location; older versions get the
		// plain location text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			alertDialogBuilder.setTitle(R.string.titulo_permissoes_negadas);
			alertDialogBuilder.setMessage(getString(R.string.mensagem_permissao_localizacao_e_notificacao_negada, getString(R.string.nome_extenso_shopping)));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			alertDialogBuilder.setTitle(R.string.titulo_permissao_localizacao_exata_negada);
			alertDialogBuilder.setMessage(getString(R.string.mensagem_permissao_localizacao_negada, getString(R.string.nome_extenso_shopping)));
		} else {
			alertDialogBuilder.setTitle(R.string.titulo_permissao_localizacao_negada);
			alertDialogBuilder.setMessage(getString(R.string.mensagem_permissao_localizacao_negada, getString(R.string.nome_extenso_shopping)));
		}
		// The only button is handled by SplashPermissionListener with code 0, and the dialog
		// cannot be dismissed otherwise.
		alertDialogBuilder.setPositiveButton(R.string.ok, new SplashPermissionListener(this, 0));
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.show();
	}

	public final void openPromocaoDeepLink(Uri deepLink)
	{
		Promocao promocao = new Promocao();
		promocao.codigo = deepLink.getQueryParameter("ccv");
		// "1".equals is null-safe: a missing or other "ep" value makes the promotion internal.
		boolean ehExterno = "1".equals(deepLink.getQueryParameter("ep"));
		promocao.externa = ehExterno;
		// The screen opened is the runtime class of the object that apiClient.resolve returns for
		// the requested activity.
		Class<?> cls = RalratroPlazaApplication.apiClient.resolve(PromocaoActivity.class).getClass();
		Intent it = new Intent(this.getBaseContext(), cls);
		it.putExtra("promocao", promocao);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("veioDeDeep", true);
		// Adds the screen above the highlights screen already in navigator, so back navigation
		// returns there. It is only queued here, not started.
		navigator.addNextIntent(it);
	}

	public final void openEventoDeepLink(Uri deepLink)
	{
		Evento evento = new Evento();
		evento.codigo = deepLink.getQueryParameter("ccv");
		Class<?> cls = RalratroPlazaApplication.apiClient.resolve(EventoActivity.class).getClass();
		Intent it = new Intent(this.getBaseContext(), cls);
		it.putExtra("evento", evento);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("veioDeDeep", true);
		navigator.addNextIntent(it);
	}

	public final void openCupomDeepLink(Uri deepLink)
	{
		Cupom cupom = new Cupom();
		cupom.tipo = deepLink.getQueryParameter("cf");
		cupom.codigo = deepLink.getQueryParameter("ccv");

		// Both "cf" and "ccv" must be present and non-empty, otherwise no screen is queued.
		boolean dadosValidos = cupom.codigo != null && !cupom.codigo.isEmpty() && cupom.tipo != null && !cupom.tipo.isEmpty();
		if(dadosValidos) {
			// Loyalty coupons ("fidelidade") need both the loyalty program and loyalty coupons
			// enabled; other types only need coupons enabled. For example cf=desconto and ccv=123
			// with coupons on queues the coupon screen.
			boolean isValidCard = (cupom.tipo.equals("fidelidade") && RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isCouponLoyaltyEnabled())
					|| (RalratroPlazaApplication.isCouponEnabled() && !cupom.tipo.equals("fidelidade"));

			if(isValidCard) {
				Class<?> cls = RalratroPlazaApplication.apiClient.resolve(VerCupomActivity.class).getClass();
				Intent intent = new Intent(this.getBaseContext(), cls);
				intent.putExtra("cupom", cupom);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("veioDeDeep", true);
				navigator.addNextIntent(intent);
			}
		}
	}

	public final void openFilmeDeepLink(Uri deepLink)
	{
		Filme filme = new Filme();
		filme.codigo = deepLink.getQueryParameter("ccv");
		Class<?> cls = RalratroPlazaApplication.apiClient.resolve(FilmeActivity.class).getClass();
		Intent it = new Intent(this.getBaseContext(), cls);
		it.putExtra("filme", filme);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("veioDeDeep", true);
		navigator.addNextIntent(it);
	}

	public final void openEspetaculoDeepLink(Uri deepLink)
	{
		Espetaculo espetaculo = new Espetaculo();
		espetaculo.codigo = deepLink.getQueryParameter("ccv");
		Class<?> cls = RalratroPlazaApplication.apiClient.resolve(EspetaculoActivity.class).getClass();
		Intent it = new Intent(this.getBaseContext(), cls);
		it.putExtra("espetaculo", espetaculo);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("veioDeDeep", true);
		navigator.addNextIntent(it);
	}

	/**
	 * Verifica se o usuario já aceitou o termo de adesão
	 *
	 * E exibe um dialogo do termo de adesao numa outra janela
	 */
	public final boolean showTermoIfNotAccepted()
	{
		// Logged-out users never see the terms, so the method returns false and the caller goes
		// straight to the checks.
		if(SessionManager.isUsuarioLogado(this))
		{
			SharedPreferences sp = this.getSharedPreferences("cliente", Context.MODE_PRIVATE);
			JSONObject clienteObjeto;
			try
			{
				clienteObjeto = new JSONObject(sp.getString("cliente_objeto", ""));
			}
			catch(JSONException e)
			{
				clienteObjeto = new JSONObject();
			}

			boolean termoAceito = false;
			try
			{
				// A missing key or unparsable customer JSON leaves termoAceito false, which shows
				// the terms screen.
				termoAceito = clienteObjeto.getBoolean("termo_aceito");
			}
			catch(JSONException e)
			{
			}

			if(!termoAceito)
			{
				Class<?> cls = RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass();
				Intent intent = new Intent(this.getApplicationContext(), cls);
				intent.putExtra("aceitar_termo", true);
				// Returns true so conexaoRetornouComSucesso does not run the checks twice.
				// onActivityResult runs them once the terms screen closes.
				this.startActivityForResult(intent, CODE_REQUEST_TERMO);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case CODE_REQUEST_TERMO:
				// Any result other than RESULT_OK, including the user backing out, logs the user
				// out. The startup checks still run either way.
				if(resultCode != Activity.RESULT_OK)
					SessionManager.logout(this);

				checkDatabaseAndPermissions(); 
				break;
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Code 1 answers the fine and coarse location request made in case 3. grantResults[0]
			// is the fine location result.
			case 1:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// With location now granted, API 30+ also gets the notice inviting the
						// user to allow background location.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							showBackgroundLocationNotification();
						}

						checkPlayServicesAndToken();

						openDestaquesAndDynamicLinks();
					} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						// When isLocationPermissionPermanentlyDenied is false, both flags are
						// stored: that location was asked before, and not to ask again. When it is
						// true, only the dialog is shown.
						if (!isLocationPermissionPermanentlyDenied()) {
							showPermissionDeniedDialog();
							SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_prefix), 0);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("pediuPermissaoLocalizacaoAnteriormente", true);
							editor.commit();
							saveLocationPermissionPref(true);
						} else {
							showPermissionDeniedDialog();
						}
					}
				}
				break;
			// Code 2 answers the background location request that onCreate makes after a tap on
			// the background-location notice.
			case 2:
				if (grantResults.length > 0) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						checkPlayServicesAndToken();
						openDestaquesAndDynamicLinks();
						break;
					}

					// Background was refused. Startup stops at the denial dialog only when fine
					// location is also denied; otherwise it continues without background access.
					int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
					if (fineLocationPermission == PackageManager.PERMISSION_DENIED) {
						if (!isLocationPermissionPermanentlyDenied()) {
							showPermissionDeniedDialog();
							saveLocationPermissionPref(true);
						} else {
							showPermissionDeniedDialog();
						}
						break;
					}

					checkPlayServicesAndToken();
					openDestaquesAndDynamicLinks();
				}
				break;
			// Code 3's first result decides whether to go on and request fine and coarse location
			// under code 1, or to show the denial dialog and store the do-not-ask flag.
			case 3:
				if (grantResults.length > 0) {
					int resultado = grantResults[0];
					if (resultado == PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION
						}, 1);
					} else if (resultado == PackageManager.PERMISSION_DENIED) {
						showPermissionDeniedDialog();
						saveLocationPermissionPref(true);
					}
				}
				break;
		}
	}

	public final boolean isLocationPermissionPermanentlyDenied() {
		// Returns true only when the system says a rationale should be shown for every listed
		// location permission. The set depends on API level: fine, coarse and background from 31;
		// fine and background on 29 and 30; fine alone below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
			) && shouldShowRequestPermissionRationale(
					Manifest.permission.ACCESS_COARSE_LOCATION
			) && shouldShowRequestPermissionRationale(
					Manifest.permission.ACCESS_BACKGROUND_LOCATION
			));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					Manifest.permission.ACCESS_FINE_LOCATION
			) && shouldShowRequestPermissionRationale(
					Manifest.permission.ACCESS_BACKGROUND_LOCATION
			));
		}

		return ActivityCompat.shouldShowRequestPermissionRationale(
				this,
				Manifest.permission.ACCESS_FINE_LOCATION
		);
	}

	public final void showBackgroundLocationNotification() {
		// Posts nothing unless the system says a rationale for background location should be
		// shown.
		if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
			return;
		}

		// Tapping the notice relaunches this activity in a fresh task with veioDePushLocalizacao
		// set, so onCreate requests background location under code 2.
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("veioDePushLocalizacao", true);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(
				this,
				0,
				intent,
				PendingIntent.FLAG_IMMUTABLE
		);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(
						this,
						getString(R.string.channel_id_notificacao_push_localizacao)
				);
		builder.setSmallIcon(R.drawable.ic_v_shortcut_settings_black);
		builder.setContentTitle(getString(R.string.titulo_uso_localizacao_background));
		builder.setContentText(String.format(getString(R.string.mensagem_uso_localizacao_background), getString(R.string.nome_extenso_shopping)));
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(String.format(
				getString(R.string.mensagem_uso_localizacao_background),
				getString(R.string.nome_extenso_shopping)
		));
		builder.setStyle(style);
		// Priority 1 is NotificationCompat.PRIORITY_HIGH, matching the high-importance channel
		// used on newer versions.
		builder.setPriority(1);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		Notification notification = builder.build();

		// Show the notification. Id 5 is fixed, so a new notice replaces the previous one rather
		// than stacking.
		notificationManager.notify(5, notification);
	}

	public final void showLocationUsageDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.titulo_uso_localizacao);
		// On API 33+ without notification permission, the message also covers notifications. The
		// positive and negative buttons go to SplashPermissionListener codes 1 and 2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			alertDialogBuilder.setMessage(getString(R.string.mensagem_uso_localizacao_e_notificacao, getString(R.string.nome_extenso_shopping)));
		} else {
			alertDialogBuilder.setMessage(getString(R.string.mensagem_uso_localizacao, getString(R.string.nome_extenso_shopping)));
		}
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(R.string.alerta_uso_localizacao_ativar, new SplashPermissionListener(this, 1));
		alertDialogBuilder.setNegativeButton(R.string.mais_tarde, new SplashPermissionListener(SplashActivity.this, 2));
		alertDialogBuilder.show();
	}

	/**
	 * commit writes synchronously, so the flag is stored before checkDatabaseAndPermissions reads
	 * it again.
	 */
	public final void saveLocationPermissionPref(boolean value) {
		SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("naoPedirPermissaoLocalizacaoNovamente", value);
		editor.commit();
	}

	public final void checkPlayServicesAndToken() {
		boolean playServicesDisponibilidade = true;

		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		// 0 is ConnectionResult.SUCCESS. Any other code skips token and geofence work for this
		// launch, and shows the Play Services error dialog (request code 9000) when the user can
		// resolve it.
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != 0) {
			if (googleApiAvailability.isUserResolvableError(resultCode)) {
				Dialog dialog = googleApiAvailability.getErrorDialog(this, resultCode, 9000,  null);
				dialog.show();
			} else {
				Log.i(getClass().getSimpleName(), "Este dispositivo n\u00e3o \u00e9 suportado.");
			}

			playServicesDisponibilidade = false;
		}

		if (playServicesDisponibilidade) {
			// Without a stored token, a new one is fetched from Firebase Messaging and handled by
			// the callback. With a stored token it is registered along with the favorite entities
			// (null when unavailable) and the uuid, and geofences are registered.
			if (RalratroPlazaApplication.getGcmToken(this) == null) {
				FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
				firebaseMessaging.getToken().addOnCompleteListener(new ItemClickCallback(
						16,
						this
				));
			} else {
				TextBuilder.registrarToken(
						RalratroPlazaApplication.getGcmToken(this),
						this.loadEntidades(),
						SessionManager.getUuid(this)
				);

				new GeofenceHelper(29).registerGeofences(this);
			}
		}
	}

	public final void openDestaquesAndDynamicLinks() {
		// Starts a new back stack with the highlights screen at the bottom, so deep link screens
		// added later sit above it.
		linkPending = false;
		navigator = TaskStackBuilder.create(this);
		Context context = this.getBaseContext();
		Class<?> cls = RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass();
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		navigator.addNextIntent(intent);

		// Trata os deep links depois de abrir a tela de destaques
		Task<PendingDynamicLinkData> dynamicLinkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());

		SplashDeepLinkCallback successCallback = new SplashDeepLinkCallback(this);
		// Listeners registered with the activity as scope are removed automatically when it stops.
		// The complete handler receives the highlights intent built above.
		dynamicLinkTask.addOnSuccessListener(this, successCallback);

		SplashDeepLinkCallback failureCallback = new SplashDeepLinkCallback(this);
		dynamicLinkTask.addOnFailureListener(this, failureCallback);

		ActivityTaskHandler completeHandler = new ActivityTaskHandler(this, 5, intent);
		dynamicLinkTask.addOnCompleteListener(this, completeHandler);
	}

	public final void checkDatabaseAndPermissions()
	{
		boolean alerta;

		// alerta stays true only while every gate passes: a database helper exists, the database
		// opens for writing, and enough storage is free. Each failure shows a non-cancelable
		// dialog handled by SplashDialogListener (codes 1, 2 and 0) and stops startup here.
		alerta = true;
		SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(this.getApplicationContext());
		if(databaseHelper == null)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.erro);
			alertDialogBuilder.setMessage(R.string.erro_criar_banco_dados);
			alertDialogBuilder.setPositiveButton(R.string.ok, new SplashDialogListener(this, 1));
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.show();
			alerta = false;                        
		}
		else 
		{
			try 
			{
				databaseHelper.getWritableDatabase();
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
				alerta = false;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(R.string.erro_criar_banco_dados);
				alertDialogBuilder.setPositiveButton(R.string.ok, new SplashDialogListener(this, 2));
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.show();
			}
		}

		if(alerta)
		{
			StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
			// Free bytes are block size times available blocks, for example 4096 × 20,000 =
			// 81,920,000. That is below the 100,000,000-byte threshold, so the low-space dialog
			// appears.
			long espacioTotal = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
			
			//Verificar se possui pelo menos 100Mb de espaço.
			if((espacioTotal < 100000000L))
			{
				alerta = false;

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.erro_pouco_espaco_titulo);
				alertDialogBuilder.setMessage(R.string.erro_pouco_espaco_mensagem);
				alertDialogBuilder.setPositiveButton(R.string.ok, new SplashDialogListener(this, 0));
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.show();
			}                 
		}                    

		if(alerta)
		{
			SharedPreferences sharedPref =
					getSharedPreferences(
							getString(R.string.shared_pref_prefix),
							Context.MODE_PRIVATE
					);
			boolean permission = true;

			// Required permissions by API level: on 33+ notifications, fine, coarse and background
			// location; on 31–32 fine, coarse and background; on 29–30 fine and background; below
			// that fine only.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					permission = false;
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}

					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}
				} else {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
							PackageManager.PERMISSION_GRANTED) {
						permission = false;
					}
				}
			}

			if (permission) {
				// With everything granted, the do-not-ask flag is cleared so a later revocation
				// can be asked about again.
				saveLocationPermissionPref(false);
				checkPlayServicesAndToken();
				openDestaquesAndDynamicLinks();
			} else {
				boolean doNotAskAgain = sharedPref.getBoolean(
						"naoPedirPermissaoLocalizacaoNovamente",
						false
				);

				// When the user chose not to be asked, startup normally continues without
				// prompting. Two cases still show the usage dialog: coarse-only access, and API
				// 33+ with notifications granted where location was never asked before.
				if (doNotAskAgain) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
							PackageManager.PERMISSION_GRANTED) {
						saveLocationPermissionPref(false);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							showBackgroundLocationNotification();
						}
					} else {
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED) {
							showLocationUsageDialog();
							return;
						}

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
								PackageManager.PERMISSION_GRANTED) {
							saveLocationPermissionPref(false);
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
								ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED &&
								!sharedPref.getBoolean("pediuPermissaoLocalizacaoAnteriormente", false)) {
							showLocationUsageDialog();
							return;
						}
					}

					checkPlayServicesAndToken();
					openDestaquesAndDynamicLinks();
				}
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
							PackageManager.PERMISSION_GRANTED) {
					// On 33+ with location granted but notifications missing, only the usage
					// dialog appears; startup waits for its buttons.
					showLocationUsageDialog();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
								PackageManager.PERMISSION_GRANTED &&
						!fromLocationPush) {
					showBackgroundLocationNotification();
					checkPlayServicesAndToken();
					openDestaquesAndDynamicLinks();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
								PackageManager.PERMISSION_GRANTED &&
						!fromLocationPush) {
					showBackgroundLocationNotification();
					checkPlayServicesAndToken();
					openDestaquesAndDynamicLinks();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
								PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
								PackageManager.PERMISSION_GRANTED &&
						!fromLocationPush) {
					checkPlayServicesAndToken();
					openDestaquesAndDynamicLinks();
				} else if (!fromLocationPush) {
					showLocationUsageDialog();
				}
			}
		}
	}

	public final ArrayList loadEntidades()
	{
		// Returns null when favorites are disabled or listing fails, otherwise a possibly empty
		// list. Callers such as TextBuilder.registrarToken receive either.
		ArrayList listaEntidades = null;
		if(RalratroPlazaApplication.isFavoritesEnabled()) 
		{ // Favoritos está habilitado
			EntidadeRepository repositorioEntidade = new EntidadeRepository(this.getApplicationContext());

			try 
			{
				listaEntidades = new ArrayList<>();
				listaEntidades.addAll(repositorioEntidade.listar());
			} 
			catch(ErroAoListarEntidadesException e) 
			{
				e.printStackTrace();
				listaEntidades = null;
			}

		}

		return listaEntidades;
	}
}
