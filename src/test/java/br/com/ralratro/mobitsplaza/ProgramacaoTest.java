package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** Movies, shows, events, news and promotions, from the home screen to an item's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramacaoTest {

	private MallServer servidor;
	private final AppHost host = new AppHost(new File("target/screens-programacao"));

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.provedores();
		AppHost.permissoesConcedidas();
		AppHost.espacoLivre(4096);
		AppHost.rede(true);
		host.iniciar(AppHost.launcher());
		// the account instructions of the first run: the user leaves them with back
		host.voltar();
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** The user taps the list's row at that position; the app runs until it rests. */
	private Activity tocarItem(int posicao) throws Exception {
		ListView lista = host.tela().findViewById(android.R.id.list);
		lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
		return host.seguir();
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static String textos(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder todos = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				todos.append(textos(((ViewGroup) view).getChildAt(i)));
			}
		}
		return todos.toString();
	}

	@Test
	public void filmeMostraSessoesPorSala() throws Exception {
		Activity tela = host.tocar(R.id.bt_ir_para_lista_de_filmes);
		assertTrue(tela instanceof ListarFilmesActivity);
		assertEquals(6, ((ListView) tela.findViewById(android.R.id.list)).getCount());

		tela = tocarItem(0);
		assertTrue(tela instanceof FilmeActivity);
		assertEquals("O Último Trem para Campinas", texto(tela, R.id.filme_nome));
		String sessoes = textos(tela.findViewById(R.id.horariosPorSala));
		assertTrue(sessoes, sessoes.contains("Sala 2") && sessoes.contains("19:00"));
	}

	@Test
	public void espetaculoPeloMenu() throws Exception {
		host.tocar(R.id.menu_menu);
		Activity tela = host.tocar(R.id.menu_espetaculos);
		assertTrue(tela instanceof ListarEspetaculosActivity);

		tela = tocarItem(0);
		assertTrue(tela instanceof EspetaculoActivity);
		assertEquals("A Noite do Circo", texto(tela, R.id.espetaculo_nome));
	}

	@Test
	public void eventoMostraDescricao() throws Exception {
		Activity tela = host.tocar(R.id.bt_ir_para_eventos);
		assertTrue(tela instanceof ListarEventosActivity);

		tela = tocarItem(0);
		assertTrue(tela instanceof EventoActivity);
		assertEquals("Feira de Artesanato", texto(tela, R.id.evento_nome));
	}

	@Test
	public void noticiaMostraOCorpo() throws Exception {
		Activity tela = host.tocar(R.id.bt_ir_para_noticias);
		assertTrue(tela instanceof ListarNoticiasActivity);

		tela = tocarItem(0);
		assertTrue(tela instanceof NoticiaActivity);
		System.out.println("NOTICIA " + texto(tela, R.id.noticia_topo_titulo));
		WebView pagina = tela.findViewById(R.id.noticia_webview);
		System.out.println("CORPO " + shadowOf(pagina).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void promocaoMostraDetalhes() throws Exception {
		Activity tela = host.tocar(R.id.bt_ir_para_promocoes);
		assertTrue(tela instanceof ListarPromocoesActivity);

		tela = tocarItem(0);
		assertTrue(tela instanceof PromocaoActivity);
		System.out.println("PROMO " + texto(tela, R.id.promocao_nome) + " / " + texto(tela, R.id.promocao_detalhes));
	}
}
