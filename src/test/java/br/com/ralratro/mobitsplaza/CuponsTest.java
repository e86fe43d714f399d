/*
 * Drives the coupon screens and the QR reader end to end under Robolectric, against a stub
 * MallServer that is started before each test and stopped after it. Each test reaches its screen
 * through host, usually by way of menu(). It then checks the activity's public fields and the
 * records the server stored, such as cupons_emitidos. Helpers achar, texto and titulos read the
 * view tree. clienteJaEntrou saves a session before any screen opens, so screens find a logged-in
 * customer. lerQr takes the camera's place by finishing BarcodeActivity with a result that the
 * reader then receives.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationBarItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.model.Cupom;
import app.model.Cupom2;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import scanner.AnalyticsLogger;
import session.SessionManager;
import stubs.MallServer;

/** Coupons and the QR reader: the catalogue, its filters, my coupons, a coupon taken, a scan acted on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class CuponsTest {

	/**
	 * Replaced in ligar before each test and stopped in desligar after it. Tests read the lists it
	 * stores and sometimes edit them before a screen loads.
	 */
	private MallServer servidor;
	/**
	 * Built with its own folder under target, distinct from the one EasypromoTest gives its host.
	 */
	private final AppHost host = new AppHost(new File("target/screens-cupons"));

	@Before
	public void ligar() throws Exception {
		// Started before AppHost.telefone and before any screen opens, so every request the app
		// makes during the test finds the server listening on PORTA_PADRAO.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		// Stopping it here frees PORTA_PADRAO, which the next test's ligar binds again.
		servidor.stop();
	}

	/** From the launcher to the home, past the first-run instructions, then the side menu. */
	private Activity menu() throws Exception {
		host.iniciar(AppHost.launcher());
		// The first screen after launch is the first-run instructions; going back leaves them and
		// lands on the home.
		host.voltar();
		// Walks the home's decor view with achar for the bottom-bar item whose menu id is
		// R.id.menu_menu and taps it. The returned activity is whichever screen is on top
		// afterwards.
		return host.tocar(achar(host.tela().getWindow().getDecorView(),
				v -> v instanceof NavigationBarItemView && ((NavigationBarItemView) v).getItemData().getItemId() == R.id.menu_menu));
	}

	private static String texto(Activity tela, int id) {
		// Casts without a check. A missing id gives a NullPointerException on getText, and a view
		// that is not a TextView gives a ClassCastException; either one fails the test.
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void catalogoMostraCampanhasDestaquesCategoriasLojasECupons() throws Exception {
		menu();
		ListarCuponsActivity cupons = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);

		// The first load has exactly two campaign pages, three categories and four coupons. A
		// fifth coupon arrives only with the next page, as rolarAteOFimDaListaTrazAProximaPagina
		// shows.
		assertEquals(2, cupons.campanhaPager.getAdapter().getCount());
		assertEquals(View.VISIBLE, cupons.destaquesRecyclerView.getVisibility());
		assertEquals(3, cupons.categoriasRecyclerView.getAdapter().getItemCount());
		assertTrue(cupons.lojasRecyclerView.getAdapter().getItemCount() > 0);
		// Read from the adapter rather than from the drawn row, so the order checked is the order
		// in which the coupons arrived.
		assertEquals("10% em calçados", ((Cupom) cupons.cuponsAdapter.getItem(0)).titulo);
		assertEquals(4, cupons.cuponsAdapter.getCount());
	}

	@Test
	public void categoriaLojaECampanhaMostramSoOsCuponsDelas() throws Exception {
		menu();
		ListarCuponsActivity cupons = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);
		// Child 1 of the categories row is the one titled Alimentação. getChildAt counts the views
		// currently laid out, so this relies on the row being drawn from its start.
		View alimentacao = cupons.categoriasRecyclerView.getChildAt(1).findViewById(R.id.item_button);
		ListarCuponsTipoActivity tipo = (ListarCuponsTipoActivity) host.tocar(alimentacao);
		assertEquals("Alimentação", texto(tipo, R.id.tituloToolbarTextView));
		// titulos accepts this screen because ListarCuponsTipoActivity is a ListarCuponsActivity,
		// so the same adapter field is read.
		assertEquals(Arrays.asList("Sobremesa grátis", "Café em dobro"), titulos(tipo));
		// Going back returns to the same cupons instance, so its recycler views are reused for the
		// next tap.
		host.voltar();

		// The first store in the stores row holds only one of the coupons.
		ListarCuponsTipoActivity loja = (ListarCuponsTipoActivity) host.tocar(cupons.lojasRecyclerView.getChildAt(0).findViewById(R.id.item_button));
		assertEquals("Café Bosque", texto(loja, R.id.tituloToolbarTextView));
		assertEquals(Arrays.asList("Café em dobro"), titulos(loja));
		host.voltar();

		// The second campaign holds only loyalty coupons, which the coupon list leaves out.
		cupons.campanhaPager.setCurrentItem(1);
		// Runs pending work so the pager's move to page 1 has finished before its children are
		// read.
		host.seguir();
		// Child 1 is the second page view, which the pager keeps attached alongside the first.
		ListarCuponsTipoActivity campanha = (ListarCuponsTipoActivity) host.tocar(cupons.campanhaPager.getChildAt(1).findViewById(R.id.campanha_pager_item_id));
		assertEquals("Clube de Vantagens", texto(campanha, R.id.tituloToolbarTextView));
		// The list is empty once the loyalty coupons are filtered out, so the empty-list layout
		// shows in its place.
		assertEquals(View.VISIBLE, campanha.findViewById(R.id.lista_vazia_layout).getVisibility());
	}

	private static List<String> titulos(ListarCuponsActivity lista) {
		// Reads titles from the adapter, not from the rows on screen, so coupons outside the
		// visible area count too.
		List<String> titulos = new ArrayList<>();
		for (int i = 0; i < lista.cuponsAdapter.getCount(); i++) {
			titulos.add(((Cupom) lista.cuponsAdapter.getItem(i)).titulo);
		}
		return titulos;
	}

	/** A customer who logged in on this phone before: the app keeps the customer the server sent. */
	private static void clienteJaEntrou() throws Exception {
		// Saved straight into SessionManager before any screen opens, so the app starts logged in
		// without passing through log-in. meusCuponsComSessaoVencidaAvisaEEncerraASessao later
		// ends this same uuid on the server.
		SessionManager.saveSession(RuntimeEnvironment.getApplication(),
				new JSONObject().put("uuid", "b3f0c7a2-1111-4c55-9e01-000000000001").put("nome", "Mariana Souza").put("termo_aceito", true));
	}

	@Test
	public void cupomPegoMostraOCupomEmitidoComSeuQr() throws Exception {
		clienteJaEntrou();
		menu();
		// Opens the catalogue, then taps row 0 of its list; tocarLinha returns the coupon's detail
		// screen.
		VerCupomActivity ver = (VerCupomActivity) host.tocarLinha(((ListarCuponsActivity) host.tocar(R.id.menu_cupons)).listView, 0);

		assertEquals("10% em calçados", texto(ver, R.id.titulo_cupom));
		assertEquals("Passo Firme Calçados", texto(ver, R.id.nome_loja_cupom));
		RecyclerView relacionados = ver.findViewById(R.id.recycle_view_cupom_recomendado);
		// The detail screen also lists related coupons, so this recycler view must hold at least
		// one item.
		assertTrue(relacionados.getAdapter().getItemCount() > 0);

		// Taking the coupon makes the server issue it. That is why exactly one cupons_emitidos
		// record then exists, pointing at coupon id 1.
		CupomActivity emitido = (CupomActivity) host.tocar(R.id.resgatar_cupom);
		// CupomActivity shows the issued coupon in its only fragment, found at index 0.
		CupomFragment tela = (CupomFragment) emitido.getSupportFragmentManager().getFragments().get(0);
		assertEquals("10% em calçados", tela.cupomEmitido.cupom.titulo);
		assertEquals(View.VISIBLE, tela.qrCodeCupom.getVisibility());
		assertEquals(1, servidor.itens("cupons_emitidos").size());
		assertEquals(1, servidor.itens("cupons_emitidos").get(0).getLong("cupom_id"));
	}

	@Test
	public void linkDeCupomAbreOCupomPeloCodigoEOPegoMostraSeuQr() throws Exception {
		clienteJaEntrou();
		// Starts the launcher with a VIEW intent whose query names the coupon by its code CUP002.
		// The app opens that coupon directly, without the home or the instructions.
		host.iniciar(AppHost.launcher().setAction(Intent.ACTION_VIEW)
				.setData(android.net.Uri.parse("https://app.campinasshopping.com.br/?t=cupom&ccv=CUP002&cf=padrao")));
		VerCupomActivity ver = (VerCupomActivity) host.tela();
		assertEquals("Sobremesa grátis", texto(ver, R.id.titulo_cupom));

		CupomActivity emitido = (CupomActivity) host.tocar(R.id.resgatar_cupom);
		CupomFragment tela = (CupomFragment) emitido.getSupportFragmentManager().getFragments().get(0);
		// The issued coupon carries the code from the link, and its record points at coupon id 2.
		assertEquals("CUP002", tela.cupomEmitido.cupom.codigo);
		assertEquals(View.VISIBLE, tela.qrCodeCupom.getVisibility());
		assertEquals(2, servidor.itens("cupons_emitidos").get(0).getLong("cupom_id"));
	}

	@Test
	public void pegarCupomSemEntrarLevaAoLogin() throws Exception {
		menu();
		host.tocarLinha(((ListarCuponsActivity) host.tocar(R.id.menu_cupons)).listView, 0);
		// With no saved session, the take button leads to account creation instead of issuing.
		Activity tela = host.tocar(R.id.resgatar_cupom);

		assertTrue(tela.getClass().getName(), tela instanceof CadastrarContaActivity);
		// Nothing is issued without a session.
		assertEquals(0, servidor.itens("cupons_emitidos").size());
	}

	@Test
	public void meusCuponsSaoSeparadosPorSituacao() throws Exception {
		clienteJaEntrou();
		// Seeds three issued coupons before the screen loads. Two belong to customer 1, one active
		// and one consumed; the third is active but belongs to customer 2, so it must not appear.
		servidor.lista("cupons_emitidos")
				.put(new JSONObject().put("id", 1).put("cliente_id", 1).put("cupom_id", 1).put("status", "ativo")
						.put("data_emissao", "2025-01-05T10:00:00").put("data_expiracao", "2099-12-31T23:59:59"))
				.put(new JSONObject().put("id", 2).put("cliente_id", 1).put("cupom_id", 2).put("status", "consumido")
						.put("data_emissao", "2025-01-06T10:00:00").put("data_expiracao", "2099-12-31T23:59:59")
						.put("data_consumo", "2025-01-07T12:00:00"))
				.put(new JSONObject().put("id", 3).put("cliente_id", 2).put("cupom_id", 4).put("status", "ativo")
						.put("data_emissao", "2025-01-06T10:00:00").put("data_expiracao", "2099-12-31T23:59:59"));
		menu();
		ListarMeusCuponsActivity meus = (ListarMeusCuponsActivity) host.tocar(R.id.menu_meus_cupons);

		ListView lista = meus.findViewById(android.R.id.list);
		List<String> linhas = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Object item = lista.getAdapter().getItem(i);
			// Section headers are rows whose adapter item is null and whose view is a TextView.
			// Coupon rows carry a Cupom2 that wraps the coupon.
			linhas.add(item == null ? ((TextView) lista.getAdapter().getView(i, null, lista)).getText().toString() : ((Cupom2) item).cupom.titulo);
		}
		// Active coupons come first under Disponíveis, then consumed ones under Consumidos.
		// Customer 2's coupon is absent.
		assertEquals(Arrays.asList("Disponíveis", "10% em calçados", "Consumidos", "Sobremesa grátis"), linhas);
	}

	@Test
	public void qrLidoComEnderecoDePdfAbreOLeitorDeDocumentos() throws Exception {
		menu();
		host.tocar(R.id.menu_qrcode);
		// The camera is a device: the scan comes back the way BarcodeActivity returns a code read.
		br.com.ralratro.mobitsplaza.argo.QRCodeActivity leitor = lerQr("http://exemplo.com.br/cardapio.PDF", 8);

		// A code read with type 8 is shown in the site layout with the full address.
		assertEquals(View.VISIBLE, leitor.layoutSite.getVisibility());
		assertEquals("http://exemplo.com.br/cardapio.PDF", leitor.resultSite.getText().toString());
		// Tapping the site row opens a VIEW intent that wraps the .PDF address in a document
		// viewer address; the upper-case extension still counts as a PDF.
		AppHost.tocarParaFora(leitor.layoutSite);
		Intent aberto = shadowOf(leitor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, aberto.getAction());
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://exemplo.com.br/cardapio.PDF", aberto.getDataString());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void rolarAteOFimDaListaTrazAProximaPagina() throws Exception {
		menu();
		ListarCuponsActivity cupons = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);
		// Built by hand around the screen, so the test can call its callbacks directly instead of
		// scrolling.
		CuponsScrollListener rolagem = new CuponsScrollListener(cupons);
		// Arguments are first visible row 1, three visible rows and four in total. Since 1 + 3
		// reaches 4, the end of the list is in view.
		rolagem.onScroll(cupons.listView, 1, 3, 4);
		// onScroll has already reported the end in view; the test then sends a touch-scroll state
		// change and expects the next page after it.
		rolagem.onScrollStateChanged(cupons.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		host.seguir();

		// The second page adds one coupon, making five. With nothing more to load, the loading
		// footer is gone.
		assertEquals(5, cupons.cuponsAdapter.getCount());
		assertEquals("R$ 20 em compras acima de R$ 150", ((Cupom) cupons.cuponsAdapter.getItem(4)).titulo);
		assertEquals(0, cupons.listView.getFooterViewsCount());
	}

	@Test
	public void buscaDeTresLetrasOuMaisListaSoOsCuponsComOTermo() throws Exception {
		menu();
		ListarCuponsActivity cupons = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);
		// Opens the search field from the toolbar. Because the SearchView lives in the action bar,
		// achar searches the whole window for it.
		host.tocar(R.id.menu_bt_busca);
		SearchView busca = (SearchView) achar(cupons.getWindow().getDecorView(), v -> v instanceof SearchView);
		// Two letters leave the list unfiltered, so all four coupons stay.
		busca.setQuery("ca", false);
		host.seguir();
		assertEquals(4, cupons.cuponsAdapter.getCount());

		// With three letters or more, only coupons whose title contains the term remain.
		busca.setQuery("calçados", false);
		host.seguir();
		assertEquals(1, cupons.cuponsAdapter.getCount());
		assertEquals("10% em calçados", ((Cupom) cupons.cuponsAdapter.getItem(0)).titulo);
	}

	/** The first view of the screen, in drawing order, that the condition takes. */
	private static View achar(View raiz, Predicate<View> condicao) {
		// Depth-first, testing a parent before its children and children in index order. It
		// returns null when no view matches.
		if (condicao.test(raiz)) {
			return raiz;
		}
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				View achada = achar(((ViewGroup) raiz).getChildAt(i), condicao);
				if (achada != null) {
					return achada;
				}
			}
		}
		return null;
	}

	@Test
	public void catalogoSemConexaoAvisaQueNaoHaInternet() throws Exception {
		menu();
		// The network goes off after the home is up but before the catalogue opens, so only the
		// catalogue's load finds no connection.
		AppHost.rede(false);
		ListarCuponsActivity cupons = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);

		assertEquals(View.VISIBLE, cupons.findViewById(R.id.sem_internet_layout).getVisibility());
		// Without internet, the warning layout replaces the list, which is hidden with GONE.
		assertEquals(View.GONE, cupons.findViewById(android.R.id.list).getVisibility());
	}

	@Test
	public void cupomEsgotadoNaoSePegaEOMesmoCupomSeEmiteUmaVezPorCliente() throws Exception {
		clienteJaEntrou();
		menu();
		ListarCuponsActivity lista = (ListarCuponsActivity) host.tocar(R.id.menu_cupons);
		// Row 2 is the sold-out coupon. Its take button is hidden and the sold-out layout is shown
		// instead.
		VerCupomActivity esgotado = (VerCupomActivity) host.tocarLinha(lista.listView, 2);
		assertEquals("Café em dobro", texto(esgotado, R.id.titulo_cupom));
		assertEquals(View.GONE, esgotado.findViewById(R.id.resgatar_cupom).getVisibility());
		assertEquals(View.VISIBLE, esgotado.findViewById(R.id.layout_cupom_esgotado).getVisibility());
		host.voltar();

		// Back on the list, row 0 is taken, then taken again after going back to its detail
		// screen.
		host.tocarLinha(lista.listView, 0);
		CupomActivity primeiro = (CupomActivity) host.tocar(R.id.resgatar_cupom);
		int emitido = ((CupomFragment) primeiro.getSupportFragmentManager().getFragments().get(0)).cupomEmitido.id;
		host.voltar();
		CupomActivity segundo = (CupomActivity) host.tocar(R.id.resgatar_cupom);

		// The second take returns the same issued id, and the server still holds one record. The
		// same coupon is issued only once per customer.
		assertEquals(emitido, ((CupomFragment) segundo.getSupportFragmentManager().getFragments().get(0)).cupomEmitido.id);
		assertEquals(1, servidor.itens("cupons_emitidos").size());
	}

	@Test
	public void meusCuponsComSessaoVencidaAvisaEEncerraASessao() throws Exception {
		clienteJaEntrou();
		menu();
		// The server drops the session after the menu is open, so the app still believes it is
		// logged in when it asks for my coupons.
		servidor.encerrarSessao("b3f0c7a2-1111-4c55-9e01-000000000001");
		host.tocar(R.id.menu_meus_cupons);

		// The latest dialog Robolectric recorded is the session warning.
		AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alerta.isShowing());
		assertEquals(host.tela().getString(R.string.erro_sessao_expirada),
				((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
		// The app clears its own session once the server reports it expired.
		assertFalse(SessionManager.isLoggedIn(host.tela()));
	}

	@Test
	public void qrDeTelefoneAbreODiscadorETextoSimplesSoSeMostra() throws Exception {
		menu();
		host.tocar(R.id.menu_qrcode);
		// The tel: prefix is stripped for display, but the dialer intent carries the full tel:
		// address.
		br.com.ralratro.mobitsplaza.argo.QRCodeActivity leitor = lerQr("tel:1933334444", 4);
		assertEquals("1933334444", leitor.resultTel.getText().toString());
		AppHost.tocarParaFora(leitor.layoutTelefone);
		Intent discador = shadowOf(leitor).getNextStartedActivity();
		assertEquals("tel:1933334444", discador.getDataString());

		// Plain text hides the typed result layout and shows the raw text in defaultResultText.
		leitor = lerQr("Bem-vindo ao shopping", 7);
		assertEquals(View.GONE, leitor.resultLayout.getVisibility());
		assertEquals("Bem-vindo ao shopping", leitor.defaultResultText.getText().toString());
	}

	@Test
	public void qrDeEmailAbreOEnvioEDeSmsAbreAsMensagensParaONumero() throws Exception {
		menu();
		host.tocar(R.id.menu_qrcode);
		br.com.ralratro.mobitsplaza.argo.QRCodeActivity leitor = lerQr("mailto:sac@campinasshopping.com.br", 2);
		assertEquals("sac@campinasshopping.com.br", leitor.resultEmail.getText().toString());
		AppHost.tocarParaFora(leitor.layoutEmail);
		// The started activity is a chooser, and the real send intent sits in its EXTRA_INTENT, so
		// it is unwrapped first.
		Intent envio = shadowOf(leitor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("sac@campinasshopping.com.br", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The message after the second colon is dropped; only the number goes into the sms:
		// address.
		leitor = lerQr("smsto:19999990000:Quero o cupom", 7);
		assertEquals("19999990000", leitor.resultSms.getText().toString());
		AppHost.tocarParaFora(leitor.layoutSms);
		Intent mensagem = shadowOf(leitor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mensagem.getAction());
		assertEquals("sms:19999990000", mensagem.getDataString());

		// only the prefix, with no number after it
		leitor = lerQr("sms:", 7);
		// With nothing after the prefix, the reader falls back to showing the text as plain text.
		assertEquals("sms:", leitor.defaultResultText.getText().toString());
	}

	/** The user taps Capturar and the camera reads a code: BarcodeActivity returns it. */
	private br.com.ralratro.mobitsplaza.argo.QRCodeActivity lerQr(String valor, int tipo) throws Exception {
		// Taps Capturar, then finishes the camera screen with the value and its type in the
		// Barcode extra. The type number decides which result layout the reader uses.
		BarcodeActivity camera = (BarcodeActivity) host.tocar(R.id.bt_capturar);
		camera.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("Barcode", new AnalyticsLogger(valor, tipo)));
		camera.finish();
		// Running pending work delivers the result to the reader, which is then the top screen and
		// is returned.
		return (br.com.ralratro.mobitsplaza.argo.QRCodeActivity) host.seguir();
	}
}
