/*
 * Drives the promotions module end to end under Robolectric, from the launcher to a module
 * promotion and through its screens. Each test starts the stub mall server on its default port,
 * and AppHost.telefone prepares the phone as a new process. Steps then go through AppHost, whose
 * calls return the screen the app rests on. Results are checked on those screens and on the
 * server's stored records (participations, prints, receipts, guesses) to see what the app sent.
 * clienteConectado runs before the launch, so the app finds the session as one kept from an
 * earlier run.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** The promotions module (easypromo), entered from the mall's promotions. */
@RunWith(RobolectricTestRunner.class)
public class EasypromoTest {

	/**
	 * A new server per test, started in ligar and stopped in desligar; tests edit its records and
	 * lists in place to set up their case.
	 */
	private MallServer servidor;
	/**
	 * After each seguir, AppHost writes a PNG of every screen it has followed into this folder,
	 * numbered in the order the screens opened.
	 */
	private final AppHost host = new AppHost(new java.io.File("target/screens-ep"));

	@Before
	public void ligar() throws Exception {
		// Started before the phone and before any screen loads, so the first request the app makes
		// already finds the server.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		// Clears the singletons that outlive a Robolectric test, grants every requested
		// permission, gives 4096 MB of free storage and a connected network.
		AppHost.telefone();
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** From the launcher, past the first-access instructions, to the mall's promotion of the module. */
	private Activity abrirPromocaoDoModulo() throws Exception {
		// The default promotion, used by the question and questionnaire flows; the guess tests
		// pass "Palpite Premiado" instead.
		return abrirPromocaoDoModulo("Compre e Ganhe de Inverno");
	}

	private Activity abrirPromocaoDoModulo(String titulo) throws Exception {
		host.iniciar(AppHost.launcher());
		// voltar finishes the first-access instructions, and its seguir pops them so the home
		// screen is on top again.
		host.voltar();
		host.tocar(R.id.bt_ir_para_promocoes);
		// Read from whatever screen is on top after the tap, which is the promotions list.
		ListView lista = host.tela().findViewById(android.R.id.list);
		for (int i = 0; i < lista.getCount(); i++) {
			// Matches rows by the adapter item's titulo rather than by position, so the server's
			// order doesn't matter; the cast expects every item to be a Promocao, and no match
			// ends at 415.
			if (((app.model.Promocao) lista.getItemAtPosition(i)).titulo.equals(titulo)) {
				// tocarLinha scrolls the row into view, clicks it and returns the screen the app
				// rests on.
				return host.tocarLinha(lista, i);
			}
		}
		throw new AssertionError("promoção do módulo fora da lista");
	}

	/** The customer logged in to the mall's app on an earlier run: the app kept the session. */
	private void clienteConectado() throws Exception {
		clienteConectado(1);
	}

	private void clienteConectado(int id) throws Exception {
		// Parsed from the record's text, so the session gets its own JSONObject and not the
		// server's instance.
		org.json.JSONObject cliente = new org.json.JSONObject(servidor.porCampo("clientes", "id", String.valueOf(id)).toString());
		// The same customer goes into both stores, SessionManager and the "cliente" preferences;
		// commit writes synchronously, so the launch that follows already sees it.
		session.SessionManager.saveSession(org.robolectric.RuntimeEnvironment.getApplication(), cliente);
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("cliente", 0).edit()
				.putString("cliente_objeto", cliente.toString()).commit();
	}

	/** Rules accepted, the question answered right: the promotion's participation goes to the server. */
	private Activity participarRespondendo() throws Exception {
		// The answer is passed on as a view id; respostaErradaNaoParticipa passes 0 instead of 1.
		return participarRespondendo(1);
	}

	private Activity participarRespondendo(int resposta) throws Exception {
		host.tocar(R.id.partiparButton);
		// Each step asserts the screen's class, with the class name as message, so a broken flow
		// shows which screen came up instead.
		assertTrue(host.tela().getClass().getName(), host.tela() instanceof br.com.ralratro.easypromo.RegulamentoActivity);
		Activity pergunta = host.tocar(R.id.bt_aceitar);
		assertTrue(pergunta.getClass().getName(), pergunta instanceof br.com.ralratro.easypromo.PerguntaActivity);
		// The answer view is looked up by the raw id passed in, and tocar fails if the screen
		// holds no such view or can't show it.
		host.tocar(pergunta.findViewById(resposta));
		return host.tocar(R.id.bt_enviar);
	}

	@Test
	public void participarPeloRegulamentoPerguntaEQuestionario() throws Exception {
		// Customer 1, the one whose participation the test looks up at 458.
		clienteConectado();
		// After this removal no participation for usuario_id 1 is left (respostaErradaNaoParticipa
		// asserts exactly that), so the one found at 458 is the one this test creates.
		servidor.lista("bp_participacoes").remove(0);
		abrirPromocaoDoModulo();
		Activity questionario = participarRespondendo();

		assertTrue(questionario.getClass().getName(), questionario instanceof br.com.ralratro.easypromo.QuestionarioWebViewActivity);
		assertEquals("http://127.0.0.1:" + MallServer.PORTA_PADRAO + "/docs/bepromos/questionario/1?cpf=529.982.247-25&callback_url=easypromo://sucesso",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) questionario.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page's part: once answered, it goes to the callback address, and the screen closes.
		android.webkit.WebView pagina = questionario.findViewById(R.id.webview);
		// Robolectric's WebView loads no page, so the client is called by hand with the callback
		// address, as the page's navigation would call it.
		org.robolectric.Shadows.shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, "easypromo://sucesso");
		// seguir sees the questionnaire finishing, pops it and resumes the promotion screen below.
		assertTrue(host.seguir() instanceof br.com.ralratro.easypromo.PromocaoActivity);
		org.json.JSONObject participacao = servidor.porCampo("bp_participacoes", "usuario_id", "1");
		assertEquals(1, participacao.getLong("promocao_id"));
	}

