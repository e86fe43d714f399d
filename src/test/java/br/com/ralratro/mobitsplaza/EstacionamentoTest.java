/*
 * Robolectric tests that drive the app's parking flows through AppHost against a MallServer
 * started before each test and stopped after it. They cover entry to the parking framework after
 * log-in, ticket look-up by typing or scanning, card payment, kept cards, the receipts list and
 * the saved parking spot. The helpers chain: consultaNepos writes the payment integration into the
 * manifest meta-data, opens parking from the home and logs in, and consultar then types a ticket
 * and taps the look-up. Assertions compare screen texts with values the server computes or stores,
 * such as the fare it returns for ticket 8880001.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import br.com.ralratro.mobitsplaza.campinasshopping.R;
import stubs.MallServer;

/** Parking in the main app: the entry, NEPOS payment and the saved spot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class EstacionamentoTest {

	/**
	 * Replaced in ligar and stopped in desligar; some tests reach into it to change a customer's
	 * record while a screen is open.
	 */
	private MallServer servidor;
	/**
	 * Constructed with null, where FidelidadeTest passes a File under target.
	 */
	private final AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		// Started before AppHost.telefone and before any activity, so the first screen of each
		// test already has the server listening.
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		// JUnit runs this after a failing test too, so the next test's start on the same fixed
		// port does not meet a server still running.
		servidor.stop();
	}

	/** This build of the app with another parking integration in its manifest meta-data. */
	static void integracao(int recurso) throws Exception {
		// Reaches the app's own package info through Robolectric's package manager, not the
		// installed manifest file.
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Puts the integer resource's value under PAGAMENTO_DISPONIVEL in the application
		// meta-data, so code that reads the meta-data afterwards sees the chosen integration.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("PAGAMENTO_DISPONIVEL", app.getResources().getInteger(recurso));
	}

	/** From the launcher to home, past the account instructions, then the parking button. */
	private Activity abrirEstacionamento() throws Exception {
		// Every flow in this class starts from the launcher, so each test opens a fresh screen
		// stack.
		host.iniciar(AppHost.launcher());
		// Up to three back presses clear what the launcher stacked over the home, such as the
		// account instructions on a first access; the bound stops the loop if the home never
		// appears.
		for (int i = 0; i < 3 && !(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity); i++) {
			host.voltar();
		}
		// Returns the screen the parking button opens; without a session that is
		// CadastrarContaActivity, as the first test asserts.
		return host.tocar(R.id.bt_ir_para_estacionamento);
	}

	/** The log-in gate: the user enters with e-mail and password. */
	private Activity entrar(String email, String senha) throws Exception {
		((CadastrarContaActivity) host.tela()).onClickEntrar(null);
		// seguir returns the screen on top once the click has been processed; the cast below fails
		// if the log-in screen did not open.
		host.seguir();
		// The fields are filled on this reference, so later calls to host.tela() may point at
		// another screen without affecting it.
		EntrarContaActivity entrar = (EntrarContaActivity) host.tela();
		((EditText) entrar.findViewById(R.id.entrar_conta_email)).setText(email);
		((EditText) entrar.findViewById(R.id.entrar_conta_senha)).setText(senha);
		// Calls the button's handler directly with a null view, just as a tap would.
		entrar.entrar(null);
		// The screen after log-in decides the branch: a TermoDeUsoRalratroPlazaActivity means the
		// terms are still pending.
		if (host.seguir() instanceof TermoDeUsoRalratroPlazaActivity) {
			// a first log-in asks to accept the terms of use
			((TermoDeUsoRalratroPlazaActivity) host.tela()).aceitarTermo(null);
			// seguir after accepting the terms moves on to the screen the log-in was heading to.
			host.seguir();
		}
		// Returns whatever followed the log-in, so callers check the type: the parking framework,
		// the ticket look-up, or IntervencaoNEPOSActivity for the second customer.
		return host.tela();
	}

	/**
	 * Reads from the screen it is given, not from host's current one, so a reference kept from
	 * before a later tap still reads that screen.
	 */
	private static String texto(Activity tela, int id) {
		// The view must be a TextView or a subclass; a missing id throws a NullPointerException
		// here.
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Plain NEPOS: the customer logs in and sees the ticket look-up. */
	private Activity consultaNepos(String email, String senha) throws Exception {
		// Called before abrirEstacionamento, so the parking button leads to the ticket look-up
		// instead of the framework the first test expects.
		integracao(R.integer.pagamento_nepos);
		// The returned screen is ignored because entrar reads the account gate from host itself.
		abrirEstacionamento();
		return entrar(email, senha);
	}

	/** Types the ticket number and taps "Consultar". */
	private Activity consultar(String ticket) throws Exception {
		((EditText) host.tela().findViewById(R.id.estacionamento_nepos_numero_ticket)).setText(ticket);
		// Returns the screen after the tap: the payment screen for a known ticket, or the look-up
		// screen itself when the ticket is refused.
		return host.tocar(R.id.estacionamento_nepos_consultar_ticket);
	}

	@Test
	public void estacionamentoAbreOFrameworkDoWpsDepoisDoLogin() throws Exception {
		// No integracao call here, so the build's own meta-data applies and the parking button
		// asks for an account first.
		assertTrue(abrirEstacionamento() instanceof CadastrarContaActivity);
		Activity tela = entrar("mariana@exemplo.com.br", "segredo1");

		// The first customer has already accepted everything, so log-in goes straight on to the
		// framework screen.
		assertTrue(tela instanceof FrameworkEstacionamentoFragmentActivity);
		// Looking up the container proves the framework screen really attached its ticket
		// fragment, not just that the activity opened.
		assertTrue(((FrameworkEstacionamentoFragmentActivity) tela).getSupportFragmentManager()
				.findFragmentById(R.id.framework_estacionamento_fragment_container) instanceof parking.ticket.ParkingTicketFragment);
	}

	@Test
	public void neposConsultaOTicketComOValorCalculadoPeloServidor() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		// 8880001 is a ticket the server knows; its fare comes back from the server rather than
		// being computed on the phone.
		Activity tela = consultar("8880001");

		assertTrue(tela instanceof PagarTicketNEPOSActivity);
		assertEquals("8880001", texto(tela, R.id.pagamento_numero_ticket));
		// The fare is shown in Brazilian format, with a comma as the decimal separator: R$ 12,50.
		assertEquals("R$ 12,50", texto(tela, R.id.pagamento_tarifa_ticket));
	}

	@Test
	public void neposConsultaOTicketEscaneadoSoComOsDigitos() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		// the phone's part at process start that ML Kit's own manifest provider plays (its static
		// context would outlive one test, so it is not in the app's manifest)
		com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
		// The scanner button opens BarcodeActivity; its result is set directly below instead of
		// running the camera.
		Activity leitor = host.tocar(R.id.estacionamento_nepos_scanner_ticket);
		assertTrue(leitor instanceof BarcodeActivity);
		// the camera reads the ticket's barcode
		leitor.setResult(Activity.RESULT_CANCELED, new android.content.Intent().putExtra("Barcode", new scanner.AnalyticsLogger("888-0001 ", 5)));
		// The scanned text "888-0001 " carries a hyphen and a trailing space, yet the payment
		// screen shows 8880001, so only its digits are used for the look-up.
		leitor.finish();
		// seguir delivers the finished reader's result to the look-up screen, which then runs the
		// query with no further tap.
		Activity tela = host.seguir();

		assertTrue(tela instanceof PagarTicketNEPOSActivity);
		assertEquals("8880001", texto(tela, R.id.pagamento_numero_ticket));
		assertEquals("R$ 12,50", texto(tela, R.id.pagamento_tarifa_ticket));
	}

	@Test
	public void neposPagaOTicketComCartaoEMostraORecibo() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		// setSelection(1) on the brand spinner picks the first real brand; with nothing chosen the
		// form reports bandeira_vazia, as neposConfereOCartaoNoAparelhoENaOperadora shows.
		Activity tela = consultar("8880001");
		((android.widget.Spinner) tela.findViewById(R.id.pagamento_bandeira_cartao)).setSelection(1);
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2031");
		((EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		// A successful payment replaces the payment screen with the receipt.
		tela = host.tocar(R.id.bt_pagar_ticket);

		assertTrue(tela instanceof ReciboNEPOSActivity);
		// Card 4111111111111111 is shown only by its last four digits: XXXX-XXXX-XXXX-1111.
		assertEquals("XXXX-XXXX-XXXX-1111", texto(tela, R.id.recibo_nepos_cartao_destaque));
		assertEquals("R$ 12,50", texto(tela, R.id.recibo_nepos_valor_pago));
		// The receipt's barcode field repeats the ticket number that was paid.
		assertEquals("8880001", texto(tela, R.id.recibo_nepos_cod_barras));
	}

	@Test
	public void neposListaOsRecibosEAbreUm() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		// The receipts list is reached from the options menu, not from a button on the look-up
		// screen.
		Activity tela = host.tocarMenu(R.id.menu_bt_comprovantes_nepos);
		assertTrue(tela instanceof ExtratoNEPOSActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// The server holds one earlier payment for the first customer: ticket 8880002 for R$
		// 20,00.
		assertEquals(1, lista.getAdapter().getCount());
		// performItemClick needs a row view; getView(0, null, lista) builds a fresh row for
		// position 0 instead of relying on laid-out children.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		// The list opens the receipt as a new screen, which seguir brings to the top.
		tela = host.seguir();

		assertTrue(tela instanceof ReciboNEPOSActivity);
		assertEquals("8880002", texto(tela, R.id.recibo_nepos_cod_barras));
		assertEquals("R$ 20,00", texto(tela, R.id.recibo_nepos_valor_total));
	}

	@Test
	public void neposPedeAutorizacaoDoParceiroAntesDaConsulta() throws Exception {
		// The second customer has no partner authorization yet, so log-in lands on
		// IntervencaoNEPOSActivity instead of the look-up.
		Activity tela = consultaNepos("carlos@exemplo.com.br", "segredo2");
		assertTrue(tela instanceof IntervencaoNEPOSActivity);
		// The terms check is ticked before the authorize button is tapped.
		host.tocar(R.id.intervencao_termo_check);
		tela = host.tocar(R.id.intervencao_autorizar);

		// After authorizing, the ticket look-up opens, which the ticket field below confirms.
		assertTrue(tela instanceof EstacionamentoActivity);
		assertNotNull(tela.findViewById(R.id.estacionamento_nepos_numero_ticket));
		// ClienteFidelidade built from the screen reads the customer kept on the phone;
		// estaCadastrado turning true shows the authorization was saved there.
		assertTrue(new app.model.ClienteFidelidade(tela).estaCadastrado());
	}

	@Test
	public void guardaAVagaEAMostraDepoisDeReiniciar() throws Exception {
		host.iniciar(AppHost.launcher());
		// Same loop as abrirEstacionamento: at most three back presses to reach the home.
		for (int i = 0; i < 3 && !(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity); i++) {
			host.voltar();
		}
		// Keeping a spot is reached from the menu, not from the parking button.
		host.tocar(R.id.menu_menu);
		Activity tela = host.tocar(R.id.menu_guardar_vaga);
		((android.widget.Spinner) tela.findViewById(R.id.estacionamento_spinner_piso)).setSelection(1);
		// seguir between the two spinners lets the floor selection's listener run before the
		// sector is chosen.
		host.seguir();
		((android.widget.Spinner) tela.findViewById(R.id.estacionamento_spinner_setor)).setSelection(2);
		tela = host.tocar(R.id.estacionamento_bt_salvar);
		// Floor at position 1 and sector at position 2 give the label "G1 - A3".
		assertEquals("G1 - A3", texto(tela, R.id.estacionamento_vaga_marcada));

		// A second AppHost starts GuardarVagaActivity on its own, so the spot it shows must come
		// from storage, not from the first host's screens.
		AppHost outra = new AppHost(null);
		outra.iniciar(new android.content.Intent(tela, br.com.ralratro.mobitsplaza.argo.campinasshopping.GuardarVagaActivity.class));
		assertEquals("G1 - A3", texto(outra.tela(), R.id.estacionamento_vaga_marcada));
		assertEquals(android.view.View.VISIBLE, outra.tela().findViewById(R.id.estacionamento_vaga_salva).getVisibility());
		// Clearing the kept spot brings the spot options back.
		outra.tocar(R.id.estacionamento_bt_limpar);
		assertEquals(android.view.View.VISIBLE, outra.tela().findViewById(R.id.estacionamento_opcoes_vaga).getVisibility());
	}

	/** The user taps the view; returns the message of the snackbar the screen then shows. */
	private String tocarEAvisar(int id) throws Exception {
		Activity tela = host.tela();
		// performClick runs the click listener synchronously; any request it starts may answer
		// later.
		tela.findViewById(id).performClick();
		TextView aviso = null;
		// Polls up to 200 times, each round waiting 50 ms of real time and advancing the main
		// looper 50 ms, so a snackbar raised after a background request has about 10 s to appear.
		for (int i = 0; i < 200 && aviso == null; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			aviso = tela.findViewById(com.google.android.material.R.id.snackbar_text);
		}
		// seguir runs after the wait so the test continues from the settled top screen.
		host.seguir();
		// Returns null if no snackbar appeared within the polling budget.
		return aviso == null ? null : aviso.getText().toString();
	}

	@Test
	public void neposRecusaTicketVazioEDesconhecido() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		Activity tela = host.tela();
		// An empty ticket is refused on the phone with numero_ticket_vazio before any request.
		assertEquals(tela.getString(R.string.numero_ticket_vazio), tocarEAvisar(R.id.estacionamento_nepos_consultar_ticket));

		((EditText) tela.findViewById(R.id.estacionamento_nepos_numero_ticket)).setText("9990001");
		// 9990001 is unknown to the server, and the screen reports it with
		// erro_conexao_consultar_ticket, the same text as a failed connection.
		assertEquals(tela.getString(R.string.erro_conexao_consultar_ticket), tocarEAvisar(R.id.estacionamento_nepos_consultar_ticket));
		// After the refusal the look-up screen stays on top.
		assertTrue(host.tela() instanceof EstacionamentoActivity);
	}

	/** Fills the card form of the payment screen; keeping the card asks to accept its terms first. */
	private void preencherCartao(String numero, boolean guardar) throws Exception {
		// The form is filled on the current top screen, which must be the payment screen.
		Activity tela = host.tela();
		((android.widget.Spinner) tela.findViewById(R.id.pagamento_bandeira_cartao)).setSelection(1);
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText(numero);
		((EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2031");
		((EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		// Short-circuit: the keep-card check is tapped only when guardar is true; if the tap opens
		// TermoDeUsoActivity, its terms are accepted and seguir returns to the payment screen, so
		// the helper works whether or not the terms were accepted before.
		if (guardar && host.tocar(R.id.pagamento_guardar_cartao_check) instanceof TermoDeUsoActivity) {
			((TermoDeUsoActivity) host.tela()).aceitarTermo(null);
			host.seguir();
		}
	}

	@Test
	public void neposConfereOCartaoNoAparelhoENaOperadora() throws Exception {
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		Activity tela = consultar("8880001");
		// Paying with nothing filled stays on the payment screen and collects the errors in one
		// text.
		host.tocar(R.id.bt_pagar_ticket);
		// The four messages come one per line in the order number, expiry, security code, brand.
		assertEquals(tela.getString(R.string.numero_cartao_vazio) + "\n" + tela.getString(R.string.validade_vazio) + "\n"
				+ tela.getString(R.string.cod_seguranca_vazio) + "\n" + tela.getString(R.string.bandeira_vazia),
				texto(tela, R.id.pagamento_texto_erros));

		// 4111111111111112 passes the phone's checks but the card operator refuses it.
		preencherCartao("4111111111111112", false);
		// The operator's refusal arrives as a snackbar with the server's message, and the payment
		// screen stays.
		assertEquals("Cartão recusado pela operadora.", tocarEAvisar(R.id.bt_pagar_ticket));
		assertTrue(host.tela() instanceof PagarTicketNEPOSActivity);
	}

	/** Pays ticket 8880001 keeping the card, then looks up ticket 8880003. */
	private Activity guardarCartaoEConsultarOutroTicket() throws Exception {
		// Pays ticket 8880001 with card 5555555555554444 and keeps that card, then looks up ticket
		// 8880003.
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		consultar("8880001");
		preencherCartao("5555555555554444", true);
		host.tocar(R.id.bt_pagar_ticket);
		// voltar leaves the receipt, so the look-up screen is on top again for consultar.
		host.voltar();
		return consultar("8880003");
	}

	@Test
	public void neposPagaOutroTicketComOCartaoGuardado() throws Exception {
		Activity tela = guardarCartaoEConsultarOutroTicket();
		// The fare for 8880003 is R$ 21,50.
		assertEquals("R$ 21,50", texto(tela, R.id.pagamento_tarifa_ticket));
		// The kept card appears in its own layout, masked down to its last four digits, 4444.
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.pagamento_layout_cartao_salvo).getVisibility());
		assertEquals("XXXX-XXXX-XXXX-4444", texto(tela, R.id.pagamento_numero_cartao_mascarado));
		// Paying with a kept card asks for confirmation in an AlertDialog instead of paying at
		// once.
		host.tocar(R.id.bt_pagar_ticket);
		// getLatestDialog returns the last dialog Robolectric saw shown, which is that
		// confirmation.
		androidx.appcompat.app.AlertDialog confirmacao = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The positive button confirms; the screen it leads to is the receipt.
		tela = host.tocar(confirmacao.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

		assertTrue(tela instanceof ReciboNEPOSActivity);
		assertEquals("XXXX-XXXX-XXXX-4444", texto(tela, R.id.recibo_nepos_cartao));
		assertEquals("R$ 21,50", texto(tela, R.id.recibo_nepos_valor_pago));
	}

	@Test
	public void neposApagaOCartaoGuardadoENaoOMostraMais() throws Exception {
		Activity tela = guardarCartaoEConsultarOutroTicket();
		// The second child of the kept-card layout is the control that deletes the card; tapping
		// it opens a confirmation dialog.
		host.tocar(((android.view.ViewGroup) tela.findViewById(R.id.pagamento_layout_cartao_salvo)).getChildAt(1));
		androidx.appcompat.app.AlertDialog confirmacao = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Confirming deletes the card, and voltar goes back to the look-up.
		host.tocar(confirmacao.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		host.voltar();

		tela = consultar("8880003");
		// A new look-up shows the no-card layout and hides the kept-card one.
		assertEquals(android.view.View.GONE, tela.findViewById(R.id.pagamento_layout_cartao_salvo).getVisibility());
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.pagamento_layout_sem_cartao).getVisibility());
	}

	@Test
	public void semLoginOEstacionamentoFecha() throws Exception {
		// The account gate is left without logging in.
		abrirEstacionamento();
		// Backing out of the gate closes the parking entry and returns straight to the home.
		Activity tela = host.voltar();

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity);
	}

	@Test
	public void neposComAcessoDoParceiroTrocadoEncerraASessao() throws Exception {
		// The first customer logs in and the look-up opens with her current token.
		consultaNepos("mariana@exemplo.com.br", "segredo1");
		// the partner renews the customer's access while the look-up screen is open
		servidor.clientePorLogin("mariana@exemplo.com.br").getJSONObject("identidade_nepos").put("token", "tok-np-0001-novo");
		// The look-up is sent with the token the phone holds, which no longer matches the server's
		// record.
		Activity tela = consultar("8880001");

		androidx.appcompat.app.AlertDialog alerta = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The stale token is reported with erro_sessao_expirada in an alert dialog.
		assertEquals(tela.getString(R.string.erro_sessao_expirada), ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
		// The phone's stored token is cleared as well, so the user has to log in again.
		assertEquals("", session.SessionManager.getToken(tela));
	}
}
