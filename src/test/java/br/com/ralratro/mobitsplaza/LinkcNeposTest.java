/*
 * Drives the parking framework from the home's parking button for two payment integrations, chosen
 * by R.integer.pagamento_linkc or R.integer.pagamento_nepos_pagpark, against a local MallServer.
 * Every flow starts in estacionamento, which sets the integration and the saved session, launches
 * the app, goes back once and taps parking. consultar and consultarTicket then look up a ticket,
 * and the pay, receipt, statement and delete-card tests build on those helpers. Card state is
 * checked straight in SharedPreferences, in a file named CARTAOLINKC plus the client code, or
 * CARTAONEPOS plus client code and garage id. Alerts are read through
 * ShadowDialog.getLatestDialog, so each check must come right after the step that opened its
 * dialog.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import parking.ticket.ConsultarTicketNeposFragment;
import parking.ticket.TicketLookupFragment;
import stubs.MallServer;

/** The parking framework's Linkc and NEPOS PagPark jobs, from the home's parking button. */
@RunWith(RobolectricTestRunner.class)
public class LinkcNeposTest {

	private MallServer servidor;
	private final AppHost host = new AppHost(null);

	@Before
	public void ligar() throws Exception {
		servidor = MallServer.start(MallServer.PORTA_PADRAO);
		AppHost.telefone();
	}

	@After
	public void desligar() {
		servidor.stop();
	}

	/** Mariana signed in earlier; from the launcher, the account instructions later (back), then parking. */
	private Activity estacionamento(int recurso) throws Exception {
		// The integration and the session are both set before host.iniciar launches the app.
		EstacionamentoTest.integracao(recurso);
		WpsTest.sessaoDaMariana();
		host.iniciar(AppHost.launcher());
		// Back leaves the account instructions so the home's parking button can be tapped.
		host.voltar();
		// Returns the screen the tap opens: the framework's activity for the chosen integration.
		return host.tocar(R.id.bt_ir_para_estacionamento);
	}