	@Test
	public void participarSemTelefoneECepAbreAEdicaoDaConta() throws Exception {
		// Customer 2's server record is edited in place: terms accepted but phone and postcode
		// empty, which the error text at 470 reports one line per field.
		servidor.porCampo("clientes", "id", "2").put("termo_aceito", true).put("telefone", "").put("cep", "");
		clienteConectado(2);
		abrirPromocaoDoModulo();
		Activity tela = participarRespondendo();

		assertTrue(tela.getClass().getName(), tela instanceof EditarContaActivity);
		assertEquals("Informe o campo telefone no seu cadastro.\nInforme o campo cep no seu cadastro.",
				((TextView) tela.findViewById(R.id.editar_conta_texto_erros)).getText().toString());
		// While the fields are missing, nothing reaches the server's participations for this
		// customer.
		assertEquals(null, servidor.porCampo("bp_participacoes", "usuario_id", "2"));

		// Saved in the mall's account, the phone and postcode count for the promotions: taking part goes on.
		((TextView) tela.findViewById(R.id.editar_conta_telefone)).setText("998765432");
		((TextView) tela.findViewById(R.id.editar_conta_cep)).setText("13025-320");
		// Saving the account goes straight on to the questionnaire, without going back through the
		// rules or the question.
		Activity questionario = host.tocar(R.id.bt_on_click_salvar);
		assertTrue(questionario.getClass().getName(), questionario instanceof br.com.ralratro.easypromo.QuestionarioWebViewActivity);
		// Read right after saving, because the participation exists only from this point.
		String codigo = servidor.porCampo("bp_participacoes", "usuario_id", "2").getString("codigo");
		android.webkit.WebView pagina = questionario.findViewById(R.id.webview);
		org.robolectric.Shadows.shadowOf(pagina).getWebViewClient().shouldOverrideUrlLoading(pagina, "easypromo://sucesso");
		// Pops the finished questionnaire so the promotion screen, which holds qrcodeButton, is on
		// top.
		host.seguir();
		// The new participation's QR code is its own, not the first customer's.
		assertEquals(codigo, codigoDoQrCode(host.tocar(R.id.qrcodeButton)));
		// Checks the code differs from customer 1's participation.
		assertTrue(!codigo.equals(servidor.porCampo("bp_participacoes", "usuario_id", "1").getString("codigo")));
	}

