/*
 * Robolectric tests of the home and of what is reached from it: sections, search, menu routes, the
 * bottom bar, app links, the first-access instructions, terms and password prompts at start,
 * moving an old stored cookie into the session, registering the push token, and intents handed to
 * other apps (maps, browser, e-mail, share, app store). A MallServer runs per test; home() takes
 * the launcher past the instructions, logado() prepares a logged-in phone before the launcher
 * starts, and link() resolves an app link to the activity the manifest picks. Other apps are
 * observed through intentParaFora, which takes the next intent Robolectric recorded, so each call
 * consumes one launch in order.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.FieldBundle;
import app.model.Promocao;
import br.com.ralratro.mobitsplaza.argo.DestaquesActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** Home, menu, navigation and the shared screens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Replaced in ligar and stopped in desligar; tests edit its records to set up a case and read
	 * them back to check one.
	 */
	private MallServer servidor;
	/**
	 * Constructed with null, like the host of EstacionamentoTest.
	 */
	private final AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		// Started before AppHost.telefone and before any activity.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		// JUnit runs this after failures too, so the next test can start on the same fixed port.
		servidor.stop();
	}

	/** From the launcher to the home, the account instructions left for later. */
	private DestaquesActivity home() throws Exception {
		// On a fresh phone the launcher shows the account instructions first.
		host.iniciar(AppHost.launcher());
		// Cancel leaves them for later and reveals the home.
		host.tocar(R.id.instrucoes_cancelar);
		// The cast fails if the launcher went elsewhere, such as the terms, a password change or
		// the migration instructions.
		return (DestaquesActivity) host.tela();
	}

	/** A phone where the customer logged in on an earlier run, past the first access. */
	private org.json.JSONObject logado(String email) throws Exception {
		// The server's live record is returned, so assertions see changes the app makes to it
		// later.
		org.json.JSONObject cliente = servidor.clientePorLogin(email);
		android.app.Application app = RuntimeEnvironment.getApplication();
		// primeiroAcesso false skips the instructions; commit writes synchronously, before the
		// launcher reads it.
		app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
		// Both the public customer data, through saveSession, and the session, through
		// salvarSessao, are stored, unlike FidelidadeTest, which saves the customer through
		// ClienteFidelidade.
		session.SessionManager.saveSession(app, MallServer.publico(cliente));
		session.SessionManager.salvarSessao(app, servidor.abrirSessao(cliente));
		return cliente;
	}

	/** From the home, the user opens "Buscar" and types a term; the search runs once typing pauses. */
	private DestaquesActivity buscar(String termo) throws Exception {
		// Each call starts the app again from the launcher.
		DestaquesActivity home = home();
		host.tocar(R.id.menu_bt_busca);
		// false sets the text without submitting, so the search has to start from the typing
		// itself.
		home.searchView.setQuery(termo, false);
		// 700 ms of real time pass before seguir, since the search waits for typing to pause.
		Thread.sleep(700);
		// seguir then lets the search and its results reach the screen.
		host.seguir();
		return home;
	}

	/** A link to the app, as the phone hands it to the activity whose filter takes it. */
	private static Intent link(String consulta) {
		// The query string is appended to the app's link host, for example "?t=evento&ccv=EV002".
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.campinasshopping.com.br/" + consulta));
		// Only the app's own package is searched, so no other app's filter can take the link.
		link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// destino is null when no filter of the app accepts the link, and the next line then
		// throws.
		android.content.pm.ResolveInfo destino = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		// The explicit class makes iniciar start exactly the activity the manifest matched.
		return link.setClassName(destino.activityInfo.packageName, destino.activityInfo.name);
	}

	/** The last screen of a class that the app opened over the home; null when there is none. */
	private <T extends Activity> T sobreAHome(Class<T> classe) {
		// Set once the walk has passed a DestaquesActivity.
		boolean home = false;
		T encontrada = null;
		// Walks host.telas in order; only screens after the first home count, and the last match
		// wins.
		for (Activity tela : host.telas) {
			home |= tela instanceof DestaquesActivity;
			// For example [link screen, home, event] returns the event, while [event, home]
			// returns null.
			encontrada = home && classe.isInstance(tela) ? classe.cast(tela) : encontrada;
		}
		return encontrada;
	}

	/** The intent the app last handed to another app (browser, dialer, maps...). */
	private static Intent intentParaFora() {
		// getNextStartedActivity removes the intent it returns, so two calls read two successive
		// launches, and it gives null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homeMostraAsSecoesEAbreOItemTocado() throws Exception {
		DestaquesActivity home = home();

		// The films section is visible and holds six films from the server.
		assertEquals(View.VISIBLE, home.moviesLayout.getVisibility());
		assertEquals(6, home.moviesRecycler.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, home.bannerRecycler.getVisibility());
		// The second promotion of the "promos" section is kept to compare with what the tap opens.
		Promocao segunda = (Promocao) ((java.util.List<?>) home.sections.get("promos")).get(1);
		// tocarItem taps position 1 of the promotions carousel.
		Activity promocao = host.tocarItem(home.promosRecycler, 1);

		assertTrue(promocao instanceof PromocaoActivity);
		// The promotion travels as the parcelable extra "promocao".
		assertEquals(segunda.titulo, ((Promocao) promocao.getIntent().getParcelableExtra("promocao")).titulo);
	}

	@Test
	public void primeiroAcessoSegueDasInstrucoesParaOCadastro() throws Exception {
		// No session and no primeiroAcesso stored, so the launcher opens the instructions.
		host.iniciar(AppHost.launcher());
		InstrucoesActivity instrucoes = (InstrucoesActivity) host.tela();
		// The page count comes from the pager's own adapter, so the loop follows however many
		// pages there are.
		int paginas = instrucoes.adaptadorInstrucoes.getCount();
		assertTrue(paginas > 1);
		// next is tapped once per page; the tap on the last page leaves the instructions.
		for (int i = 0; i < paginas; i++) {
			host.tocar(R.id.instrucoes_proximo);
		}

		Activity cadastro = host.tela();
		assertTrue(cadastro instanceof CadastrarContaActivity);
		// The account screen is told it comes from a first access.
		assertTrue(cadastro.getIntent().getBooleanExtra("cadastrarPrimeiroAcesso", false));
		// Having gone through the instructions, the phone stores primeiroAcesso false, so a later
		// start skips them.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(cadastro.getString(R.string.shared_pref_prefix), 0)
				.getBoolean("primeiroAcesso", true));
	}

	@Test
	public void buscaAgrupaOsResultadosEAbreOTocado() throws Exception {
		DestaquesActivity home = buscar("feira");

		ListView lista = home.listaResultados;
		assertEquals(View.GONE, home.textoSemResultado.getVisibility());
		// Results are grouped: position 0 is the "Eventos" header.
		assertEquals("Eventos", ((app.model.ItemGroup) home.resultados.get(0)).title);
		// The first event therefore sits at position 1, just below its header.
		int posicao = 1;
		// Each result row is a FieldBundle whose second field is the title.
		assertEquals("Feira de Artesanato", ((FieldBundle) lista.getItemAtPosition(posicao)).second);
		Activity evento = host.tocarLinha(lista, posicao);

		assertTrue(evento instanceof EventoActivity);
		// The event screen holds the tapped event, the craft fair.
		assertEquals("Feira de Artesanato", ((EventoActivity) evento).evento.titulo);
	}

	@Test
	public void menuMostraAContaEAbreCadaRota() throws Exception {
		home();
		Activity menu = host.tocar(R.id.menu_menu);
		// Without a session the menu offers the log-in button.
		assertTrue(menu instanceof br.com.ralratro.mobitsplaza.argo.MenuActivity);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.entrar_minha_conta_button).getVisibility());
		// The account name falls back to conta_view_header_placeholder filled with the mall's
		// short name.
		assertEquals(menu.getString(R.string.conta_view_header_placeholder, menu.getString(R.string.apelido_shopping)),
				((TextView) menu.findViewById(R.id.nome_cliente_conta)).getText().toString());
		// the user scrolls to every item of the menu
		android.view.ViewGroup itens = (android.view.ViewGroup) menu.findViewById(R.id.menu_sobre).getParent();
		// Each item is scrolled into reach so the taps below find them laid out.
		for (int i = 0; i < itens.getChildCount(); i++) {
			AppHost.alcancar(itens.getChildAt(i));
		}

		assertTrue(host.tocar(R.id.menu_sobre) instanceof SobreActivity);
		// voltar returns to the menu, so the next item can be tapped.
		host.voltar();
		host.tocar(R.id.menu_como_chegar);
		// Directions are handed to another app as an ACTION_VIEW intent.
		Intent mapa = intentParaFora();
		assertEquals(Intent.ACTION_VIEW, mapa.getAction());
		// directions to where the mall's record puts it
		org.json.JSONObject shopping = servidor.lista("shopping").getJSONObject(0);
		// The map link holds latitude and longitude joined by ", ", written as Java prints
		// doubles, from the first "shopping" record.
		assertTrue(mapa.getDataString(), mapa.getDataString().contains(shopping.getDouble("latitude") + ", " + shopping.getDouble("longitude")));
	}

	@Test
	public void barraInferiorTrocaDeTelaEAsOutrasTemUp() throws Exception {
		DestaquesActivity home = home();
		BottomNavigationView barra = home.findViewById(R.id.bottom_navigation);
		// Five items, with the home item checked.
		assertEquals(5, barra.getMenu().size());
		assertTrue(barra.getMenu().findItem(R.id.menu_destaques).isChecked());

		Activity filmes = host.tocar(R.id.menu_filmes);
		assertTrue(filmes instanceof ListarFilmesActivity);
		// Films opens as its own activity, and back returns to the home.
		assertTrue(host.voltar() instanceof DestaquesActivity);
		host.tocar(R.id.menu_menu);
		Activity sobre = host.tocar(R.id.menu_sobre);
		// The About screen shows the up arrow through DISPLAY_HOME_AS_UP.
		assertTrue((((androidx.appcompat.app.AppCompatActivity) sobre).getSupportActionBar().getDisplayOptions()
				& androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Up, android.R.id.home, goes to the home and finishes the About screen.
		assertTrue(host.tocarMenu(android.R.id.home) instanceof DestaquesActivity);
		assertTrue(sobre.isFinishing());
	}

	@Test
	public void linkDeEventoAbreOEventoSobreAHome() throws Exception {
		// The link starts the app on the activity that takes it, not through the launcher.
		host.iniciar(link("?t=evento&ccv=EV002"));

		// The event must have opened over a home, not on its own.
		EventoActivity evento = sobreAHome(EventoActivity.class);
		assertNotNull(evento);
		// EV002 is the server's "Semana da Moda" event.
		assertEquals("Semana da Moda", evento.evento.titulo);
	}

	@Test
	public void sobreLevaAoContato() throws Exception {
		home();
		host.tocar(R.id.menu_menu);
		Activity sobre = host.tocar(R.id.menu_sobre);
		// The version text begins with "v".
		assertTrue(((TextView) sobre.findViewById(R.id.sobre_versao)).getText().toString().startsWith("v"));

		Activity contato = host.tocar(R.id.sobre_bt_contato);
		assertTrue(contato instanceof ContatoActivity);
		((TextView) contato.findViewById(R.id.contato_mensagem)).setText("Achei um guarda-chuva.");
		// Sending hands the message to another app through a chooser.
		host.tocar(R.id.contato_bt_enviar);
		// The chooser carries the e-mail intent in EXTRA_INTENT.
		Intent email = intentParaFora().getParcelableExtra(Intent.EXTRA_INTENT);
		// The first recipient is email_contato_shopping.
		assertEquals(contato.getString(R.string.email_contato_shopping), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/** The phone's Google Play services, there and up to date. */
	@org.robolectric.annotation.Implements(com.google.android.gms.common.GoogleApiAvailability.class)
	public static class PlayServicesInstalado {
		@org.robolectric.annotation.Implementation
		public int isGooglePlayServicesAvailable(android.content.Context contexto) {
			return com.google.android.gms.common.ConnectionResult.SUCCESS;
		}
	}

	/**
	 * The shadow makes the app see Play services as present, so registration can run.
	 */
	@Test
	@org.robolectric.annotation.Config(shadows = PlayServicesInstalado.class)
	public void inicioRegistraOTokenDoAparelho() throws Exception {
		// the token Firebase Messaging handed to the app on an earlier run
		RalratroPlazaApplication.saveGcmToken("token-do-aparelho");
		// The launcher sends the stored token at start.
		host.iniciar(AppHost.launcher());

		// The server's first device record holds that token and the "android" platform.
		org.json.JSONObject dispositivo = servidor.lista("dispositivos").getJSONObject(0);
		assertEquals("token-do-aparelho", dispositivo.getString("gcm_token"));
		assertEquals("android", dispositivo.getString("plataforma"));
	}

	@Test
	public void termosPendentesSaoAceitosAntesDaHome() throws Exception {
		// a phone where Carlos logged in earlier, before he accepted the app's terms
		org.json.JSONObject cliente = servidor.clientePorLogin("carlos@exemplo.com.br");
		// A session is stored, but primeiroAcesso is not set and the server record has no accepted
		// terms.
		session.SessionManager.saveSession(RuntimeEnvironment.getApplication(), MallServer.publico(cliente));
		session.SessionManager.salvarSessao(RuntimeEnvironment.getApplication(), servidor.abrirSessao(cliente));
		// The launcher opens the terms before anything else.
		Activity termos = host.iniciar(AppHost.launcher());
		assertTrue(termos instanceof TermoDeUsoRalratroPlazaActivity);

		// Accepting sets termo_aceito on the server.
		host.tocar(R.id.bt_aceitar_termo);
		assertTrue(cliente.getBoolean("termo_aceito"));
		boolean home = false;
		// A home must appear somewhere in the stack after the terms.
		for (Activity tela : host.telas) {
			home |= tela instanceof DestaquesActivity;
		}
		assertTrue(home);
	}

	@Test
	public void menuAbreAsRedesSociais() throws Exception {
		home();
		Activity menu = host.tocar(R.id.menu_menu);

		host.tocar(R.id.menu_instagram);
		Intent instagram = intentParaFora();
		assertEquals(Intent.ACTION_VIEW, instagram.getAction());
		assertEquals(menu.getString(R.string.instagram_url), instagram.getDataString());
		assertTrue(instagram.hasExtra("android.support.customtabs.extra.SESSION"));
		host.tocar(R.id.menu_whatsapp);
		Intent whatsapp = intentParaFora();
		assertTrue(whatsapp.getDataString(), whatsapp.getDataString().contains(menu.getString(R.string.whatsapp_shopping).replaceAll("[^0-9]", "")));
	}

	@Test
	public void senhaProvisoriaEhTrocadaAoAbrir() throws Exception {
		// Mariana logged in with a password the mall gave her, which she must change
		servidor.clientePorLogin("mariana@exemplo.com.br").put("troca_senha", true);
		// troca_senha is set on the server before the session is opened.
		org.json.JSONObject cliente = logado("mariana@exemplo.com.br");
		// The launcher asks for the password change first.
		Activity troca = host.iniciar(AppHost.launcher());
		assertTrue(troca instanceof TrocarSenhaContaActivity);

		((TextView) troca.findViewById(R.id.trocar_senha_atual)).setText("segredo1");
		((TextView) troca.findViewById(R.id.trocar_senha_nova)).setText("novo-segredo");
		((TextView) troca.findViewById(R.id.trocar_senha_confirmar)).setText("novo-segredo");
		// Saving with the right current password goes on to the home.
		assertTrue(host.tocar(R.id.trocar_senha_bt_salvar) instanceof DestaquesActivity);
		assertEquals("novo-segredo", cliente.getString("senha"));
		// The server stores the new password and clears the flag.
		assertFalse(cliente.getBoolean("troca_senha"));
	}

	@Test
	public void cookieDaFidelidadeViraASessao() throws Exception {
		// a phone that still holds the session Mariana opened in the old loyalty app
		String cookie = servidor.abrirSessao(servidor.clientePorLogin("mariana@exemplo.com.br"));
		RuntimeEnvironment.getApplication().getSharedPreferences("fidelidade", 0).edit().putString("cookie_fidelidade", cookie).commit();
		// Finding that cookie, the launcher opens InstrucoesMigracaoActivity instead of the home.
		Activity migracao = host.iniciar(AppHost.launcher());
		assertTrue(migracao instanceof InstrucoesMigracaoActivity);

		// "next" waits for the terms to be accepted
		assertFalse(migracao.findViewById(R.id.instrucao_migracao_proximo).isEnabled());
		host.tocar(R.id.instrucao_migracao_termo_check);
		assertTrue(migracao.findViewById(R.id.instrucao_migracao_proximo).isEnabled());
		// Moving on leads to the home.
		assertTrue(host.tocar(R.id.instrucao_migracao_proximo) instanceof DestaquesActivity);
		// The cookie becomes the session.
		assertEquals(cookie, session.SessionManager.getSession(migracao));
		// The old key is removed, so a later start does not migrate again.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("fidelidade", 0).contains("cookie_fidelidade"));

		// the migrated customer, loaded as after a log-in
		assertEquals("529.982.247-25", session.SessionManager.getCpf(migracao));
		Activity menu = host.tocar(R.id.menu_menu);
		// The menu shows the migrated customer's name, loaded as after a log-in.
		assertEquals("Mariana Souza", ((TextView) menu.findViewById(R.id.nome_cliente_conta)).getText().toString());
	}

	@Test
	public void buscaSemResultadoMostraOAviso() throws Exception {
		DestaquesActivity home = buscar("xyzw");

		// A term that matches nothing leaves the results empty.
		assertTrue(home.resultados.isEmpty());
		assertEquals(View.VISIBLE, home.textoSemResultado.getVisibility());
		// The notice is shown and the progress bar hidden.
		assertEquals(View.GONE, home.progressBar.getVisibility());
	}

	@Test
	public void homeDoParticipanteMostraOSaldoDaFidelidade() throws Exception {
		logado("mariana@exemplo.com.br");
		// With a session and the first access done, the launcher goes straight to the home.
		DestaquesActivity home = (DestaquesActivity) host.iniciar(AppHost.launcher());

		// The loyalty card greets the customer by first name.
		assertEquals(home.getString(R.string.fidelidade_destaque_titulo, "Mariana"), home.fidelityTitle.getText().toString());
		assertEquals(home.getString(R.string.fidelidade_destaque_botao_texto_participante), home.fidelityButton.getText().toString());
		// The points text includes the 850 points from the server.
		assertTrue(home.fidelityPoints.getText().toString(), home.fidelityPoints.getText().toString().contains("850"));
		// The loyalty button leads to the programme's hub.
		assertTrue(host.tocar(home.fidelityButton) instanceof ProgramaDeFidelidadeActivity);
	}

	@Test
	public void trocaDeSenhaComASenhaAtualErradaMostraOErroDoServidor() throws Exception {
		servidor.clientePorLogin("mariana@exemplo.com.br").put("troca_senha", true);
		org.json.JSONObject cliente = logado("mariana@exemplo.com.br");
		Activity troca = host.iniciar(AppHost.launcher());
		((TextView) troca.findViewById(R.id.trocar_senha_atual)).setText("errada");
		((TextView) troca.findViewById(R.id.trocar_senha_nova)).setText("novo-segredo");
		((TextView) troca.findViewById(R.id.trocar_senha_confirmar)).setText("novo-segredo");

		// A wrong current password keeps the change screen on top.
		assertTrue(host.tocar(R.id.trocar_senha_bt_salvar) instanceof TrocarSenhaContaActivity);
		android.app.Dialog alerta = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The server's message is shown in an alert dialog.
		assertEquals("A senha atual não confere.", ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
		// The password on the server is unchanged.
		assertEquals("segredo1", cliente.getString("senha"));
	}

	@Test
	public void semConexaoAListaMostraOAvisoDeSemInternet() throws Exception {
		// The network is cut before the home opens.
		AppHost.rede(false);
		home();
		host.tocar(R.id.menu_menu);
		Activity eventos = host.tocar(R.id.menu_eventos);

		assertTrue(eventos instanceof ListarEventosActivity);
		// The events list shows its no-internet layout and hides its content.
		assertEquals(View.VISIBLE, eventos.findViewById(R.id.sem_internet_layout).getVisibility());
		assertEquals(View.GONE, eventos.findViewById(R.id.eventos_wrapper_layout).getVisibility());
	}

	@Test
	public void linkDeEnderecoAbreOSiteNoAppOuNoNavegador() throws Exception {
		String pdf = "https://www.campinasshopping.com.br/regulamento.pdf";
		// The link's url parameter is encoded with Uri.encode so its own slashes and colon survive
		// the query string.
		Activity site = host.iniciar(link("?url=" + Uri.encode(pdf)));
		assertTrue(site instanceof ExibirSiteActivity);
		// A PDF address is loaded in the app's WebView through the Google Docs viewer prefix.
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + pdf,
				shadowOf(((ExibirSiteActivity) site).webView).getLastLoadedUrl());

		// With modo=browser the page goes to another app instead.
		host.iniciar(link("?url=" + Uri.encode("https://www.campinasshopping.com.br/") + "&modo=browser"));
		Intent navegador = intentParaFora();
		assertEquals(Intent.ACTION_VIEW, navegador.getAction());
		// The browser gets the address unchanged.
		assertEquals("https://www.campinasshopping.com.br/", navegador.getDataString());
	}

	@Test
	public void instrucoesDaContaMostramCadaPagina() throws Exception {
		// On a fresh phone the launcher opens the account instructions, a subclass of
		// InstrucoesActivity.
		InstrucoesActivity instrucoes = (InstrucoesActivity) host.iniciar(AppHost.launcher());
		assertTrue(instrucoes instanceof InstrucoesContaActivity);
		// Cancel reads "later" (introducao_mais_tarde).
		assertEquals(instrucoes.getString(R.string.introducao_mais_tarde), instrucoes.botaoCancelar.getText().toString());
		// The pages show titles 1, 2 and 3 in order.
		assertEquals(instrucoes.getString(R.string.instrucao_titulo_1), tituloDaPagina(instrucoes));

		host.tocar(R.id.instrucoes_proximo);
		assertEquals(instrucoes.getString(R.string.instrucao_titulo_2), tituloDaPagina(instrucoes));
		host.tocar(R.id.instrucoes_proximo);
		assertEquals(instrucoes.getString(R.string.instrucao_titulo_3), tituloDaPagina(instrucoes));
		// On the last page next reads introducao_entrar.
		assertEquals(instrucoes.getString(R.string.introducao_entrar), instrucoes.botaoProximo.getText().toString());
	}

	/** The title the instruction pager's current page shows. */
	private static String tituloDaPagina(InstrucoesActivity instrucoes) {
		// Asks the adapter for the fragment at the pager's current item; getView is null if that
		// fragment has no view yet, and the next line then throws.
		View pagina = instrucoes.adaptadorInstrucoes.getItem(instrucoes.paginador.getCurrentItem()).getView();
		return ((TextView) pagina.findViewById(R.id.instrucao_titulo)).getText().toString();
	}

	@Test
	public void reciboDoEstacionamentoPedeAvaliacaoNaLoja() throws Exception {
		// this build pays parking through NEPOS; the phone has the app store, and its clock today's
		// date (the prompt holds back on a day with an error)
		android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.parse("2026-12-15T12:00:00Z").toEpochMilli());
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Same meta-data change as EstacionamentoTest.integracao.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("PAGAMENTO_DISPONIVEL", app.getResources().getInteger(R.integer.pagamento_nepos));
		// The store page is url_fixa_avaliacao_google_play followed by the package name.
		String pagina = app.getString(R.string.url_fixa_avaliacao_google_play) + app.getPackageName();
		android.content.pm.ResolveInfo loja = new android.content.pm.ResolveInfo();
		loja.activityInfo = new android.content.pm.ActivityInfo();
		loja.activityInfo.packageName = "com.android.vending";
		loja.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		// Registering an activity for a VIEW intent of that page makes the phone appear to have
		// the app store.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pagina)), loja);
		// Logged in, so the parking button goes straight to the ticket look-up.
		logado("mariana@exemplo.com.br");
		host.iniciar(AppHost.launcher());
		Activity tela = host.tocar(R.id.bt_ir_para_estacionamento);
		((TextView) tela.findViewById(R.id.estacionamento_nepos_numero_ticket)).setText("8880001");
		tela = host.tocar(R.id.estacionamento_nepos_consultar_ticket);
		((android.widget.Spinner) tela.findViewById(R.id.pagamento_bandeira_cartao)).setSelection(1);
		((TextView) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((TextView) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2031");
		((TextView) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		// Paying ticket 8880001 with the card leads to the receipt.
		assertTrue(host.tocar(R.id.bt_pagar_ticket) instanceof ReciboNEPOSActivity);

		androidx.appcompat.app.AlertDialog avaliacao = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The receipt prompts for a store review.
		assertTrue(avaliacao.isShowing());
		// Accepting opens the store page for this package.
		host.tocar(avaliacao.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals(pagina, intentParaFora().getDataString());
	}

	@Test
	public void shoppingCompartilhaOAppComOLinkDaLoja() throws Exception {
		home();
		host.tocar(R.id.menu_menu);
		Activity shopping = host.tocar(R.id.menu_shopping);
		// ShoppingActivity is reached from the menu.
		assertTrue(shopping instanceof ShoppingActivity);

		host.tocarMenu(R.id.menu_bt_compartilhar);
		// Sharing goes through a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent envio = intentParaFora().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		// The shared text ends with url_google_play filled with this package.
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith(shopping.getString(R.string.url_google_play, shopping.getPackageName())));
	}

	@Test
	public void linkDinamicoDePromocaoExternaAbreAPromocaoSobreAHome() throws Exception {
		// The real target rides encoded in the link's "link" parameter; ep=1 in it marks the
		// promotion as external.
		String destino = "https://app.campinasshopping.com.br/?t=promo&ccv=PROMO1&ep=1";
		host.iniciar(link("?link=" + Uri.encode(destino)));

		// The promotion must have opened over a home.
		PromocaoActivity promocao = sobreAHome(PromocaoActivity.class);
		assertNotNull(promocao);
		// The parcelable's externa flag is set.
		assertTrue(((Promocao) promocao.getIntent().getParcelableExtra("promocao")).externa);
		// The promotion screen shows the title loaded for PROMO1.
		assertEquals("Compre e Ganhe de Inverno", promocao.promocao.titulo);
	}

	@Test
	public void midiasSociaisAbremOAppDaRedeQueOTelefoneTemEOSiteNoNavegador() throws Exception {
		// the phone has the Twitter app
		android.content.pm.PackageInfo twitter = new android.content.pm.PackageInfo();
		twitter.packageName = "com.twitter.android";
		// Installing the package makes the app find the network's own app on the phone.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
		home();
		host.tocar(R.id.menu_menu);
		Activity midias = host.tocar(R.id.menu_midias_sociais);
		// The social networks list is the activity's android.R.id.list.
		ListView lista = midias.findViewById(android.R.id.list);

		// Row 1 opens the Twitter address held in R.string.twitter.
		host.tocarLinha(lista, 1);
		assertEquals(midias.getString(R.string.twitter), intentParaFora().getDataString());
		host.voltar();
		// The menu's site item opens site_url in another app.
		host.tocar(R.id.menu_site);
		assertEquals(midias.getString(R.string.site_url), intentParaFora().getDataString());
	}
}
