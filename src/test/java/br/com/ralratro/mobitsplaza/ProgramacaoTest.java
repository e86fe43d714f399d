/*
 * Checks the mall's listing screens (movies, shows, events, news, promotions) from the home screen
 * to an item's screen, under Robolectric with native graphics on a 360 by 640 dp xhdpi screen, so
 * views get real sizes that AppHost can reach and draw. Each test starts the stub server and the
 * phone, opens home through the launcher, then taps a list, a row and the item's buttons.
 * Assertions read texts, the content loaded into WebViews, the intents screens start and the
 * records the server stored. Taps that hand the job to another app skip seguir, because seguir
 * drains the top screen's started intents and drops those with no component, which the test then
 * reads itself.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.Promocao;
import session.SessionManager;
import stubs.MallServer;

/** Movies, shows, events, news and promotions, from the home screen to an item's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramacaoTest {

	private MallServer servidor;
	/**
	 * After each seguir, every screen followed so far is saved as a numbered PNG in this folder.
	 */
	private final AppHost host = new AppHost(new File("target/screens-programacao"));

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		// Runs after the server is up, so no screen loads before it can answer.
		AppHost.telefone();
	}

	/** The app from its launcher to the home screen; the first run's account instructions are left with back. */
	private void abrirHome() throws Exception {
		host.iniciar(AppHost.launcher());
		host.voltar();
	}

	/** The customer logged in on an earlier run: the app kept the server's customer as its session. */
	private JSONObject clienteLogado() throws Exception {
		// Customer 1 as MallServer.publico gives it; the same object is returned so tests can read
		// its uuid.
		JSONObject cliente = MallServer.publico(servidor.porId("clientes", 1));
		SessionManager.saveSession(RuntimeEnvironment.getApplication(), cliente);
		return cliente;
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** The user taps the list's row at that position; the app runs until it rests. */
	private Activity tocarItem(int posicao) throws Exception {
		// The list with the platform's list id, on whatever screen is on top.
		return host.tocarLinha(host.tela().findViewById(android.R.id.list), posicao);
	}

	/** The text the screen just shared, through the system's app chooser. */
	private static String textoCompartilhado(Activity tela) {
		// Reads the next started intent, which must be the chooser; none at all ends in a
		// NullPointerException at getAction.
		Intent escolha = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		// The shared text sits in the EXTRA_TEXT of the intent the chooser wraps.
		return ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/**
	 * Depth first, each TextView's text followed by a space; a group holding "Sala 2" and "19:00"
	 * gives "Sala 2 19:00 ", and a view that is neither gives "".
	 */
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
		abrirHome();
		Activity tela = host.tocar(R.id.bt_ir_para_lista_de_filmes);
		assertTrue(tela instanceof ListarFilmesActivity);
		// Six movies in the server's data.
		assertEquals(6, ((ListView) tela.findViewById(android.R.id.list)).getCount());

		tela = tocarItem(0);
		assertTrue(tela instanceof FilmeActivity);
		assertEquals("O Último Trem para Campinas", texto(tela, R.id.filme_nome));
		String sessoes = textos(tela.findViewById(R.id.horariosPorSala));
		// Both texts must appear somewhere among the room's showtimes.
		assertTrue(sessoes, sessoes.contains("Sala 2") && sessoes.contains("19:00"));
	}

	@Test
	public void noticiaMostraOCorpoECompartilha() throws Exception {
		abrirHome();
		Activity tela = host.tocar(R.id.bt_ir_para_noticias);
		assertTrue(tela instanceof ListarNoticiasActivity);

		tela = tocarItem(0);
		assertTrue(tela instanceof NoticiaActivity);
		assertEquals("Programa de fidelidade com novidades", texto(tela, R.id.noticia_topo_titulo));
		WebView pagina = tela.findViewById(R.id.noticia_webview);
		// The body goes in through loadDataWithBaseURL, so the HTML it was given is checked.
		assertTrue(shadowOf(pagina).getLastLoadDataWithBaseURL().data.contains("<body><p>Programa de fidelidade com novidades.</p></body>"));

		// Clicked through the shadow rather than host.tocarMenu: seguir would drain the chooser
		// intent before textoCompartilhado reads it.
		shadowOf(tela).clickMenuItem(R.id.menu_bt_compartilhar);
		assertEquals("Programa de fidelidade com novidades - Resumo: Programa de fidelidade com novidades.", textoCompartilhado(tela));
	}

	@Test
	public void promocaoMostraDetalhesEAbreAFotoOSiteEALoja() throws Exception {
		abrirHome();
		assertTrue(host.tocar(R.id.bt_ir_para_promocoes) instanceof ListarPromocoesActivity);
		Activity tela = tocarItem(1);
		assertEquals("Semana do Café", texto(tela, R.id.promocao_nome));
		assertEquals("Regulamento disponível no balcão.", texto(tela, R.id.promocao_detalhes));

		Activity foto = host.tocar(R.id.promocao_imagem);
		assertTrue(foto instanceof FotoVitrineZoomActivity);
		// The photo screen gets the server's relative path.
		assertEquals("/imagens/promocoes/2.png", foto.getIntent().getStringExtra("urlFoto"));
		String pagina = shadowOf(((FotoVitrineZoomActivity) foto).webView).getLastLoadDataWithBaseURL().data;
		// The page it loads joins the base URL and that path.
		assertTrue(pagina, pagina.contains(RalratroPlazaApplication.getBaseUrl() + "/imagens/promocoes/2.png"));

		// voltar returns the promotion screen, from which the site button is found and tapped.
		Activity site = host.tocar(host.voltar().findViewById(R.id.promocao_bt_site));
		assertTrue(site instanceof ExibirSiteActivity);
		assertEquals("https://exemplo.invalid/promocoes/2", site.getIntent().getStringExtra("url"));

		assertEquals("Café Bosque", texto(host.voltar(), R.id.promocao_bt_loja));
		Activity loja = host.tocar(R.id.promocao_bt_loja);
		assertTrue(loja instanceof LojaActivity);
		assertEquals("Café Bosque", texto(loja, R.id.nome_loja));
		// The store screen knows it was opened from a promotion.
		assertTrue(((LojaActivity) loja).veioDaPromo);
	}

	/** The logged-in customer taps the partner button of the promotion at that position of the list. */
	private Activity parceiroDaPromocao(int posicao) throws Exception {
		clienteLogado();
		abrirHome();
		host.tocar(R.id.bt_ir_para_promocoes);
		tocarItem(posicao);
		// Every caller is logged in first, so the partner button acts at once.
		return host.tocar(R.id.promocao_bt_parceiro);
	}

	@Test
	public void promocaoDoParceiroResgataEAbreOVoucher() throws Exception {
		// Row 2 is promotion 3, as 861 checks.
		Activity tela = parceiroDaPromocao(2);

		JSONObject resgate = servidor.lista("resgates_bepromos").getJSONObject(0);
		assertEquals(3, resgate.getLong("promocao_id"));
		assertTrue(tela instanceof ExibirSiteActivity);
		// The voucher address ends with the code the server gave the redemption.
		assertEquals("http://127.0.0.1:8089/bepromos/voucher/" + resgate.getString("codigo"), tela.getIntent().getStringExtra("url"));
		assertEquals("Dia dos Pais Premiado", tela.getIntent().getStringExtra("titulo"));
	}

	@Test
	public void parceiroComSessaoVencidaAvisaEEncerraASessao() throws Exception {
		JSONObject cliente = clienteLogado();
		abrirHome();
		host.tocar(R.id.bt_ir_para_promocoes);
		tocarItem(2);
		// Expired after the promotion opened, so the partner button meets it first.
		servidor.expirarSessao(cliente.getString("uuid"));
		host.tocar(R.id.promocao_bt_parceiro);

		AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(host.tela().getString(R.string.erro_sessao_expirada), ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
		// Tapped with host.tocar, so the app runs on to the home screen.
		Activity tela = host.tocar(alerta.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(tela instanceof DestaquesActivity);
		// The session's token is left empty.
		assertEquals("", SessionManager.obterToken(tela));
	}

	@Test
	public void cadastroAntecipadoSemSessaoPedeAContaAntes() throws Exception {
		abrirHome();
		host.tocar(R.id.bt_ir_para_promocoes);
		tocarItem(3);
		// Without a session the partner button asks for an account first.
		assertTrue(host.tocar(R.id.promocao_bt_parceiro) instanceof CadastrarContaActivity);
		host.tocar(R.id.bt_on_click_entrar);
		((TextView) host.tela().findViewById(R.id.entrar_conta_email)).setText("mariana@exemplo.com.br");
		((TextView) host.tela().findViewById(R.id.entrar_conta_senha)).setText("segredo1");
		// Signing in goes on to the partner's page and stores the early sign-up for promotion 4.
		Activity tela = host.tocar(R.id.bt_entrar);

		assertTrue(tela instanceof ExibirSiteActivity);
		assertEquals(4, servidor.lista("cadastros_antecipados").getJSONObject(0).getLong("promocao_id"));
	}

	@Test
	public void promocaoComAcaoPassaOClienteAoModuloDePromocoes() throws Exception {
		JSONObject cliente = clienteLogado();
		abrirHome();
		Activity lista = host.tocar(R.id.bt_ir_para_promocoes);

		// "Palpite Premiado" opens promotion 6 in the promotions module
		ListView itens = lista.findViewById(android.R.id.list);
		// dedoNaLinha clicks row 5 without seguir, so the intent the list started is still queued
		// for the shadow to read.
		AppHost.dedoNaLinha(itens, 5);
		ShadowActivity.IntentForResult aberta = shadowOf(lista).getNextStartedActivityForResult();
		assertEquals(br.com.ralratro.easypromo.PromocaoActivity.class.getName(), aberta.intent.getComponent().getClassName());
		// Started for a result, with request code 1.
		assertEquals(1, aberta.requestCode);
		assertEquals(6, ((Promocao) aberta.intent.getParcelableExtra("promocao")).id);
		// The module gets the customer's uuid as its token.
		assertEquals(cliente.getString("uuid"), aberta.intent.getStringExtra("tokenUsuario"));
		assertEquals("529.982.247-25", aberta.intent.getStringExtra("cpfUsuario"));
	}

	@Test
	public void cadastroAntecipadoAbreAPaginaDoParceiro() throws Exception {
		Activity tela = parceiroDaPromocao(3);

		JSONObject cadastro = servidor.lista("cadastros_antecipados").getJSONObject(0);
		assertEquals(1, cadastro.getLong("cliente_id"));
		assertEquals(4, cadastro.getLong("promocao_id"));
		assertTrue(tela instanceof ExibirSiteActivity);
		// The partner address ends with the token the server gave the sign-up.
		assertEquals("http://127.0.0.1:8089/integracao/antecipado/" + cadastro.getString("token"), tela.getIntent().getStringExtra("url"));
	}

	@Test
	public void filmeCompartilhaEAbreOSiteDeIngressos() throws Exception {
		abrirHome();
		host.tocar(R.id.bt_ir_para_lista_de_filmes);
		Activity tela = tocarItem(1);

		shadowOf(tela).clickMenuItem(R.id.menu_bt_compartilhar);
		String texto = textoCompartilhado(tela);
		assertTrue(texto, texto.startsWith("Aventura no Taquaral - ") && texto.endsWith(" https://exemplo.invalid/filmes/2"));

		// No seguir, so the ticket intent stays queued and is read at 937.
		AppHost.tocarParaFora(tela.findViewById(R.id.filme_bt_ingresso));
		Intent site = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.ingresso.com", site.getDataString());
	}

	/** The phone's system WebView, which the movie screen looks for before playing in the app. */
	private static void webViewDoSistema(boolean ativo) {
		// A package record for the system WebView, enabled or not as asked, installed into the
		// shadow package manager.
		PackageInfo webView = new PackageInfo();
		webView.packageName = "com.google.android.webview";
		webView.applicationInfo = new ApplicationInfo();
		webView.applicationInfo.packageName = webView.packageName;
		webView.applicationInfo.enabled = ativo;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(webView);
	}

	@Test
	public void trailerDoFilmeAbreOPlayer() throws Exception {
		webViewDoSistema(true);
		abrirHome();
		host.tocar(R.id.bt_ir_para_lista_de_filmes);
		tocarItem(0);

		// With the WebView installed and enabled, the trailer plays inside the app.
		Activity tela = host.tocar(R.id.imagem_principal_trailer_filme);
		assertTrue(tela instanceof YoutubeVideoPlayer);
		String pagina = shadowOf(((YoutubeVideoPlayer) tela).webView).getLastLoadDataWithBaseURL().data;
		assertTrue(pagina, pagina.contains("https://www.youtube.com/embed/tR3mCamp001"));
	}

	@Test
	public void trailerSemWebViewAvisaOuLevaAosAjustesDoWebView() throws Exception {
		abrirHome();
		host.tocar(R.id.bt_ir_para_lista_de_filmes);
		Activity tela = tocarItem(0);

		host.tocar(R.id.imagem_principal_trailer_filme);
		// No WebView package is installed yet, so the screen shows the player error.
		assertEquals(tela.getString(R.string.erro_youtube_player), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Installed but disabled, the same tap shows a different message.
		webViewDoSistema(false);
		host.tocar(R.id.imagem_principal_trailer_filme);
		assertEquals(tela.getString(R.string.erro_sem_webview), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button leads to the WebView's app settings.
		AppHost.tocarParaFora(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs whatever the click left queued on the main looper, before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent ajustes = shadowOf(tela).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", ajustes.getAction());
		assertEquals("package:com.google.android.webview", ajustes.getDataString());
		// The settings screen belongs to the system, so the movie screen stays on top.
		assertTrue(host.tela() instanceof FilmeActivity);
	}

	@Test
	public void espetaculoPeloMenuCompartilhaEAbreOsIngressos() throws Exception {
		abrirHome();
		// menu_menu opens the app's menu, where menu_espetaculos lists the shows.
		host.tocar(R.id.menu_menu);
		assertTrue(host.tocar(R.id.menu_espetaculos) instanceof ListarEspetaculosActivity);
		Activity tela = tocarItem(0);
		assertEquals("A Noite do Circo", texto(tela, R.id.espetaculo_nome));

		shadowOf(tela).clickMenuItem(R.id.menu_bt_compartilhar);
		String texto = textoCompartilhado(tela);
		assertTrue(texto, texto.startsWith("A Noite do Circo - ") && texto.endsWith(" https://exemplo.invalid/espetaculos/1"));

		AppHost.tocarParaFora(tela.findViewById(R.id.espetaculo_bt_ingresso));
		Intent site = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://exemplo.invalid/ingressos/1", site.getDataString());
	}

	@Test
	public void eventoCompartilhaVaiParaAAgendaEAbreOSite() throws Exception {
		abrirHome();
		assertTrue(host.tocar(R.id.bt_ir_para_eventos) instanceof ListarEventosActivity);
		Activity tela = tocarItem(1);
		assertEquals("Semana da Moda", texto(tela, R.id.evento_nome));
		assertEquals("Semana da Moda: Desfiles no piso superior.", texto(tela, R.id.evento_descricao));

		// No seguir, so the chooser stays queued for textoCompartilhado.
		AppHost.tocarParaFora(tela.findViewById(R.id.evento_bt_compartilhar));
		String texto = textoCompartilhado(tela);
		assertTrue(texto, texto.startsWith("Semana da Moda ") && texto.endsWith("\nhttps://exemplo.invalid/eventos/2"));

		AppHost.tocarParaFora(tela.findViewById(R.id.evento_bt_calendario));
		// Keeps the last insert into the calendar's events URI; with none, agenda stays null and
		// 1020 fails.
		ContentValues agenda = null;
		for (ShadowContentResolver.InsertStatement insercao : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
			agenda = "content://com.android.calendar/events".equals(insercao.getUri().toString()) ? insercao.getContentValues() : agenda;
		}
		assertEquals("Semana da Moda", agenda.getAsString("title"));

		assertEquals("Ver os desfiles", texto(tela, R.id.evento_bt_site));
		Activity site = host.tocar(R.id.evento_bt_site);
		assertTrue(site instanceof ExibirSiteActivity);
		assertEquals("https://exemplo.invalid/eventos/2", site.getIntent().getStringExtra("url"));
	}

	/**
	 * The app opened from a link of the mall's site, as the phone hands it in; the screen the link
	 * opened (the stack it starts holds the home screen too).
	 */
	private Activity abrirLink(String consulta, Class<?> tela) throws Exception {
		// The launcher intent becomes a VIEW with the link as its data, as the phone hands a link
		// in.
		host.iniciar(AppHost.launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://app.campinasshopping.com.br/?" + consulta)));
		// Searched from the newest screen back, because the link's stack holds the home screen
		// too; no match ends at 1039.
		for (int i = host.telas.size() - 1; i >= 0; i--) {
			if (tela.isInstance(host.telas.get(i))) {
				return host.telas.get(i);
			}
		}
		throw new AssertionError(tela + " not opened");
	}

	@Test
	public void linkDeFilmeBuscaOFilmePeloCodigo() throws Exception {
		// Found by the code in the link, not by a list position.
		Activity tela = abrirLink("t=filme&ccv=F003", FilmeActivity.class);
		assertEquals("Código Sombrio", texto(tela, R.id.filme_nome));
	}

	@Test
	public void linkDeEspetaculoBuscaOEspetaculoPeloCodigo() throws Exception {
		Activity tela = abrirLink("t=espetaculo&ccv=E003", EspetaculoActivity.class);
		assertEquals("Stand-up Interior", texto(tela, R.id.espetaculo_nome));
	}

	@Test
	public void linkDePromocaoComRedirecionamentoAbreODestino() throws Exception {
		Activity tela = abrirLink("t=promo&ccv=PROMO7", ExibirSiteActivity.class);
		// The promotion's link is followed to its redirect address.
		assertEquals("https://exemplo.invalid/black-friday", tela.getIntent().getStringExtra("url"));
	}

	@Test
	public void listaVaziaOuSemConexaoAvisaNoLugarDaLista() throws Exception {
		abrirHome();
		// Emptied after home has loaded, so the news screen finds no items when it fetches them.
		servidor.dados.put("noticias", new JSONArray());
		Activity tela = host.tocar(R.id.bt_ir_para_noticias);
		assertEquals(View.VISIBLE, tela.findViewById(R.id.lista_vazia_layout).getVisibility());
		assertEquals(View.GONE, tela.findViewById(R.id.noticias_wrapper_layout).getVisibility());
		assertEquals(tela.getString(R.string.nao_ha_noticias), texto(tela, R.id.lista_vazia_texto));

		host.voltar();
		// With no active network, the events screen opens with no connection.
		AppHost.rede(false);
		tela = host.tocar(R.id.bt_ir_para_eventos);
		// The no-internet layout takes the list's place.
		assertEquals(View.VISIBLE, tela.findViewById(R.id.sem_internet_layout).getVisibility());
		assertEquals(View.GONE, tela.findViewById(R.id.eventos_wrapper_layout).getVisibility());
	}
}
