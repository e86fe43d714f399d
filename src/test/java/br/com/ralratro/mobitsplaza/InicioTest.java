/*
 * Starts the app from its launcher against a local MallServer and checks where start-up ends. The
 * three outcomes are a home (DestaquesActivity) filled with the server's promotions, a blocking
 * update alert when the server requires version 9.0, or a home without sections when there is no
 * network. ligar starts the server and sets providers, granted permissions and free space. Each
 * test sets the network itself before host.iniciar. home() then searches the screens the host
 * recorded, so the assertions can read the home's public fields.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.model.Promocao;
import stubs.MallServer;

/** The start job: the launcher through Splash to the home screen, and the branches that stop it. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * A new server is started before every test on the default port and stopped after it.
	 */
	private MallServer servidor;
	/**
	 * JUnit builds a new instance for each test, so host.telas starts empty every time; null is
	 * passed where IniciarApp passes the screens folder.
	 */
	private final AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.provedores();
		AppHost.permissoesConcedidas();
		AppHost.espacoLivre(4096);
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/**
	 * Returns the first DestaquesActivity among the screens the host opened, or null when start-up
	 * never reached the home, as the version test asserts.
	 */
	private br.com.ralratro.mobitsplaza.argo.DestaquesActivity home() {
		for (Activity tela : host.telas) {
			if (tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity) {
				return (br.com.ralratro.mobitsplaza.argo.DestaquesActivity) tela;
			}
		}
		return null;
	}

	@Test
	public void abreAHomeComOsDestaquesDoServidor() throws Exception {
		AppHost.rede(true);
		host.iniciar(AppHost.launcher());

		// The launcher's first screen is Splash; the home comes later in host.telas.
		assertTrue(host.telas.get(0) instanceof SplashActivity);
		br.com.ralratro.mobitsplaza.argo.DestaquesActivity home = home();
		List<String> promocoes = new ArrayList<>();
		// sections holds untyped values, so the promos entry is read as a List<?> and each item is
		// cast to Promocao to collect its title.
		for (Object promocao : (List<?>) home.sections.get("promos")) {
			promocoes.add(((Promocao) promocao).titulo);
		}
		// The collected list is the failure message, so a failure prints the titles that did
		// arrive.
		assertTrue(promocoes.toString(), promocoes.contains("Semana do Café"));
		// Every promotion in the section must also be bound to the recycler, not only stored.
		assertEquals(promocoes.size(), home.promosRecycler.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, home.promosLayout.getVisibility());
	}

	@Test
	public void versaoObrigatoriaNovaPedeAtualizacaoSemDeixarSeguir() throws Exception {
		AppHost.rede(true);
		// With version 9.0 required by the server, start-up must stop on the first screen: telas
		// holds only Splash and home() is null.
		servidor.setVersaoObrigatoria("9.0");
		host.iniciar(AppHost.launcher());

		assertNull(home());
		assertEquals(1, host.telas.size());
		AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alerta.isShowing());
		assertEquals("Esta versão não é mais suportada. Atualize o aplicativo.",
				((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
		// A hidden negative button leaves the user no way to dismiss the alert and go on.
		assertEquals(View.GONE, alerta.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void semConexaoAbreAHomeSemDestaques() throws Exception {
		AppHost.rede(false);
		host.iniciar(AppHost.launcher());

		br.com.ralratro.mobitsplaza.argo.DestaquesActivity home = home();
		// Without network the home still opens but loads no section: the banner placeholder
		// replaces the banner list and the home request keeps its error, with code -1000.
		assertTrue(home.sections.isEmpty());
		assertEquals(View.VISIBLE, home.bannerPlaceholder.getVisibility());
		assertEquals(View.GONE, home.bannerRecycler.getVisibility());
		assertFalse(home.homeRequest.erro == null);
		assertEquals(-1000, home.homeRequest.erro.codigo);
	}

	@Test
	public void semConexaoComSessaoAbreAHomeUmaSoVez() throws Exception {
		// A stored session with no network must still open exactly one home, counted across every
		// screen the host opened.
		WpsTest.sessaoDaMariana();
		AppHost.rede(false);
		host.iniciar(AppHost.launcher());

		int homes = 0;
		for (Activity tela : host.telas) {
			homes += tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity ? 1 : 0;
		}
		assertEquals(1, homes);
	}
}
