/*
 * Robolectric tests that drive the app like a user through an AppHost, against a local MallServer
 * that is started before each test and stopped after it. Every test begins from a fresh install,
 * with the database helper's singleton cleared, on a phone-sized configuration. Private helpers
 * handle navigation: home() reaches the home screen, guiaDeLojas() opens the store directory,
 * tocarLoja() picks a row by store name, and menu() walks back to the home screen and opens a menu
 * entry. linhas() flattens a list into section headers and names, so assertions can compare a
 * whole screen at once. Intents aimed at other apps are read from Robolectric's shadows instead of
 * being followed, and what the app sent is checked on servidor.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Loja;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** Stores and the mall: directory, store detail, favourites, showcase, services, mall info, social links, map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class LojasTest {

	/**
	 * Started in ligar and stopped in desligar; tests also query it directly to see what the app
	 * uploaded or to change the data it serves.
	 */
	private MallServer servidor;
	/**
	 * JUnit builds a new LojasTest for every test method, so each test gets its own host and the
	 * screen stack never carries over from a previous test.
	 */
	private final AppHost host = new AppHost(new File("target/screens-lojas"));

	@Before
	public void ligar() throws Exception {
		// A new install: the app's database helper from an earlier test goes with its process.
		java.lang.reflect.Field banco = database.DatabaseHelper.class.getDeclaredField("instancia");
		banco.setAccessible(true);
		banco.set(null, null);
		// This runs before any screen starts, so the app's very first request already finds the
		// server up.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		// Stopping here releases the port, so the next test's MallServer.start can bind it again.
		servidor.stop();
	}

	/** From the launcher to the home screen, past the account instructions of a first run. */
	private Activity home() throws Exception {
		Activity tela = host.iniciar(AppHost.launcher());
		// The instructions screen shows only on a first run. Pressing back leaves it and hands
		// over the screen below, which is home.
		if (tela instanceof InstrucoesActivity) {
			tela = host.voltar();
		}
		return tela;
	}

	/** The rows a list screen shows: section titles and store names, in order. */
	private static List<String> linhas(Activity tela) {
		ListView lista = (ListView) tela.findViewById(android.R.id.list);
		List<String> linhas = new ArrayList<>();
		// The loop walks the adapter rather than the child views, so rows scrolled off screen are
		// counted too.
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Object item = lista.getAdapter().getItem(i);
			// Any item that is not a Loja counts as a section header. Its own row view is built
			// and its text gets a "# " prefix, so header "B" becomes "# B". This works only while
			// header rows are TextViews.
			linhas.add(item instanceof Loja ? ((Loja) item).nome
					: "# " + ((android.widget.TextView) lista.getAdapter().getView(i, null, lista)).getText());
		}
		return linhas;
	}

	/** The user picks a row of the list dialog on screen. */
	private Activity escolher(int posicao) throws Exception {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// A list dialog keeps its ListView somewhere inside the window's decor view, so the tree
		// is searched for the first ListView.
		ListView lista = procurar(dialogo.getWindow().getDecorView(), ListView.class);
		return host.tocarLinha(lista, posicao);
	}

	/**
	 * Searches depth-first in pre-order and returns the root itself when it already matches.
	 * Returns null when no view of that type exists anywhere in the tree.
	 */
	private static <T extends View> T procurar(View raiz, Class<T> tipo) {
		if (tipo.isInstance(raiz)) {
			return tipo.cast(raiz);
		}
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				T achado = procurar(((ViewGroup) raiz).getChildAt(i), tipo);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/** Home, then the stores tab of the bottom bar. */
	private ListarLojasActivity guiaDeLojas() throws Exception {
		Activity tela = home();
		// The cast requires the stores tab to open ListarLojasActivity; any other screen throws
		// ClassCastException here.
		return (ListarLojasActivity) host.tocar(tela.findViewById(R.id.menu_lojas));
	}

	/** The user taps a store of the list on screen. */
	private Activity tocarLoja(Activity lista, String nome) throws Exception {
		ListView linhas = (ListView) lista.findViewById(android.R.id.list);
		for (int i = 0; i < linhas.getAdapter().getCount(); i++) {
			Object item = linhas.getAdapter().getItem(i);
			// Only Loja rows can match, and the comparison is on the exact name, so a section
			// header with the same text is never tapped.
			if (item instanceof Loja && nome.equals(((Loja) item).nome)) {
				return host.tocarLinha(linhas, i);
			}
		}
		// The message lists every row from linhas() so the failure shows what the screen actually
		// held.
		throw new AssertionError(nome + " fora da lista " + linhas(lista));
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void guiaDeLojasListaGuardaBuscaEOrdena() throws Exception {
		ListarLojasActivity lojas = guiaDeLojas();

		// Alphabetical (the screen's first order), from the stand-in, kept in the local table.
		List<String> linhas = linhas(lojas);
		assertEquals(Arrays.asList("# B", "Brinquedos Joaquim Egídio", "# C", "Casa Verde Decor", "Cine Plaza"), linhas.subList(0, 5));
		// 22 rows means 13 stores plus one header for each distinct initial letter. The cursor
		// below confirms the 13 stores, which leaves 9 headers.
		assertEquals(13 + 9, linhas.size());
		// Reads the app's own local table through the screen's db. The cursor is closed right
		// after counting.
		Cursor cursor = lojas.db.queryStoresByArea("lojas", false);
		assertEquals(13, cursor.getCount());
		cursor.close();

		// Search by name.
		SearchView busca = lojas.searchView;
		// The field must be expanded before a query is set. Passing false to setQuery filters on
		// the text change without submitting, and seguir() lets the app finish applying the
		// filter.
		busca.setIconified(false);
		busca.setQuery("moda", false);
		host.seguir();
		assertEquals(Arrays.asList("# M", "Moda Taquaral"), linhas(lojas));

		// By category, the search kept.
		host.tocarMenu(R.id.menu_bt_filtrar);
		// Picks the second row of the category dialog. The expected rows are then grouped under
		// the category header "# Moda" instead of a letter, and the earlier "moda" query still
		// applies.
		escolher(1);
		assertEquals(Arrays.asList("# Moda", "Moda Taquaral"), linhas(lojas));
	}

	@Test
	public void lojaMostraContatosLigaEFavorita() throws Exception {
		Activity tela = tocarLoja(guiaDeLojas(), "Livraria Barão");

		assertTrue(tela instanceof LojaActivity);
		assertEquals("Livraria Barão", texto(tela, R.id.nome_loja));
		assertEquals("Livraria - Piso Superior", texto(tela, R.id.segmento_piso_loja));
		assertEquals("(19) 3201-2003", texto(tela, R.id.telefone_loja));
		assertEquals("(19) 99800-3003", texto(tela, R.id.whatsapp_loja));

		// Call.
		AppHost.tocarParaFora(tela.findViewById(R.id.item_telefone));
		Intent ligar = shadowOf(tela).getNextStartedActivity();
		System.out.println("LIGAR " + ligar);
		// The dial URI holds only the local digits: "(19) 3201-2003" becomes "tel:32012003", so
		// the area code and the punctuation are dropped.
		assertEquals("tel:32012003", String.valueOf(ligar.getData()));

		// WhatsApp, e-mail and site.
		AppHost.tocarParaFora(tela.findViewById(R.id.item_whatsapp));
		// The WhatsApp link is built from "(19) 99800-3003": the punctuation is stripped and 55 is
		// put in front of 19998003003.
		assertEquals("https://wa.me/5519998003003", String.valueOf(shadowOf(tela).getNextStartedActivity().getData()));
		AppHost.tocarParaFora(tela.findViewById(R.id.bt_ir_email_loja));
		// E-mail goes through a chooser, so the real mail intent is inside the chooser's
		// EXTRA_INTENT.
		Intent email = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contato@loja3.exemplo.invalid", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		AppHost.tocarParaFora(tela.findViewById(R.id.bt_ir_site_loja));
		assertEquals("https://exemplo.invalid/loja3", String.valueOf(shadowOf(tela).getNextStartedActivity().getData()));

		// Favourite on, then off.
		database.EntidadeRepository favoritos = new database.EntidadeRepository(tela);
		host.tocar(R.id.bt_favoritar_loja);
		assertEquals("Livraria Barão", favoritos.buscarPorIdLoja(3).nome);
		// A second tap toggles the favourite off, and buscarPorIdLoja then returns null for id 3.
		host.tocar(R.id.bt_favoritar_loja);
		assertNull(favoritos.buscarPorIdLoja(3));

		// The store on the map.
		PlantaGoogleMapsActivity planta = (PlantaGoogleMapsActivity) host.tocar(R.id.bt_ir_planta_loja);
		// The map screen receives the store that opened it as selectedStore.
		assertEquals("Livraria Barão", planta.selectedStore.nome);
	}

	@Test
	public void favoritoChegaAoServidorComOTokenDoAparelho() throws Exception {
		// Firebase hands the app its push token on the first start.
		org.robolectric.Robolectric.setupService(br.com.ralratro.mobitsplaza.notificacao.RalratroPlazaFirebaseMessagingService.class)
				.onNewToken("token-lojas");
		// The customer logs in past the account instructions of the first run.
		Activity tela = host.iniciar(AppHost.launcher());
		// The instructions can span several pages, so next is tapped until a different screen
		// appears.
		while (tela instanceof InstrucoesContaActivity) {
			tela = host.tocar(R.id.instrucoes_proximo);
		}
		host.tocar(R.id.bt_on_click_entrar);
		((TextView) host.tela().findViewById(R.id.entrar_conta_email)).setText("mariana@exemplo.com.br");
		((TextView) host.tela().findViewById(R.id.entrar_conta_senha)).setText("segredo1");
		tela = host.tocar(R.id.bt_entrar);
		tocarLoja(host.tocar(tela.findViewById(R.id.menu_lojas)), "Livraria Barão");
		host.tocar(R.id.bt_favoritar_loja);

		org.json.JSONObject dispositivo = null;
		// The upload happens off the main thread, so the test polls up to 100 times at 50 ms
		// intervals, about 5 seconds in all. It stops once the server holds a device with this
		// token and a non-empty favourites array.
		for (int i = 0; i < 100 && (dispositivo == null || dispositivo.getJSONArray("favoritos").length() == 0); i++) {
			Thread.sleep(50);
			dispositivo = servidor.porCampo("dispositivos", "gcm_token", "token-lojas");
		}
		// The favourite uploaded is store id 3, which is Livraria Barão.
		assertEquals(3, dispositivo.getJSONArray("favoritos").getLong(0));
		// The device record is tied to the server-side id of the customer who logged in.
		assertEquals(servidor.clientePorLogin("mariana@exemplo.com.br").get("id"), dispositivo.get("cliente_id"));
	}

	/** Home, then the item of the menu tab. */
	private Activity menu(int item) throws Exception {
		Activity tela = host.tela();
		// Pressing back from any depth unwinds the stack to DestaquesActivity, the screen that
		// holds the menu tab.
		while (!(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity)) {
			tela = host.voltar();
		}
		tela = host.tocar(tela.findViewById(R.id.menu_menu));
		// The item is looked up on the screen the menu tab opened.
		return host.tocar(item);
	}

	@Test
	public void favoritoAbreALojaDoServidor() throws Exception {
		tocarLoja(guiaDeLojas(), "Livraria Barão");
		host.tocar(R.id.bt_favoritar_loja);

		Activity favoritos = menu(R.id.menu_favoritos);
		assertTrue(favoritos instanceof ListarFavoritosActivity);
		// The favourites list uses the same layout of letter headers as the directory.
		assertEquals(Arrays.asList("# L", "Livraria Barão"), linhas(favoritos));

		Activity tela = tocarLoja(favoritos, "Livraria Barão");
		// A store opened from favourites sets veioDeFavoritos, and the screen still loads its full
		// details.
		assertTrue(((LojaActivity) tela).veioDeFavoritos);
		assertEquals("Livraria - Piso Superior", texto(tela, R.id.segmento_piso_loja));
	}

	@Test
	public void vitrineDaLojaAbreAGaleriaDaOfertaESeuLink() throws Exception {
		Activity tela = tocarLoja(guiaDeLojas(), "Eletro Sousas");
		tela = host.tocar(R.id.bt_ir_vitrine_loja);
		assertTrue(tela instanceof ListarOfertasActivity);
		ListView ofertas = (ListView) tela.findViewById(android.R.id.list);
		// This store's showcase holds exactly one offer, and tapping it opens that offer's
		// gallery.
		assertEquals(1, ofertas.getAdapter().getCount());
		tela = host.tocarLinha(ofertas, 0);

		assertTrue(tela instanceof GaleriaFotosOfertaActivity);
		assertEquals("Fone sem fio", texto(tela, R.id.oferta_nome_produto));
		assertEquals("comprar online", texto(tela, R.id.oferta_botao_site));
		AppHost.tocarParaFora(tela.findViewById(R.id.oferta_botao_site));
		// The "comprar online" button opens the offer's own link outside the app.
		assertEquals("https://exemplo.invalid/ofertas/3", String.valueOf(shadowOf(tela).getNextStartedActivity().getData()));
	}

	@Test
	public void servicosDoShoppingListaOsDoServidor() throws Exception {
		home();
		Activity tela = menu(R.id.menu_servicos_shopping);
		assertTrue(tela instanceof ListarServicosDoShoppingActivity);
		ListView servicos = (ListView) tela.findViewById(android.R.id.list);
		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < servicos.getAdapter().getCount(); i++) {
			// Only rows that contain the title view are counted, so rows without it do not inflate
			// the total of 8.
			TextView titulo = servicos.getAdapter().getView(i, null, servicos).findViewById(R.id.titulo_servico_shopping);
			if (titulo != null) {
				titulos.add(titulo.getText().toString());
			}
		}
		System.out.println("SERVICOS " + titulos);
		assertEquals(8, titulos.size());
		// the first service's icon, loaded from the stand-in
		android.widget.ImageView icone = servicos.getChildAt(0).findViewById(R.id.imagem_servico_shopping);
		assertTrue(String.valueOf(icone.getDrawable()), icone.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	public void shoppingMostraHorarioEnderecoETelefone() throws Exception {
		home();
		Activity tela = menu(R.id.menu_shopping);
		assertTrue(tela instanceof ShoppingActivity);
		assertEquals("Shopping Parque das Águas", texto(tela, R.id.titulo_shopping));
		assertEquals("Lojas: seg-sáb 10h-22h, dom 14h-20h\n\nAlimentação: todos os dias 11h-23h", texto(tela, R.id.horario_shopping));
		assertEquals("(19) 3200-0000", texto(tela, R.id.telefone_shopping));

		AppHost.tocarParaFora(tela.findViewById(R.id.layout_telefone_shopping));
		Intent ligar = shadowOf(tela).getNextStartedActivity();
		System.out.println("LIGAR SHOPPING " + ligar);
		// The mall's number follows the same dial rule as a store's: "(19) 3200-0000" becomes
		// "tel:32000000".
		assertEquals("tel:32000000", String.valueOf(ligar.getData()));

		// Directions to the address.
		String endereco = "Av. das Amoreiras, 3000 - Parque Itália, Campinas - SP, 13036-225";
		assertEquals(endereco, texto(tela, R.id.endereco_shopping));
		AppHost.tocarParaFora(tela.findViewById(R.id.layout_endereco_shopping));
		org.json.JSONObject shopping = servidor.lista("shopping").getJSONObject(0);
		// The expected geo URI is built from the server's coordinates using Java's
		// double-to-string format, then a comma and space, then the address in parentheses.
		assertEquals("geo:0,0?q=" + shopping.getDouble("latitude") + ", " + shopping.getDouble("longitude") + "(" + endereco + ")",
				String.valueOf(shadowOf(tela).getNextStartedActivity().getData()));
	}

	@Test
	public void redesSociaisAbremOAplicativoDaRede() throws Exception {
		home();
		Activity tela = menu(R.id.menu_midias_sociais);
		assertTrue(tela instanceof ListarMidiasSociaisActivity);
		ListView redes = (ListView) tela.findViewById(android.R.id.list);
		assertEquals(4, redes.getAdapter().getCount());

		host.tocarLinha(redes, 0);
		// The first network row opens the Facebook app's URI scheme, with the page's web address
		// passed as href.
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/campinasshopping",
				String.valueOf(shadowOf(tela).getNextStartedActivity().getData()));
	}

	/**
	 * Google Play services' part: the map it hands to the screen once drawn. This host has no Play
	 * services, so the map and the factories it sets up answer every call with nothing.
	 */
	private static com.google.android.gms.maps.GoogleMap mapaDoHost() throws Exception {
		for (Class<?> fabrica : new Class<?>[]{com.google.android.gms.maps.CameraUpdateFactory.class,
				com.google.android.gms.maps.model.BitmapDescriptorFactory.class}) {
			for (java.lang.reflect.Method metodo : fabrica.getDeclaredMethods()) {
				// Selects static methods that take one interface argument and return void. Each is
				// called with an empty proxy of that interface, so the factories' later calls
				// reach the proxy. setAccessible covers methods that are not public.
				if (java.lang.reflect.Modifier.isStatic(metodo.getModifiers()) && metodo.getParameterCount() == 1
						&& metodo.getParameterTypes()[0].isInterface() && metodo.getReturnType() == void.class) {
					metodo.setAccessible(true);
					metodo.invoke(null, vazio(metodo.getParameterTypes()[0]));
				}
			}
		}
		// The map wraps a proxy delegate, so every call the screen makes on it returns the
		// defaults that vazio gives.
		return new com.google.android.gms.maps.GoogleMap((com.google.android.gms.maps.internal.IGoogleMapDelegate)
				vazio(com.google.android.gms.maps.internal.IGoogleMapDelegate.class));
	}

	private static Object vazio(Class<?> tipo) {
		// Each proxy answers by the method's return type. boolean gives false. int, long, float
		// and double give zero, read from a fresh one-element array of that type, so the boxed
		// type matches the primitive. A String gives the interface's simple name, and an interface
		// gives another empty proxy. Everything else returns null.
		return java.lang.reflect.Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (objeto, metodo, argumentos) -> {
			Class<?> retorno = metodo.getReturnType();
			if (retorno == boolean.class) {
				return false;
			} else if (retorno == int.class || retorno == long.class || retorno == float.class || retorno == double.class) {
				return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(retorno, 1), 0);
			} else if (retorno == String.class) {
				return tipo.getSimpleName();
			} else if (retorno.isInterface() && !metodo.getName().equals("getFocusedBuilding")) {
				return vazio(retorno);
			}
			return null;
		});
	}

	@Test
	public void plantaMostraOsPisosEFiltraOsMarcadores() throws Exception {
		home();
		PlantaGoogleMapsActivity planta = (PlantaGoogleMapsActivity) menu(R.id.menu_planta);
		// Robolectric never calls onMapReady, so the test calls it with the empty map and then
		// lets the pending work run.
		planta.onMapReady(mapaDoHost());
		host.seguir();

		assertEquals(3, planta.floors.size());
		// The ground floor is the one shown first out of the three floors.
		assertEquals("Piso Térreo", texto(planta, R.id.planta_nome_piso));
		List<String> filtros = new ArrayList<>();
		for (app.model.Filtro filtro : planta.filters) {
			filtros.add(filtro.nome);
		}
		System.out.println("FILTROS " + filtros);

		// Stores only, on the ground floor.
		Activity tela = host.tocarMenu(R.id.menu_bt_filtro_planta);
		assertTrue(tela instanceof ListarFiltrosDaPlantaActivity);
		ListView lista = (ListView) tela.findViewById(android.R.id.list);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// Every row whose filter name is "loja" gets ticked. Applying the filter then leaves 9
			// store markers on the ground floor.
			if ("loja".equals(((app.model.Filtro) lista.getAdapter().getItem(i)).nome)) {
				host.tocarLinha(lista, i);
			}
		}
		host.tocarMenu(R.id.menu_bt_aplicar);
		System.out.println("MARCADORES " + planta.storeMarkers.values().size());
		assertEquals(9, planta.storeMarkers.size());
	}

	@Test
	public void alimentacaoEEtiquetaListamSoAsSuasLojas() throws Exception {
		Activity tela = home();
		tela = host.tocar(tela.findViewById(R.id.menu_alimentacao));
		assertTrue(tela instanceof ListarLojasAlimentacaoActivity);
		// Six food stores under three letter headers.
		assertEquals(Arrays.asList("# B", "Burger Estação", "# C", "Café Bosque", "Cantina da Nonna", "Churrascaria Campo Grande",
				"# S", "Sorveteria Lagoa", "Sushi Guanabara"), linhas(tela));

		// Back to home; the tag button is on that screen.
		host.voltar();
		tela = host.tocar(R.id.bt_ir_para_lojas_com_tag);
		assertTrue(tela instanceof ListarLojasComTagActivity);
		assertEquals(Arrays.asList("# B", "Brinquedos Joaquim Egídio", "# C", "Casa Verde Decor", "# J", "Joias Viracopos",
				"# L", "Livraria Barão", "# P", "Perfumaria Flor do Campo"), linhas(tela));

		// The expansion areas, from the menu.
		tela = menu(R.id.menu_lojas_expansao);
		// Compares the exact class, so a screen that only shares a superclass with this one would
		// not pass.
		assertEquals(ListarLojasAreaExpansaoActivity.class, tela.getClass());
		assertEquals(Arrays.asList("# B", "Banco Paulista", "# L", "Lavanderia Express", "# P", "Pet Barão Geraldo"), linhas(tela));
		tela = menu(R.id.menu_alimentacao_expansao);
		assertEquals(ListarLojasAlimentacaoAreaExpansaoActivity.class, tela.getClass());
		assertEquals(Arrays.asList("# P", "Pastelaria Mercadão", "# S", "Salada & Cia"), linhas(tela));
	}

	@Test
	public void semConexaoOGuiaMostraAsLojasGuardadas() throws Exception {
		// The first visit, made online, fills the local store table. Going back to home first
		// means the offline visit opens a new list screen.
		guiaDeLojas();
		host.voltar();
		AppHost.rede(false);

		Activity tela = host.tocar(host.tela().findViewById(R.id.menu_lojas));
		// With the network off, the directory still shows all 22 rows from the local table.
		assertEquals(13 + 9, linhas(tela).size());

		host.voltar();
		tela = host.tocar(host.tela().findViewById(R.id.menu_alimentacao));
		// The food list has no offline copy here and shows the no-internet layout instead.
		assertEquals(View.VISIBLE, tela.findViewById(R.id.sem_internet_layout).getVisibility());
	}

	@Test
	public void favoritoSemConexaoAbreACopiaGuardada() throws Exception {
		tocarLoja(guiaDeLojas(), "Livraria Barão");
		host.tocar(R.id.bt_favoritar_loja);
		Activity favoritos = menu(R.id.menu_favoritos);
		// The favourite was saved while online, so the offline tap can only be served from the
		// kept copy.
		AppHost.rede(false);

		Activity tela = tocarLoja(favoritos, "Livraria Barão");
		assertTrue(((LojaActivity) tela).veioDeFavoritos);
		assertEquals("Livraria - Piso Superior", texto(tela, R.id.segmento_piso_loja));
	}

	@Test
	public void favoritoQueOServidorNaoTemMaisPodeSerExcluido() throws Exception {
		tocarLoja(guiaDeLojas(), "Livraria Barão");
		host.tocar(R.id.bt_favoritar_loja);
		Activity favoritos = menu(R.id.menu_favoritos);
		// Removes the third entry of the server's store list. The dialog that follows shows this
		// was the favourited store.
		servidor.lista("lojas").remove(2);

		tocarLoja(favoritos, "Livraria Barão");
		androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(favoritos.getString(R.string.erro_loja_indisponivel_excluir),
				((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
		// Confirming the dialog removes the favourite, which empties the list and brings up the
		// empty-list layout.
		host.tocar(dialogo.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

		assertEquals(View.VISIBLE, favoritos.findViewById(R.id.lista_vazia_layout).getVisibility());
		assertEquals(favoritos.getString(R.string.nao_ha_favoritos), texto(favoritos, R.id.lista_vazia_texto));
	}

	@Test
	public void lojaDeAlimentacaoConvidaEAbreCardapioECupons() throws Exception {
		// The café is reached through the food tab, which gives it the food-store buttons.
		Activity tela = tocarLoja(host.tocar(home().findViewById(R.id.menu_alimentacao)), "Café Bosque");

		// Invite, by the app the user picks.
		host.tocarMenu(R.id.menu_bt_convidar);
		// The invite menu opens a list dialog of apps. Picking the first row sends a chooser whose
		// inner intent carries the invite text.
		escolher(0);
		Intent convite = shadowOf(tela).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Venha conhecer a loja Café Bosque comigo!", convite.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(host.tocar(R.id.bt_ir_alimentacao_loja) instanceof ListarOfertasActivity);
		// Back from the food offers to the store, where the coupons button is.
		host.voltar();
		ListarCuponsTipoActivity cupons = (ListarCuponsTipoActivity) host.tocar(R.id.bt_ir_cupons);
		assertEquals(1, cupons.cuponsAdapter.getCount());
		assertEquals("Café em dobro", ((app.model.Cupom) cupons.cuponsAdapter.getItem(0)).titulo);
	}

	@Test
	public void lojaAbreSuaPromocao() throws Exception {
		tocarLoja(guiaDeLojas(), "Passo Firme Calçados");
		Activity tela = host.tocar(R.id.bt_ir_promos);

		assertTrue(tela instanceof PromocaoActivity);
		// The promotion screen gets its promotion as the parcelable extra "promocao".
		assertEquals("Leve 3 Pague 2 em Calçados", ((app.model.Promocao) tela.getIntent().getParcelableExtra("promocao")).titulo);
	}
}
