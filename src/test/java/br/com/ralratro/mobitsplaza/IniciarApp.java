/*
 * Starts MallServer on port 8089, sets up the AppHost environment (providers, network on,
 * permissions granted, free space of 4096), then launches the app from its launcher and saves each
 * screen's picture under target/screens.
 */
package br.com.ralratro.mobitsplaza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.MallServer;

/**
 * The start command (README): starts the server stand-in, then the app from its launcher, prints
 * each screen reached and saves its picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		MallServer servidor = MallServer.start(8089);
		try {
			AppHost.provedores();
			AppHost.rede(true);
			AppHost.permissoesConcedidas();
			AppHost.espacoLivre(4096);
			new AppHost(new File("target/screens")).iniciar(AppHost.launcher());
		} finally {
			// Runs in finally, so the server stops even when the launch throws.
			servidor.stop();
		}
	}
}
