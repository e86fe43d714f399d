/*
 * Robolectric tests of the loyalty programme reached from the home: the hub and its tabs, the
 * points statement, the card, the receipts list, enrolment and rules, coupon redemption, and
 * sending receipts by photo or by QR code. Each test starts a MallServer, and jaEntrou writes a
 * logged-in phone (first access done, customer record, session) before the launcher runs, so no
 * log-in screens appear. Tests keep the server's customer JSONObject and edit it or read it back,
 * because the assertions check both what the screens show and what the server stored. The helpers
 * aba, tocarCupom and lerQrCode play a user's or the camera's part and return the screen on top
 * afterwards.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** The loyalty programme and receipts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class FidelidadeTest {

	/**
	 * Replaced in ligar and stopped in desligar; tests read and change its customer records
	 * directly.
	 */
	private MallServer servidor;
	/**
	 * Given a folder under target, unlike the hosts of the other test classes, which get null.
	 */
	private final AppHost host = new AppHost(new File("target/screens-fidelidade"));

	@Before
	public void ligar() throws Exception {
		// Started before any activity and before the static state below is reset.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
		// A new process: no receipt reader kept from an earlier test's screens, no file paths cached.
		app.backnav.GeofenceHelper.scannerInstance = null;
		// FileProvider keeps its path strategies in the private static sCache for the life of the
		// JVM, which outlives one test.
		java.lang.reflect.Field caminhos = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		// Clearing the map by reflection makes the next getUriForFile build the strategy again
		// from the current test's file folders.
		caminhos.setAccessible(true);
		((java.util.Map<?, ?>) caminhos.get(null)).clear();
	}

	@After
	public void desligar() {
		// JUnit runs this even after a failure, so the fixed port is free for the next test.
		servidor.stop();
	}

	/**
	 * The phone of a customer who has used the app before and logged in: the session the stand-in
	 * opened for login, stored as the app's log-in stores it.
	 */
	private void jaEntrou(String login) throws Exception {
		// Everything is written before host.iniciar, so the launcher reads it on its first screen.
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// primeiroAcesso false skips the first-access instructions; commit, unlike apply, writes
		// synchronously, so the value is already stored when the launcher reads it.
		app.getSharedPreferences(app.getString(R.string.shared_pref_prefix), 0).edit().putBoolean("primeiroAcesso", false).commit();
		org.json.JSONObject cliente = servidor.clientePorLogin(login);
		// The customer is saved through ClienteFidelidade from the public fields
		// MallServer.publico gives.
		new app.model.ClienteFidelidade(MallServer.publico(cliente)).salvar(app);
		// The session the server opens for this customer is stored the way the app's own log-in
		// stores it.
		session.SessionManager.salvarSessao(app, servidor.abrirSessao(cliente));
	}

	/** From the launcher to the home, then the home's loyalty entry. */
	private Activity programa(String login) throws Exception {
		jaEntrou(login);
		host.iniciar(AppHost.launcher());
		// The home's loyalty button leads to the programme's hub or, for a non-member, to its
		// start screen.
		return host.tocar(R.id.bt_ir_para_fidelidade);
	}

	private Activity aba(String tag) throws Exception {
		// Tabs are found by their tag, not by position, so reordered tabs still match.
		com.google.android.material.tabs.TabLayout abas = host.tela().findViewById(R.id.tabLayout);
		for (int i = 0; i < abas.getTabCount(); i++) {
			// Every tab whose tag matches is selected; an unknown tag selects none and leaves the
			// current tab in place.
			if (tag.equals(abas.getTabAt(i).getTag())) {
				abas.getTabAt(i).select();
			}
		}
		// seguir lets the selection take effect and returns the top screen.
		return host.seguir();
	}

	private String texto(int id) {
		// Reads from host's current screen, so the value comes from whatever is on top at the
		// moment of the call.
		return ((android.widget.TextView) host.tela().findViewById(id)).getText().toString();
	}

	@Test
	public void hubAbreNosCuponsDaModalidadeEMostraMeusDados() throws Exception {
		// The first customer is a member, so the loyalty button opens the hub with the coupons tab
		// first.
		Activity hub = programa("mariana@exemplo.com.br");

		assertTrue(hub instanceof br.com.ralratro.mobitsplaza.argo.ProgramaDeFidelidadeActivity);
		// Level Ouro and 850 points come from the server's record for the first customer.
		assertEquals("Você está na modalidade Ouro com 850 pontos.", texto(R.id.cupons_beneficios_fidelidade_texto_aviso));
		aba("MEUS_DADOS");
		assertEquals("Olá, Mariana Souza!", texto(R.id.fidelidade_dados_nome));
		assertEquals("Pontos em dobro", texto(R.id.fidelidade_titulo_aviso));
		// a receipt approved at the mall's desk credits 120 points; the refresh control reloads them
		servidor.clientePorLogin("mariana@exemplo.com.br").put("saldo", 850 + 120);
		// The refresh control reloads from the server, so 850 + 120 shows as 970.
		host.tocar(R.id.fidelidade_botao_atualizar_dados);
		assertEquals("970", texto(R.id.fidelidade_dados_saldo));
		// The rules item in the options menu opens in the app's ExibirSiteActivity.
		assertTrue(host.tocarMenu(R.id.menu_bt_regulamento_fidelidade) instanceof ExibirSiteActivity);
	}

	@Test
	public void conhecaOProgramaMostraAsModalidades() throws Exception {
		// termo_aceito true keeps the app's terms screen, which HomeTest shows for a pending
		// customer, from opening before the home.
		servidor.clientePorLogin("carlos@exemplo.com.br").put("termo_aceito", true);
		programa("carlos@exemplo.com.br");
		// The second customer is not a member, so the start screen offers the "conheça" entry.
		Activity conheca = host.tocar(R.id.bt_on_click_conheca);

		assertTrue(conheca instanceof ConhecaFidelidadeActivity);
		androidx.recyclerview.widget.RecyclerView modalidades = conheca.findViewById(R.id.modalidades_recycle_view);
		// The server lists two levels.
		assertEquals(2, modalidades.getAdapter().getItemCount());
	}

	@Test
	public void extratoMostraOsLancamentosDoServidor() throws Exception {
		programa("mariana@exemplo.com.br");
		aba("MEUS_DADOS");
		// The statement is reached from the "my data" tab.
		Activity extrato = host.tocar(R.id.fidelidade_botao_extrato);

		assertTrue(extrato instanceof ExtratoFidelidadeActivity);
		android.widget.LinearLayout linhas = extrato.findViewById(R.id.fidelidade_layout_extrato);
		// The statement has two rows from the server; the first is a purchase entry.
		assertEquals(2, linhas.getChildCount());
		assertEquals("Compra Moda Taquaral", ((android.widget.TextView) linhas.getChildAt(0).findViewById(R.id.fidelidade_extrato_item)).getText().toString());
		// The statement header names the level, Ouro.
		assertEquals("Ouro", texto(R.id.fidelidade_plano));
	}

	@Test
	public void meuCartaoMostraPlanoTitularECpf() throws Exception {
		programa("mariana@exemplo.com.br");
		aba("MEUS_DADOS");
		Activity cartao = host.tocar(R.id.fidelidade_botao_meu_cartao);

		assertTrue(cartao instanceof MeuCartaoActivity);
		assertEquals("Ouro", texto(R.id.meu_cartao_plano));
		assertEquals("Mariana Souza", texto(R.id.meu_cartao_titular));
		// The CPF is shown formatted with dots and a hyphen.
		assertEquals("529.982.247-25", texto(R.id.meu_cartao_cpf));
	}

	@Test
	public void minhasNotasEUmaNota() throws Exception {
		programa("mariana@exemplo.com.br");
		// The list holds the first customer's two receipts.
		Activity lista = host.tocar(R.id.bt_on_click_ultimas_notas);

		assertTrue(lista instanceof ListarNotasActivity);
		android.widget.GridView grade = lista.findViewById(R.id.gridview);
		assertEquals(2, grade.getAdapter().getCount());
		// Tapping position 1 opens the second receipt.
		grade.performItemClick(grade.getAdapter().getView(1, null, grade), 1, 1);
		Activity nota = host.seguir();
		assertTrue(nota instanceof NotaActivity);
		// The pager label shows the receipt's place among all: "2 de 2".
		assertEquals("2 de 2", texto(R.id.nota_pagina));
		assertEquals("Moda Taquaral", texto(R.id.nota_fidelidade_loja_conteudo));
	}

	@Test
	public void participarDoProgramaEAceitarORegulamento() throws Exception {
		// put returns the same object, so carlos is the server's live record and later reads see
		// the app's changes.
		org.json.JSONObject carlos = servidor.clientePorLogin("carlos@exemplo.com.br").put("termo_aceito", true);
		// Without the expiry and update fields a new member still sees 0 below, not an empty field
		// or an error.
		carlos.remove("saldo_expirar");
		carlos.remove("data_atualizacao");
		programa("carlos@exemplo.com.br");
		// Merely opening the home and the programme's start screen must not enrol the customer.
		assertFalse("the home and the programme's start don't enrol", carlos.getBoolean("participa_fidelidade"));
		// Enrolment happens when the enter button is tapped, checked on the server record right
		// after.
		Activity aceite = host.tocar(R.id.bt_on_click_entrar_fidelidade);

		assertTrue(aceite instanceof AceiteRegulamentoFidelidadeActivity);
		assertTrue(carlos.getBoolean("participa_fidelidade"));
		// The new member is given level code PRATA, which the "my data" tab shows as "Prata".
		assertEquals("PRATA", carlos.getString("codigo_modalidade"));
		// Accepting the rules records regulamento_aceito and opens the hub.
		Activity hub = host.tocar(R.id.bt_aceitar_termo);
		assertTrue(hub instanceof br.com.ralratro.mobitsplaza.argo.ProgramaDeFidelidadeActivity);
		assertTrue(carlos.getBoolean("regulamento_aceito"));
		aba("MEUS_DADOS");
		assertEquals("Prata", texto(R.id.fidelidade_dados_plano));
		assertEquals("0", texto(R.id.fidelidade_dados_saldo));
		// A new member starts with 0 points and 0 points to expire.
		assertEquals("0", texto(R.id.fidelidade_dados_saldo_expirar));

		assertTrue(host.tocar(R.id.fidelidade_botao_extrato) instanceof ExtratoFidelidadeActivity);
		// The statement repeats the same zero balances.
		assertEquals("0", texto(R.id.fidelidade_saldo_final));
		assertEquals("0", texto(R.id.fidelidade_saldo_expirar));
	}

	@Test
	public void enviarNotaPorFotoAMostraEntreMinhasNotas() throws Exception {
		programa("mariana@exemplo.com.br");
		host.tocar(R.id.bt_on_click_nova_nota);
		// button_normal chooses sending by photo.
		Activity envio = host.tocar(R.id.button_normal);
		assertTrue(envio instanceof TipoEnvioNotasActivity);

		// The camera app: it saves the photo where the app asked, and answers OK.
		android.graphics.Bitmap foto = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		// The JPEG is written as image.jpg in the activity's external pictures folder before the
		// result is delivered, so the file exists when the app reads it.
		try (java.io.FileOutputStream saida = new java.io.FileOutputStream(new File(envio.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "image.jpg"))) {
			foto.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, saida);
		}
		// receiveResult delivers RESULT_OK for an ACTION_IMAGE_CAPTURE request with no data
		// intent, so the app has to take the photo from the file, not from extras.
		org.robolectric.Shadows.shadowOf(envio).receiveResult(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		// Handling the result uploads the photo and moves on to the receipts list.
		Activity lista = host.seguir();

		assertTrue(lista instanceof ListarNotasActivity);
		android.widget.GridView grade = lista.findViewById(R.id.gridview);
		// The list grows from two receipts to three.
		assertEquals(3, grade.getAdapter().getCount());
		// The third receipt stored on the server is under review.
		assertEquals("foto", "em_analise", servidor.lista("notas").getJSONObject(2).getString("status"));

		// the receipt shows the photo sent (64x48), not a picture of the server's
		grade.performItemClick(grade.getAdapter().getView(0, null, grade), 0, 0);
		// Position 0 is the newest receipt, the one just sent.
		Activity nota = host.seguir();
		android.graphics.drawable.BitmapDrawable imagem = (android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) nota.findViewById(R.id.fragment_nota_imagem)).getDrawable();
		// Width 64 and height 48 match the bitmap written above, so the shown image is the
		// uploaded file.
		assertEquals(64, imagem.getBitmap().getWidth());
		assertEquals(48, imagem.getBitmap().getHeight());
	}

	/** The user taps, in the loyalty coupons tab, the coupon of that title. */
	private Activity tocarCupom(String titulo) throws Exception {
		// The coupons tab is selected first so its fragment exists.
		aba("CUPONS_FIDELIDADE");
		android.widget.ListView cupons = null;
		// The list is found among the current activity's fragments; if no
		// ListarCuponsFidelidadeFragment is there, cupons stays null and the next loop throws.
		for (androidx.fragment.app.Fragment aba : ((androidx.fragment.app.FragmentActivity) host.tela()).getSupportFragmentManager().getFragments()) {
			if (aba instanceof ListarCuponsFidelidadeFragment) {
				// requireView throws if the fragment has no view yet.
				cupons = aba.requireView().findViewById(android.R.id.list);
			}
		}
		// Every coupon whose title equals the given one is clicked; an unknown title clicks
		// nothing.
		for (int i = 0; i < cupons.getAdapter().getCount(); i++) {
			if (titulo.equals(((app.model.Cupom) cupons.getAdapter().getItem(i)).titulo)) {
				cupons.performItemClick(cupons.getAdapter().getView(i, null, cupons), i, i);
			}
		}
		// The caller gets VerCupomActivity when a coupon was opened.
		return host.seguir();
	}

	@Test
	public void recusarORegulamentoFechaOPrograma() throws Exception {
		// The second customer is not a member, so the start screen offers enrolment.
		org.json.JSONObject carlos = servidor.clientePorLogin("carlos@exemplo.com.br").put("termo_aceito", true);
		programa("carlos@exemplo.com.br");
		host.tocar(R.id.bt_on_click_entrar_fidelidade);

		// Refusing the rules goes back to the home.
		assertTrue(host.tocar(R.id.bt_recusar_termo) instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
		// getBoolean throws when the key is missing, so this also proves the server record holds
		// regulamento_aceito, set to false.
		assertTrue(!carlos.getBoolean("regulamento_aceito"));
	}

	@Test
	public void trocarPontosPorCupom() throws Exception {
		org.json.JSONObject mariana = servidor.clientePorLogin("mariana@exemplo.com.br");
		programa("mariana@exemplo.com.br");
		// The coupon's detail screen opens first; redeeming is a separate tap.
		assertTrue(tocarCupom("Sessão de cinema") instanceof VerCupomActivity);

		assertTrue(host.tocar(R.id.resgatar_cupom) instanceof CupomActivity);
		// The cinema coupon costs 200 points: 850 - 200 leaves 650 on the server.
		assertEquals(850 - 200, mariana.getInt("saldo"));
		// The last issued coupon names coupon 7, the one redeemed.
		assertEquals(7, servidor.lista("cupons_emitidos").getJSONObject(servidor.lista("cupons_emitidos").length() - 1).getLong("cupom_id"));
	}

	@Test
	public void cupomComPontosDeMaisEhRecusado() throws Exception {
		// 150 points, fewer than the 200 the coupon costs.
		org.json.JSONObject mariana = servidor.clientePorLogin("mariana@exemplo.com.br").put("saldo", 150);
		programa("mariana@exemplo.com.br");
		tocarCupom("Sessão de cinema");

		// The refusal comes as a snackbar with the server's message.
		assertEquals("Você não tem pontos suficientes para este cupom.", avisoAoTocar(R.id.resgatar_cupom));
		assertTrue(host.tela() instanceof VerCupomActivity);
		// Neither the screen nor the balance changes: it stays 150.
		assertEquals(150, mariana.getInt("saldo"));
	}

	/** The user taps the button; the snackbar the screen shows then, read before it goes. */
	private String avisoAoTocar(int id) throws Exception {
		android.view.View botao = host.tela().findViewById(id);
		// AppHost.alcancar is called on the button before the click, as
		// menuMostraAContaEAbreCadaRota does with menu items before tapping them.
		AppHost.alcancar(botao);
		botao.performClick();
		android.widget.TextView aviso = null;
		// Waits up to 10 s of real time, sleeping 50 ms per round; unlike tocarEAvisar in
		// EstacionamentoTest it only idles the main looper, without moving its clock.
		for (long fim = System.currentTimeMillis() + 10000; aviso == null && System.currentTimeMillis() < fim; Thread.sleep(50)) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			aviso = host.tela().findViewById(com.google.android.material.R.id.snackbar_text);
		}
		// seguir after the wait lets the test continue from the settled top screen; null is
		// returned if no snackbar appeared.
		host.seguir();
		return aviso == null ? null : aviso.getText().toString();
	}

	/** The camera's part: the reader's scanner sees a QR code with that text. */
	private Activity lerQrCode(String texto) throws Exception {
		// A dynamic Proxy implements BarcodeSource: getRawValue returns the given text, methods
		// returning int give 256, and all others give null.
		Object fonte = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {com.google.mlkit.vision.barcode.common.internal.BarcodeSource.class},
				(proxy, metodo, args) -> metodo.getName().equals("getRawValue") ? texto
						: metodo.getReturnType() == int.class ? 256 : null);
		// The ML Kit Barcode is built over that proxy, so its getters read from it.
		com.google.mlkit.vision.barcode.common.Barcode codigo = new com.google.mlkit.vision.barcode.common.Barcode(
				(com.google.mlkit.vision.barcode.common.internal.BarcodeSource) fonte);
		// onSuccess is called with a one-item list, as the camera analysis would; the listener is
		// built on the current screen, so MBLBarcodeActivity must be on top.
		new callbacks.ListenerCamera((br.com.ralratro.mbleitornf.MBLBarcodeActivity) host.tela(), 2).onSuccess(java.util.Collections.singletonList(codigo));
		// The reader reacts to the code and opens its next screen.
		return host.seguir();
	}

	@Test
	public void enviarNotaPeloLeitorDeQrCodeCreditaOsPontos() throws Exception {
		org.json.JSONObject mariana = servidor.clientePorLogin("mariana@exemplo.com.br");
		programa("mariana@exemplo.com.br");
		aba("MEUS_DADOS");
		host.tocar(R.id.bt_on_click_nova_nota);
		// button_qrcode opens the QR reader.
		assertTrue(host.tocar(R.id.button_qrcode) instanceof br.com.ralratro.mbleitornf.MBLBarcodeActivity);

		// A receipt's QR code leads to MBLExibirNotaActivity, which shows the receipt before it is
		// sent.
		assertTrue(lerQrCode(NOTA) instanceof br.com.ralratro.mbleitornf.MBLExibirNotaActivity);
		// Confirming sends the receipt and returns to the receipts list.
		Activity lista = host.tocar(R.id.botao_confirmar_nota);

		assertTrue(lista instanceof ListarNotasActivity);
		// The server credits 120 points: 850 + 120 = 970.
		assertEquals(850 + 120, mariana.getInt("saldo"));
		android.widget.GridView grade = lista.findViewById(R.id.gridview);
		assertEquals(3, grade.getAdapter().getCount());
		// The receipt sent by QR code is the newest, at position 0, and is already approved.
		assertTrue(((app.model.Nota) grade.getAdapter().getItem(0)).aprovada);

		// back in my data, the balance after the receipt, as of now
		host.voltar();
		assertEquals("970", texto(R.id.fidelidade_dados_saldo));
		// data_atualizacao begins with MallServer.hoje(), so the server stamped the update at the
		// time of sending.
		assertTrue(mariana.getString("data_atualizacao").startsWith(stubs.MallServer.hoje()));
		// The "as of" line is built from informacoes_referentes_a and the server's update stamp.
		assertEquals(host.tela().getString(R.string.informacoes_referentes_a, mariana.getString("data_atualizacao")), texto(R.id.fidelidade_dados_ultima_atualizacao));
	}

	/** An NFC-e's QR code address: its access key (44 digits) and its total. */
	private static final String NOTA = "https://nfce.exemplo.sp.gov.br/qrcode?chNFe=35250112345678000190650010000007771000007770&vNF=120.50";

	@Test
	public void qrCodeQueNaoEhDeNotaEhRecusado() throws Exception {
		programa("mariana@exemplo.com.br");
		aba("MEUS_DADOS");
		host.tocar(R.id.bt_on_click_nova_nota);
		host.tocar(R.id.button_qrcode);

		// A tel: code is not a receipt; the reader returns to TipoEnvioNotasActivity.
		assertTrue(lerQrCode("tel:+551930000000") instanceof TipoEnvioNotasActivity);
		host.tocar(R.id.button_qrcode);
		// An ordinary web page is refused in the same way.
		assertTrue("an ordinary page", lerQrCode("https://www.exemplo.com.br/ofertas") instanceof TipoEnvioNotasActivity);
		// the reader's close button leaves it without reading
		host.tocar(R.id.button_qrcode);
		// Closing the reader also goes back to the send choices.
		assertTrue(host.tocar(R.id.botao_fechar) instanceof TipoEnvioNotasActivity);
		// Neither list on the server gained a record: still two receipts and no reader receipts.
		assertEquals(2, servidor.lista("notas").length());
		assertEquals(0, servidor.lista("mbl_notas").length());
	}

	@Test
	public void notaJaEnviadaNaoCreditaPontos() throws Exception {
		org.json.JSONObject mariana = servidor.clientePorLogin("mariana@exemplo.com.br");
		// the same receipt, sent before and under review
		servidor.lista("notas").put(new org.json.JSONObject(servidor.porId("notas", 2).toString()).put("id", 3).put("url_nfce", NOTA));
		programa("mariana@exemplo.com.br");
		aba("MEUS_DADOS");
		host.tocar(R.id.bt_on_click_nova_nota);
		host.tocar(R.id.button_qrcode);
		// The reader sees the same code as the receipt already stored.
		lerQrCode(NOTA);

		// Confirming a receipt that was sent before returns to the send choices instead of the
		// list.
		assertTrue(host.tocar(R.id.botao_confirmar_nota) instanceof TipoEnvioNotasActivity);
		// No points are credited: the balance stays 850 and no receipt is added, so there are
		// still three.
		assertEquals(850, mariana.getInt("saldo"));
		assertEquals(3, servidor.lista("notas").length());
	}
}