	@Test
	public void entraNoFrameworkPelaLinkc() throws Exception {
		Activity tela = estacionamento(R.integer.pagamento_linkc);
		// The integration decides the first fragment: TicketLookupFragment here,
		// ConsultarTicketNeposFragment for pagamento_nepos_pagpark in the next test.
		assertTrue(((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0) instanceof TicketLookupFragment);
		// This client code is also the suffix of the CARTAOLINKC preferences file that the card
		// tests read.
		assertEquals("b3f0c7a2-1111-4c55-9e01-000000000001", MBFrameworkEstacionamento.getInstance(tela).getCodigoCliente());
	}

	@Test
	public void entraNoFrameworkPelaNeposPagPark() throws Exception {
		Activity tela = estacionamento(R.integer.pagamento_nepos_pagpark);
		assertTrue(((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0) instanceof ConsultarTicketNeposFragment);
	}

	/** In the parking of this payment, the customer looks up a ticket. */
	private Activity consultar(int recurso, String numero) throws Exception {
		estacionamento(recurso);
		return consultarTicket(numero);
	}

	/** On the look-up screen, the customer types a ticket number and asks for it. */
	private Activity consultarTicket(String numero) throws Exception {
		((android.widget.EditText) host.tela().findViewById(R.id.estacionamento_numero_ticket)).setText(numero);
		// Returns the screen after the tap: the payment activity for a known ticket, or the
		// look-up screen with an alert for an unknown one.
		return host.tocar(R.id.estacionamento_consultar_ticket);
	}

	@Test
	public void linkcConsultaOTicketERecusaUmDesconhecido() throws Exception {
		Activity tela = consultar(R.integer.pagamento_linkc, "55500001");
		// String.valueOf(tela) as the message names the screen actually reached when the type
		// check fails; the later checks use the same pattern.
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity);
		assertEquals("55500001", ((android.widget.TextView) tela.findViewById(R.id.pagamento_numero_ticket)).getText().toString());

		recusaUmDesconhecido("55599999");
	}

	/** Back at the look-up, the customer asks for a ticket the operator doesn't know: the alert says so. */
	private void recusaUmDesconhecido(String numero) throws Exception {
		// Back returns from the payment screen to the look-up so the second number can be typed.
		host.voltar();
		consultarTicket(numero);
		// The latest dialog is the alert the failed look-up just opened; its text is compared with
		// the framework's not-found string, read from resources rather than written out.
		android.app.Dialog alerta = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(host.tela().getString(R.string.mb_erro_conexao_ticket_nao_encontrado),
				((android.widget.TextView) alerta.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void linkcPagaComUmCartaoNovoEMostraOComprovante() throws Exception {
		// the operator refuses a card that fails the Luhn check; the customer corrects the number
		Activity tela = pagarLinkcGuardandoOCartao("4111111111111112");
		// A refused card leaves the customer on the payment screen, with the operator's alert on
		// top.
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketLinkcActivity);
		assertEquals("Cartão recusado pela operadora.", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// Dismisses the refusal alert so the form can be edited again.
		confirmar();
		// the screen clears the security code after a refusal
		((android.widget.EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		// The keep-card box ticked on the first attempt is not tapped again here, yet the accepted
		// card is still saved below.
		tela = host.tocar(R.id.bt_pagar);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboLinkcActivity);
		assertEquals("55500001", ((android.widget.TextView) tela.findViewById(R.id.comprovante_numero_ticket)).getText().toString());
		// shown as the app's other receipts: the amount in reais, the date and time of payment, the exit time
		assertTrue(WpsTest.texto(tela, R.id.comprovante_texto), WpsTest.texto(tela, R.id.comprovante_texto).matches("R\\$ 12,50\n\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
		assertTrue(WpsTest.texto(tela, R.id.comprovante_hora_de_saida).matches("\\d\\d:\\d\\d"));
		// The saved mask keeps only the last four digits of the accepted number: 4111111111111111
		// gives XXXX-XXXX-XXXX-1111, stored under CARTAOMASCARADO in the file for this client
		// code.
		assertEquals("XXXX-XXXX-XXXX-1111", tela.getSharedPreferences("CARTAOLINKCb3f0c7a2-1111-4c55-9e01-000000000001", 0).getString("CARTAOMASCARADO", ""));
	}

	/** With the card kept from ticket 55500001, the customer looks up ticket 55500003: the saved card shows. */
	private Activity consultarLinkcComOCartaoGuardado() throws Exception {
		pagarLinkcGuardandoOCartao();
		// Back from the receipt to the look-up, so the next ticket can be asked for.
		host.voltar();
		Activity tela = consultarTicket("55500003");
		// The mask saved while paying the first ticket shows on the second ticket's payment
		// screen.
		assertEquals("XXXX-XXXX-XXXX-1111", ((android.widget.TextView) tela.findViewById(R.id.pagamento_numero_cartao_mascarado)).getText().toString());
		return tela;
	}

	/** The user taps the positive button of the alert on screen. */
	private Activity confirmar() throws Exception {
		// Casts the latest dialog to the appcompat AlertDialog, so it works only when that dialog
		// is one; returns the screen after the tap.
		return host.tocar(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void linkcPagaOutroTicketComOCartaoGuardado() throws Exception {
		Activity tela = consultarLinkcComOCartaoGuardado();
		// With a saved card, pay asks for the security code in a dialog fragment instead of the
		// form fields.
		host.tocar(R.id.bt_pagar);
		// Found by its tag, so this string must match the tag the framework shows the fragment
		// under.
		parking.ticket.CardSecurityCodeDialog codigo = (parking.ticket.CardSecurityCodeDialog) ((FragmentActivity) tela)
				.getSupportFragmentManager().findFragmentByTag("CodigoSegurancaDialogFragment");
		codigo.codeInput.setText("123");
		// The code dialog is an AlertDialog2, whose buttons are read through getDialogButton.
		tela = host.tocar(((app.backnav.AlertDialog2) codigo.getDialog()).getDialogButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboLinkcActivity);
		assertEquals("55500003", ((android.widget.TextView) tela.findViewById(R.id.comprovante_numero_ticket)).getText().toString());
		// A different ticket gives a different amount: R$ 9,00 here against R$ 12,50 for ticket
		// 55500001.
		assertTrue(WpsTest.texto(tela, R.id.comprovante_texto).startsWith("R$ 9,00"));
	}

	private Activity pagarLinkcGuardandoOCartao() throws Exception {
		// Defaults to the number the operator accepts, so callers reach the receipt on the first
		// try.
		return pagarLinkcGuardandoOCartao("4111111111111111");
	}

	/** Pays Linkc ticket 55500001 by a new card (this number) the customer keeps; the receipt. */
	private Activity pagarLinkcGuardandoOCartao(String numero) throws Exception {
		Activity tela = consultar(R.integer.pagamento_linkc, "55500001");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_bandeira_cartao)).setText("Visa");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText(numero);
		((android.widget.EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2030");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_nome_cartao)).setText("MARIANA SOUZA");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		((android.widget.EditText) tela.findViewById(R.id.pagamento_documento_cartao)).setText("52998224725");
		// Ticks keep-card before paying, so an accepted payment also saves the masked card.
		host.tocar(R.id.pagamento_guardar_cartao_check);
		// Returns the receipt when the card is accepted, or the same payment screen with the
		// refusal alert when it is not.
		return host.tocar(R.id.bt_pagar);
	}

	@Test
	public void linkcExtratoDosPagamentosDoCliente() throws Exception {
		estacionamento(R.integer.pagamento_linkc);
		// Opens the statement from the options menu of the framework's screen.
		Activity tela = host.tocarMenu(R.id.menu_bt_comprovantes);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ExtratoLinkcActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// The single entry is ticket 55500002, which this test never pays.
		assertEquals(1, lista.getAdapter().getCount());
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		// The item click starts the receipt; host.seguir returns the screen it opened.
		tela = host.seguir();
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboLinkcActivity);
		assertEquals("55500002", ((android.widget.TextView) tela.findViewById(R.id.comprovante_numero_ticket)).getText().toString());
	}

	@Test
	public void neposConsultaOTicketERecusaUmDesconhecido() throws Exception {
		Activity tela = consultar(R.integer.pagamento_nepos_pagpark, "7770001");
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity);
		assertEquals("7770001", ((android.widget.TextView) tela.findViewById(R.id.pagamento_numero_ticket)).getText().toString());
		// The formatted fare may separate R$ from the value with a non-breaking space, so U+00A0
		// is replaced by a plain space before comparing.
		assertEquals("R$ 18,00", ((android.widget.TextView) tela.findViewById(R.id.pagamento_tarifa_ticket)).getText().toString().replace('\u00a0', ' '));

		recusaUmDesconhecido("7779999");
	}

	@Test
	public void neposCadastraOCartaoNaPaginaDoParceiro() throws Exception {
		cadastrarCartaoNepos();
	}

	private Activity cadastrarCartaoNepos() throws Exception {
		consultar(R.integer.pagamento_nepos_pagpark, "7770001");
		// Paying needs a registered card: this button shows the redirect warning, whose positive
		// button opens the partner's page.
		host.tocar(R.id.bt_exibir_dialog_aviso_redirecionamento);
		Activity tela = host.tocar(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ExibirSiteNeposActivity);
		// The customer fills the partner's page in the WebView: its form posts the card.
		String pagina = org.robolectric.Shadows.shadowOf((android.webkit.WebView) tela.findViewById(R.id.webview_exibicao)).getLastLoadedUrl();
		// a number that fails the Luhn check is refused there, as the main app's operator does
		assertEquals(422, enviarCartao(pagina, "4242424242424241"));
		// The same form with a number that passes the check answers 200 and registers the card
		// that the payment screen then shows.
		assertEquals(200, enviarCartao(pagina, "4242424242424242"));
		// Back from the partner's page: the app asks for the registered card.
		host.voltar();
		// The latest dialog may be the earlier redirect warning or no open dialog, so it is
		// confirmed only when it is an AlertDialog still showing.
		android.app.Dialog aviso = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (aviso instanceof androidx.appcompat.app.AlertDialog && aviso.isShowing()) {
			host.tocar(((androidx.appcompat.app.AlertDialog) aviso).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		}
		// host.seguir returns the payment screen, now showing the registered card.
		tela = host.seguir();
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity);
		// The mask keeps the last four digits of 4242424242424242, followed by the bandeira value
		// that enviarCartao posted.
		assertEquals("XXXX-XXXX-XXXX-4242 (visa)", ((android.widget.TextView) tela.findViewById(R.id.pagamento_numero_cartao_mascarado)).getText().toString());
		return tela;
	}

	/** The partner's page form posts this card number. */
	private static int enviarCartao(String pagina, String numero) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST; the body is form-encoded with numero
		// and bandeira.
		java.net.HttpURLConnection envio = (java.net.HttpURLConnection) new java.net.URL(pagina).openConnection();
		envio.setDoOutput(true);
		envio.getOutputStream().write(("numero=" + numero + "&bandeira=visa").getBytes("UTF-8"));
		// getResponseCode sends the request and returns the page's status, which
		// cadastrarCartaoNepos expects to be 422 or 200.
		return envio.getResponseCode();
	}

	/** Pays NEPOS ticket 7770001 with the card registered on the partner's page; the receipt. */
	private Activity pagarNepos() throws Exception {
		cadastrarCartaoNepos();
		// With the card registered, pay goes straight on, and seguir returns the receipt.
		host.tocar(R.id.bt_pagar);
		return host.seguir();
	}

	@Test
	public void neposPagaComOCartaoCadastradoEMostraOComprovante() throws Exception {
		Activity tela = pagarNepos();
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboNeposActivity);
		assertEquals("7770001", ((android.widget.TextView) tela.findViewById(R.id.comprovante_numero_ticket)).getText().toString());
		// The receipt has three lines: the amount, the payment date and time, and a further
		// non-empty line that the pagamento_linkc receipt lacks.
		assertTrue(WpsTest.texto(tela, R.id.comprovante_texto), WpsTest.texto(tela, R.id.comprovante_texto).matches("R\\$ 18,00\n\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\n.+"));
		assertTrue(WpsTest.texto(tela, R.id.comprovante_hora_de_saida).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void neposExtratoLocalListaORecibo() throws Exception {
		pagarNepos();
		// Back from the receipt to the payment screen, whose menu holds the statement.
		host.voltar();
		Activity tela = host.tocarMenu(R.id.menu_bt_comprovantes);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ExtratoNeposActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// The one row is the payment just made.
		assertEquals(1, lista.getAdapter().getCount());
		android.view.View linha = lista.getAdapter().getView(0, null, lista);
		// text2 ends with the amount, normalised for the non-breaking space as on the payment
		// screen.
		assertTrue(((android.widget.TextView) linha.findViewById(android.R.id.text2)).getText().toString().replace('\u00a0', ' ').endsWith("R$ 18,00"));
	}

	@Test
	public void linkcApagaOCartaoGuardado() throws Exception {
		Activity tela = consultarLinkcComOCartaoGuardado();
		host.tocar(R.id.bt_apagar_cartao);
		confirmar();
		// Deleting swaps the saved-card layout for the new-card form and empties the client's
		// CARTAOLINKC file.
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.pagamento_layout_sem_cartao).getVisibility());
		assertEquals(android.view.View.GONE, tela.findViewById(R.id.pagamento_layout_cartao_salvo).getVisibility());
		assertTrue(tela.getSharedPreferences("CARTAOLINKCb3f0c7a2-1111-4c55-9e01-000000000001", 0).getAll().isEmpty());
	}

	@Test
	public void neposApagaOCartaoCadastrado() throws Exception {
		Activity tela = cadastrarCartaoNepos();
		host.tocar(R.id.bt_apagar_cartao);
		confirmar();
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.pagamento_wrapper_cadastrar_cartao).getVisibility());
		assertEquals(android.view.View.GONE, tela.findViewById(R.id.pagamento_wrapper_cartao_salvo).getVisibility());
		// The framework's stored card is gone, not only hidden from the screen.
		assertTrue(cartaoNeposGuardado(tela).isEmpty());
	}

	/** What the parking framework keeps of the customer's NEPOS card, under its client and garage. */
	private static java.util.Map<String, ?> cartaoNeposGuardado(Activity tela) {
		MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(tela);
		// The file name joins CARTAONEPOS, the client code and the garage's aggregator id, so each
		// garage keeps its own card; getAll gives its entries, which are empty once the card is
		// deleted.
		return tela.getSharedPreferences("CARTAONEPOS" + framework.getCodigoCliente() + framework.getMBGaragemNepos().getAgregadorIdEstacionamento(), 0).getAll();
	}

	@Test
	public void minhaContaMostraOCartaoNeposSeuExtratoEApagaOCartao() throws Exception {
		cadastrarCartaoNepos();
		// back to the home, then the menu's my account
		while (!(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity)) {
			host.voltar();
		}
		host.tocar(R.id.menu_menu);
		Activity conta = host.tocar(R.id.minha_conta_button);
		// My account shows the same mask without the brand suffix that the payment screen adds.
		assertEquals("XXXX-XXXX-XXXX-4242", WpsTest.texto(conta, R.id.informacao_numero_cartao_texto));

		Activity tela = host.tocar(R.id.bt_on_click_ir_para_extrato);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ExtratoNeposActivity);
		host.voltar();
		// After returning from the statement, the card is deleted from my account and the deletion
		// is confirmed.
		host.tocar(R.id.bt_on_click_apagar_cartao);
		confirmar();
		assertEquals(android.view.View.GONE, conta.findViewById(R.id.informacao_numero_cartao_container).getVisibility());
		// the card the parking saved is the one deleted
		assertTrue(cartaoNeposGuardado(conta).isEmpty());
	}
}