	/** The text of the QR code the screen shows. */
	private static String codigoDoQrCode(Activity tela) throws Exception {
		// The cast expects the screen to have set a BitmapDrawable on the image.
		android.graphics.Bitmap imagem = ((android.graphics.drawable.BitmapDrawable)
				((android.widget.ImageView) tela.findViewById(R.id.imagemQrCode)).getDrawable()).getBitmap();
		int[] pontos = new int[imagem.getWidth() * imagem.getHeight()];
		// Copies every pixel as ARGB ints, row after row, with the bitmap's width as stride.
		imagem.getPixels(pontos, 0, imagem.getWidth(), 0, 0, imagem.getWidth(), imagem.getHeight());
		// HybridBinarizer turns the luminance into black and white for ZXing's reader; decode
		// throws if it finds no readable QR code, which fails the test.
		return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
				new com.google.zxing.RGBLuminanceSource(imagem.getWidth(), imagem.getHeight(), pontos)))).getText();
	}

	/** The logged-in customer on the module promotion's print screen, printer IMP01 typed. */
	private Activity codigoDaImpressoraDigitado() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo();
		// imprimirButton, then bt_continuar, lead to the screen with the printer code field.
		host.tocar(R.id.imprimirButton);
		host.tocar(R.id.bt_continuar);
		((android.widget.EditText) host.tela().findViewById(R.id.codigoImpressora)).setText("IMP01");
		// Returns without tapping print, so each test chooses how the tap happens.
		return host.tela();
	}

	@Test
	public void imprimirCupomNaImpressoraDoShopping() throws Exception {
		codigoDaImpressoraDigitado();
		Activity tela = host.tocar(R.id.bt_imprimir);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.SucessoImpressaoActivity);
		// The print record stored for customer 1 carries the printer code the user typed.
		JSONObject impressao = servidor.porCampo("bp_impressoes", "usuario_id", "1");
		assertEquals("IMP01", impressao.getString("impressora"));
		TextView informacao = tela.findViewById(R.id.informacaoImpressao);
		// The coupon number in the message is the id the server gave the print record.
		assertEquals("Cupom nº " + impressao.getLong("id") + " impresso na impressora IMP01.", informacao.getText().toString());
		// Fails unless the message is shown, of some size, and on screen once scrolled to.
		AppHost.alcancar(informacao);
	}

	@Test
	public void telefoneGiradoDuranteAImpressaoFicaNaTelaNova() throws Exception {
		Activity antes = codigoDaImpressoraDigitado();
		// tocarParaFora taps print without seguir, so the app has not run on when girar recreates
		// the top activity.
		AppHost.tocarParaFora(antes.findViewById(R.id.bt_imprimir));
		Activity tela = host.girar();

		// The recreated screen must be a new instance and still the print-code screen.
		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.CodigoImpressaoActivity && tela != antes);
	}

	@Test
	public void mostrarOQrCodeDaPromocao() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo();
		Activity tela = host.tocar(R.id.qrcodeButton);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.QrcodeActivity);
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.qrcodeLayout).getVisibility());
		// The code drawn on screen must match the stored participation's code.
		assertEquals(servidor.porCampo("bp_participacoes", "usuario_id", "1").getString("codigo"), codigoDoQrCode(tela));
	}

	@Test
	public void minhasNotasDaPromocaoESeuStatus() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo();
		host.tocar(R.id.bt_exibir_lista);
		androidx.recyclerview.widget.RecyclerView lista = host.tela().findViewById(R.id.recyclerView);
		// Two receipts exist for this customer in the server's data.
		assertEquals(2, lista.getAdapter().getItemCount());
		// tocarItem sends a finger down and up at the item's centre instead of a click, so the
		// list's own touch handling picks the item.
		Activity tela = host.tocarItem(lista, 1);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.NotaActivity);
		// Item 1 is the rejected receipt, whose screen shows the reason.
		assertEquals("nota ilegível.", ((TextView) tela.findViewById(R.id.motivoTextView)).getText().toString());
		assertEquals("Enviada em 2025-01-07 - Reprovada em 2025-01-08", ((TextView) tela.findViewById(R.id.dataTextView)).getText().toString());
	}

	@Test
	public void enviarNotaPorFotoFicaEntreAsNotas() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo();
		host.tocar(R.id.novaNotaButton);
		host.tocar(R.id.bt_abrir_camera_foto_nota);
		// Taps through up to 5 instruction screens while one is on top; the bound keeps a screen
		// that never moves on from looping forever.
		for (int i = 0; i < 5 && host.tela() instanceof br.com.ralratro.easypromo.InstrucoesActivity; i++) {
			host.tocar(R.id.instrucoes_proximo);
		}
		// The camera app takes the picture into the file the app gave it and answers OK.
		Activity envio = host.tela();
		// Must be the file the app gave the camera, in its external pictures folder; a blank 40 by
		// 60 JPEG is written there.
		java.io.File foto = new java.io.File(envio.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "image.jpg");
		try (java.io.FileOutputStream saida = new java.io.FileOutputStream(foto)) {
			android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, saida);
		}
		// Delivers RESULT_OK with no data to the screen that asked, as the camera app answers.
		org.robolectric.Shadows.shadowOf(envio).receiveResult(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		// seguir then follows the upload back to the receipts list.
		Activity tela = host.seguir();

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.NotasActivity);
		assertEquals(3, servidor.lista("bp_notas").length());
		// The new receipt is both on the server and in the list, three in each.
		assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) tela.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void promocaoDoModuloMostraAParticipacaoDoCliente() throws Exception {
		clienteConectado();
		Activity tela = abrirPromocaoDoModulo();

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.PromocaoActivity);
		assertEquals("Compre e Ganhe de Inverno", ((TextView) tela.findViewById(R.id.tituloTextView)).getText().toString());
		android.view.ViewGroup atributos = tela.findViewById(R.id.atributosPartipacaoLayout);
		assertEquals("Notas enviadas", ((TextView) atributos.getChildAt(0).findViewById(R.id.nomeTextView)).getText().toString());
		// The first attribute row shows the count of receipts sent.
		assertEquals("2", ((TextView) atributos.getChildAt(0).findViewById(R.id.valorTextView)).getText().toString());
	}

	/** The user taps a button of the dialog on top. */
	private Activity tocarAlerta(int botao) throws Exception {
		((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(botao).performClick();
		// The button's click only hands the job on; seguir then lets the app run until it rests.
		return host.seguir();
	}

	@Test
	public void enviarPalpiteFicaRegistrado() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo("Palpite Premiado");
		host.tocar(R.id.partiparButton);
		// partiparButton, then perguntaButton, opens the guess screen.
		Activity palpite = host.tocar(R.id.perguntaButton);
		assertTrue(palpite.getClass().getName(), palpite instanceof br.com.ralratro.easypromo.PalpiteActivity);
		((TextView) palpite.findViewById(R.id.resposta)).setText("2 x 1");
		host.tocar(R.id.bt_enviar);
		// Sending asks for confirmation in a dialog; its positive button confirms.
		Activity tela = tocarAlerta(android.content.DialogInterface.BUTTON_POSITIVE);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.PromocaoActivity);
		assertEquals("2 x 1", servidor.porCampo("bp_palpites", "usuario_id", "1").getString("resposta"));
	}

	@Test
	public void verORegulamentoSemAceitar() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo();
		Activity tela = host.tocar(R.id.bt_ver_regulamento);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.RegulamentoActivity);
		// Opened for reading only, the screen hides its footer.
		assertEquals(android.view.View.GONE, tela.findViewById(R.id.rodapeLayout).getVisibility());
		assertEquals("http://127.0.0.1:" + MallServer.PORTA_PADRAO + "/docs/bepromos/regulamento/1",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) tela.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void enviarNotaPeloLeitorDeQrCode() throws Exception {
		// Clears the static scanner left by an earlier test in the same JVM.
		app.backnav.GeofenceHelper.scannerInstance = null;
		clienteConectado();
		abrirPromocaoDoModulo();
		host.tocar(R.id.novaNotaButton);
		Activity leitor = host.tocar(R.id.bt_abrir_leitor_qr_code);
		assertTrue(leitor.getClass().getName(), leitor instanceof br.com.ralratro.mbleitornf.MBLBarcodeActivity);
		// The camera's part: the reader's scanner sees the receipt's QR code.
		String texto = "https://nfce.exemplo.sp.gov.br/qrcode?chNFe=35250100000000000055001000000888&vNF=310.00";
		// A dynamic proxy answers for the barcode source: getRawValue gives the text, any
		// int-returning method gives 256, and every other method null.
		Object fonte = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {com.google.mlkit.vision.barcode.common.internal.BarcodeSource.class},
				(proxy, metodo, args) -> metodo.getName().equals("getRawValue") ? texto : metodo.getReturnType() == int.class ? 256 : null);
		// Hands the reader screen's listener one barcode, as the camera's analysis would on
		// success.
		new callbacks.ListenerCamera((br.com.ralratro.mbleitornf.MBLBarcodeActivity) leitor, 2).onSuccess(java.util.Collections.singletonList(
				new com.google.mlkit.vision.barcode.common.Barcode((com.google.mlkit.vision.barcode.common.internal.BarcodeSource) fonte)));
		// Lets the app act on the code until the confirm screen rests on top.
		host.seguir();
		Activity tela = host.tocar(R.id.botao_confirmar_nota);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.NotasActivity);
		assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) tela.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		// The new receipt, id 3, is stored under promotion 1.
		assertEquals(1, servidor.porCampo("bp_notas", "id", "3").getLong("promocao_id"));
	}

	@Test
	public void semLoginOsTextosNaFonteDoShoppingEParticiparPedeOLogin() throws Exception {
		// No session is saved, so nobody is logged in.
		Activity tela = abrirPromocaoDoModulo();

		for (int id : new int[] {R.id.validadeTextView, R.id.partiparButton, R.id.novaNotaButton}) {
			TextView texto = tela.findViewById(id);
			// SUBPIXEL_TEXT_FLAG in each view's paint flags is taken as the mark of the mall's
			// font; the message names the failing view's resource.
			assertTrue(tela.getResources().getResourceEntryName(id), (texto.getPaintFlags() & android.graphics.Paint.SUBPIXEL_TEXT_FLAG) != 0);
		}
		// Nobody logged in to the mall: taking part asks for the log-in first, not the rules.
		Activity login = host.tocar(R.id.partiparButton);
		assertTrue(login.getClass().getName(), login instanceof CadastrarContaActivity);
	}

	@Test
	public void sessaoExpiradaNoModuloSaiEAbreOLoginDoShopping() throws Exception {
		clienteConectado();
		abrirPromocaoDoModulo("Palpite Premiado");
		// Expired after the promotion has opened, so the first request to meet it is the one
		// taking part.
		servidor.expirarSessao(servidor.porCampo("clientes", "id", "1").getString("uuid"));
		host.tocar(R.id.partiparButton);
		Activity tela = tocarAlerta(android.content.DialogInterface.BUTTON_POSITIVE);

		assertTrue(tela.getClass().getName(), tela instanceof CadastrarContaActivity);
		// Leaving the module clears the mall's saved token.
		assertEquals(null, modelo.CadastroResponse.getInstance(tela).getToken());
		// No participation reached the server for promotion 6.
		assertEquals(null, servidor.porCampo("bp_participacoes", "promocao_id", "6"));
	}

	@Test
	public void respostaErradaNaoParticipa() throws Exception {
		clienteConectado();
		servidor.lista("bp_participacoes").remove(0);
		abrirPromocaoDoModulo();
		// Answer id 0 is the wrong answer here.
		Activity tela = participarRespondendo(0);

		assertTrue(tela.getClass().getName(), tela instanceof br.com.ralratro.easypromo.PerguntaActivity);
		// getCheckedRadioButtonId gives -1 when no button is checked, so the question screen stays
		// with its choice cleared.
		assertEquals(-1, ((android.widget.RadioGroup) tela.findViewById(R.id.respostasRadioGroup)).getCheckedRadioButtonId());
		assertEquals(null, servidor.porCampo("bp_participacoes", "usuario_id", "1"));
	}
}
