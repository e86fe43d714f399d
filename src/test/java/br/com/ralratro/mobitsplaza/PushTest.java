/*
 * Drives the app's push and geofence entry points under Robolectric, against a local MallServer
 * started before each test and stopped after it. A Firebase message, a new token, a boot broadcast
 * and geofence-entry broadcasts are handed straight to the service and receivers. The
 * notifications they post are read back from the shadow NotificationManager by polling. A tap is
 * played by starting, through the AppHost, the last intent saved in the notification's content
 * PendingIntent. Geofence notices and the version check read the server's data, so tests that
 * change that data do it before the arrival.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.notificacao.RalratroPlazaFirebaseMessagingService;
import stubs.MallServer;

/** Pushes and the mall geofence: what the host hands in, the notification posted, its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private MallServer servidor;
	/**
	 * JUnit builds a new PushTest for each test method, so every test gets its own host.
	 */
	private final AppHost host = new AppHost(null);
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void ligar() throws Exception {
		// Started anew before each test and stopped in desligar; if it fails to start, the
		// exception fails the test before any step runs.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	private NotificationManager notificacoes() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The last notification posted, once the app's background work has answered. */
	private Notification esperarNotificacao() throws Exception {
		return esperarNotificacao(0);
	}

	/** The notification posted after the first antes ones. */
	private Notification esperarNotificacao(int antes) throws Exception {
		// Waits at most 100 rounds of 50 ms, about five seconds; each round idles the main looper
		// first so work posted there can post its notification. Example: with antes = 1 it returns
		// only once a second notification exists, and then the newest one. On timeout it returns
		// null, which callers either assert on or dereference.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Notification> postadas = shadowOf(notificacoes()).getAllNotifications();
			if (postadas.size() > antes) {
				return postadas.get(postadas.size() - 1);
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The user taps the notification: the screen on top of its task opens. */
	private Activity tocar(Notification notificacao) throws Exception {
		// The intents the PendingIntent was built with, in order; the last one is the screen that
		// ends up on top when the stack opens.
		Intent[] intents = shadowOf(notificacao.contentIntent).getSavedIntents();
		return host.iniciar(intents[intents.length - 1]);
	}

	@Test
	public void pushAbreADestaquesComVeioDePush() throws Exception {
		RalratroPlazaFirebaseMessagingService servico = Robolectric.setupService(RalratroPlazaFirebaseMessagingService.class);
		// The message carries only a "texto" data entry, no notification payload.
		servico.onMessageReceived(new RemoteMessage.Builder("mall@fcm").addData("texto", "Liquidação de inverno").build());

		Notification notificacao = esperarNotificacao();
		assertNotNull(notificacao);
		// The notification uses the general channel, and that channel must also exist in the
		// manager.
		assertEquals(app.getString(R.string.id_channel_geral), notificacao.getChannelId());
		assertNotNull(notificacoes().getNotificationChannel(app.getString(R.string.id_channel_geral)));
		tocar(notificacao);
		// The first screen the host holds after the tap must be the home, of the argo subclass,
		// flagged as reached from a push.
		DestaquesActivity home = (DestaquesActivity) host.telas.get(0);
		assertTrue(home instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		assertTrue(home.veioDePush);
	}

	@Test
	public void novoTokenFicaGuardadoERegistradoNoServidor() throws Exception {
		RalratroPlazaFirebaseMessagingService servico = Robolectric.setupService(RalratroPlazaFirebaseMessagingService.class);
		servico.onNewToken("token-novo-123");

		// The token is stored at once; its registration with the server arrives later, so the
		// device record is polled under the server's monitor for up to about five seconds.
		assertEquals("token-novo-123", RalratroPlazaApplication.getGcmToken(app));
		JSONObject dispositivo = null;
		for (int i = 0; i < 100 && dispositivo == null; i++) {
			Thread.sleep(50);
			synchronized (servidor) {
				dispositivo = servidor.porCampo("dispositivos", "gcm_token", "token-novo-123");
			}
		}
		assertNotNull(dispositivo);
		assertEquals("android", dispositivo.getString("plataforma"));
	}

	@Test
	public void aoReiniciarOTelefoneRegistraACercaDoShopping() throws Exception {
		new br.com.ralratro.mobitsplaza.receivers.BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs whatever the receiver posted to the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();

		Intent cerca = new Intent(app, br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver.class);
		// FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
		// non-null result proves the boot handling registered a broadcast for the geofence
		// receiver with request code 0.
		assertNotNull(PendingIntent.getBroadcast(app, 0, cerca, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
	}

	/** Google Play services hands the app the entry into the mall's geofence. */
	private void entrarNaCerca() {
		Intent evento = new Intent(app, br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver.class);
		// Transition 1 is the entry transition; the geofence list is left empty.
		evento.putExtra("com.google.android.location.intent.extra.transition", 1);
		evento.putExtra("com.google.android.location.intent.extra.geofence_list", new java.util.ArrayList<byte[]>());
		new br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver().onReceive(app, evento);
	}

	@Test
	public void chegarAoShoppingComAppDesatualizadoAvisaDaAtualizacao() throws Exception {
		// A required version the installed app does not meet, so the arrival yields the update
		// notice instead of a mall notice.
		servidor.setVersaoObrigatoria("9.0");
		entrarNaCerca();

		Notification notificacao = esperarNotificacao();
		assertEquals("Esta versão não é mais suportada. Atualize o aplicativo.", notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent[] pilha = shadowOf(notificacao.contentIntent).getSavedIntents();
		assertEquals(Intent.ACTION_VIEW, pilha[pilha.length - 1].getAction());
		// The tap's top intent views the store address taken from the server's Android version
		// entry.
		assertEquals(servidor.dados.getJSONObject("versoes").getJSONObject("android").getString("url_loja"), pilha[pilha.length - 1].getDataString());
	}

	@Test
	public void chegarAoShoppingMostraOsAvisosDoServidor() throws Exception {
		entrarNaCerca();

		Notification notificacao = esperarNotificacao();
		assertNotNull(notificacao);
		String texto = notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The prefix is 29 characters long, so substring(29) below is the title of the promotion
		// that the tap opens.
		assertTrue(texto, texto.startsWith("Você está perto do shopping: "));
		assertNotNull(notificacao.extras.get(Notification.EXTRA_PICTURE));
		Activity tela = tocar(notificacao);
		assertEquals(texto.substring(29), ((PromocaoActivity) tela).promocao.titulo);

		// Each later arrival brings the mall's next notice: a coupon, an event, a store, each with its screen.
		String[] titulos = {((VerCupomActivity) chegarDeNovo(1, true)).cupom.titulo, ((EventoActivity) chegarDeNovo(2, true)).evento.titulo,
				((LojaActivity) chegarDeNovo(3, false)).loja.nome};
		assertEquals(servidor.porCampo("cupons", "id", "1").getString("titulo"), titulos[0]);
		assertEquals(servidor.porCampo("eventos", "id", "1").getString("titulo"), titulos[1]);
		assertEquals(servidor.porCampo("lojas", "id", "2").getString("nome"), titulos[2]);
	}

	/** The user arrives again: the next notice, with its item's picture when it has one; its tap opens the screen. */
	private Activity chegarDeNovo(int antes, boolean comImagem) throws Exception {
		entrarNaCerca();
		// antes counts the notices already posted, so each arrival waits for a new one rather than
		// reading an older one.
		Notification notificacao = esperarNotificacao(antes);
		// The coupon and event notices carry a picture and the store notice does not; comImagem is
		// checked against the picture extra.
		assertEquals(comImagem, notificacao.extras.get(Notification.EXTRA_PICTURE) != null);
		return tocar(notificacao);
	}
}
