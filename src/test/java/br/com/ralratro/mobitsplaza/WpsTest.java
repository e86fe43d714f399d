/*
 * Walks the WPS parking framework's screens under Robolectric through an AppHost, against a local
 * MallServer whose tickets, promotions, coupons and blocked garages the tests edit before acting.
 * Most tests store a signed-in customer with sessaoDaMariana, start from the launcher, back past
 * the first screen to the home and tap its parking button (estacionamento), then type a ticket
 * number and look it up (consultar). Payment is played three ways: typed card fields, a kept card
 * confirmed through a security-code dialog, or Pix confirmed on the server followed by
 * host.seguir. Scanner reads are faked by setting the reader screen's result and finishing it.
 * Amounts are compared as screen texts, with non-breaking spaces turned into spaces.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.ralratro.mbframeworkestacionamento.ComprovantePagamentoEstacionamentoActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import parking.ticket.ParkingTicketFragment;
import stubs.MallServer;

/** The WPS parking framework's jobs, from the home's parking button. */
@RunWith(RobolectricTestRunner.class)
public class WpsTest {

	private MallServer servidor;
	/**
	 * JUnit builds a new WpsTest for each test method, so every test starts with its own host.
	 */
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

	/** Mariana signed in earlier: the app keeps the customer the server returned. */
	static void sessaoDaMariana() throws Exception {
		// The uuid is what the framework later reports as the customer code, and it also names the
		// kept-card preferences file. The id 1 matches the cliente_id of the coupons the tests
		// add.
		JSONObject cliente = new JSONObject().put("id", 1).put("uuid", "b3f0c7a2-1111-4c55-9e01-000000000001")
				.put("nome", "Mariana Souza").put("cpf", "529.982.247-25").put("termo_aceito", true);
		// commit writes synchronously, so the session is in place before the launcher starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("cliente", 0).edit()
				.putString("cliente_objeto", cliente.toString()).commit();
	}

	/** From the launcher: the account instructions later (back), then the home's parking button. */
	private Activity estacionamento() throws Exception {
		sessaoDaMariana();
		host.iniciar(AppHost.launcher());
		// Backs out of the first screen to reach the home, which holds the parking button.
		host.voltar();
		return host.tocar(R.id.bt_ir_para_estacionamento);
	}

	private Activity consultar(String numero) throws Exception {
		estacionamento();
		((EditText) host.tela().findViewById(R.id.estacionamento_numero_ticket)).setText(numero);
		return host.tocar(R.id.estacionamento_consultar_ticket);
	}

	/** A text of the screen, with its money's non-breaking space as a space. */
	static String texto(Activity tela, int id) {
		// Currency text can hold U+00A0 between "R$" and the amount; replacing it lets asserts
		// compare against "R$ 15,00".
		return ((TextView) tela.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	@Test
	public void entraNoFrameworkComAGaragemEASessao() throws Exception {
		Activity tela = estacionamento();

		// The framework screen opens on the ticket-lookup fragment.
		assertTrue(((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0) instanceof ParkingTicketFragment);
		MBFrameworkEstacionamento framework = MBFrameworkEstacionamento.getInstance(tela);
		// The framework is handed the garage from the app's resources and the stored customer's
		// uuid.
		assertEquals(tela.getResources().getInteger(R.integer.id_estabelecimento_estacionamento_wps), framework.getGaragem());
		assertEquals("b3f0c7a2-1111-4c55-9e01-000000000001", framework.getCodigoCliente());
	}

	@Test
	public void consultaOTicketDigitado() throws Exception {
		// In the server's seed, the 12-digit ticket ...012 costs R$ 15,00.
		Activity tela = consultar("123456789012");

		assertTrue(tela instanceof PagarTicketWPSActivity);
		assertEquals("123456789012", texto(tela, R.id.pagamento_numero_ticket));
		assertEquals("Valor a pagar: R$ 15,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
	}

	/**
	 * Fills every card field, then ticks the keep-card box before paying, so the card is stored
	 * for later payments.
	 */
	private Activity pagarComCartaoNovo(Activity tela) throws Exception {
		((EditText) tela.findViewById(R.id.pagamento_bandeira_cartao)).setText("Visa");
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111111111111111");
		((EditText) tela.findViewById(R.id.pagamento_validade_cartao)).setText("12/2030");
		((EditText) tela.findViewById(R.id.pagamento_nome_cartao)).setText("MARIANA SOUZA");
		((EditText) tela.findViewById(R.id.pagamento_codigo_cartao)).setText("123");
		host.tocar(R.id.pagamento_guardar_cartao_check);
		return host.tocar(R.id.bt_pagar);
	}

	@Test
	public void pagaComUmCartaoNovoEGuardaOCartao() throws Exception {
		Activity tela = pagarComCartaoNovo(consultar("123456789012"));

		assertTrue(String.valueOf(tela), tela instanceof ComprovantePagamentoEstacionamentoActivity);
		assertEquals("123456789012", texto(tela, R.id.comprovante_numero_ticket));
		assertEquals("Ticket 123456789012 pago: R$ 15,00", texto(tela, R.id.comprovante_texto));
		// The kept card sits in a preferences file named "CARTAOWPS" plus the customer uuid. Only
		// the last four digits, 1111, show in the mask.
		assertEquals("XXXX-XXXX-XXXX-1111", tela.getSharedPreferences("CARTAOWPSb3f0c7a2-1111-4c55-9e01-000000000001", 0).getString("CARTAOMASCARADO", ""));
	}


	/** A card kept by paying ticket ...012 with it; back at the parking screen, ticket ...014 looked up. */
	private void consultarComOCartaoGuardado() throws Exception {
		pagarComCartaoNovo(consultar("123456789012"));
		// Backs out screen by screen, however many the payment left on top, until the framework's
		// parking screen is showing again.
		while (!(host.tela() instanceof br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity)) {
			host.voltar();
		}
		((EditText) host.tela().findViewById(R.id.estacionamento_numero_ticket)).setText("123456789014");
		host.tocar(R.id.estacionamento_consultar_ticket);
	}

	/** Pays with the kept card: its security code typed in the dialog, then OK. */
	private Activity pagarComOCodigoDeSeguranca() throws Exception {
		Activity tela = host.tocar(R.id.bt_pagar);
		// With a kept card, paying opens a security-code dialog, which is found by its fragment
		// tag.
		androidx.fragment.app.DialogFragment cvc = (androidx.fragment.app.DialogFragment) ((FragmentActivity) tela).getSupportFragmentManager().findFragmentByTag("CodigoSegurancaDialogFragment");
		((EditText) cvc.getDialog().findViewById(R.id.numero_codigo_seguranca)).setText("321");
		return host.tocar(((androidx.appcompat.app.AlertDialog) cvc.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void pagaComOCartaoGuardadoPedindoOCodigoDeSeguranca() throws Exception {
		consultarComOCartaoGuardado();
		Activity tela = pagarComOCodigoDeSeguranca();
		assertTrue(String.valueOf(tela), tela instanceof ComprovantePagamentoEstacionamentoActivity);
		// Ticket ...014 costs R$ 20,00 in the seed and is paid in full with the kept card.
		assertEquals("Ticket 123456789014 pago: R$ 20,00", texto(tela, R.id.comprovante_texto));
	}

	@Test
	public void cartaoGuardadoRecusadoPorTicketJaPagoMostraOMotivo() throws Exception {
		consultarComOCartaoGuardado();
		// paid at the mall's machine meanwhile
		servidor.porCampo("wps_tickets", "numeroTicket", "123456789014").put("pago", true);
		// The server now refuses the payment, so the payment screen stays and shows the server's
		// reason in an alert.
		Activity tela = pagarComOCodigoDeSeguranca();
		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		assertEquals("Este ticket já foi pago.", mensagemDoAlerta());
	}

	@Test
	public void pagaComPixEEsperaAConfirmacao() throws Exception {
		Activity tela = consultar("123456789012");
		tela = host.tocar(R.id.bt_pagar_com_pix);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketPixWPSActivity);
		parking.ticket.PagarTicketPixFragment pix = (parking.ticket.PagarTicketPixFragment) ((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0);
		// The Pix screen shows a copy-paste code, checked here only by its fixed opening digits.
		assertTrue(texto(tela, R.id.pagamento_codigo_pix).startsWith("000201"));
		// Confirms the transaction on the server side with the id the fragment holds; seguir then
		// lets the app notice it and move to the receipt.
		stubs.Net2Endpoints.confirmarPix(servidor, pix.transaction.idTransacao, true);
		tela = host.seguir();
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboWPSActivity);
		assertEquals("123456789012", texto(tela, R.id.comprovante_numero_ticket));
	}

	@Test
	public void extratoDosPagamentosEUmComprovante() throws Exception {
		estacionamento();
		Activity tela = host.tocarMenu(R.id.menu_bt_comprovantes);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ExtratoWPSActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// The seed holds one past payment, for ticket ...013, and its row opens that receipt.
		assertEquals(1, lista.getAdapter().getCount());
		tela = host.tocarLinha(lista, 0);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboWPSActivity);
		assertEquals("123456789013", texto(tela, R.id.comprovante_numero_ticket));
		// the exit time, the end of the stay (seed), not the stay read as a clock time
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(1797302443730L)), texto(tela, R.id.comprovante_hora_de_saida));
	}

	@Test
	public void apagaOCartaoGuardado() throws Exception {
		pagarComCartaoNovo(consultar("123456789012"));
		while (!(host.tela() instanceof br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity)) {
			host.voltar();
		}
		host.tocarMenu(R.id.menu_bt_apagar_cartao);
		androidx.appcompat.app.AlertDialog alerta = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		host.tocar(alerta.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		// After the delete is confirmed, the masked card is gone, so the default "" comes back.
		assertEquals("", host.tela().getSharedPreferences("CARTAOWPSb3f0c7a2-1111-4c55-9e01-000000000001", 0).getString("CARTAOMASCARADO", ""));
	}

	@Test
	public void ativaUmDescontoSimplesDoEstacionamentoQueQuitaOTicket() throws Exception {
		// a short stay of R$ 4,50: the cinema discount of R$ 5,00 leaves nothing to pay
		org.json.JSONArray tickets = servidor.lista("wps_tickets");
		// Only the matching ticket is changed, both its base and total values. Values are in
		// cents, so 450 is R$ 4,50.
		for (int i = 0; i < tickets.length(); i++) {
			if ("123456789014".equals(tickets.getJSONObject(i).getString("numeroTicket"))) {
				tickets.getJSONObject(i).put("valorBase", 450).put("valorTotal", 450);
			}
		}
		Activity tela = consultar("123456789014");
		tela = host.tocar(R.id.banner_descontos_estacionamento_include);
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ListarPromocoesEstacionamentoWPSActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// Two discounts are seeded: row 0 is the cinema discount and row 1 is the purchase
		// discount used in a later test.
		assertEquals(2, lista.getAdapter().getCount());
		tela = host.tocarLinha(lista, 0);
		assertEquals("Cinema do shopping", texto(tela, R.id.promocao_estacionamento_titulo));
		tela = host.tocar(R.id.promocao_estacionamento_bt_utilizar_desconto);

		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		// The R$ 5,00 discount exceeds the R$ 4,50 stay, and the amount shows as R$ 0,00, not a
		// negative value.
		assertEquals("Valor a pagar: R$ 0,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
		// the operator settles it without a card
		tela = host.tocar(R.id.bt_pagar);
		assertTrue(String.valueOf(tela), tela instanceof ComprovantePagamentoEstacionamentoActivity);
		assertEquals("Ticket 123456789014 pago: R$ 0,00", texto(tela, R.id.comprovante_texto));
	}

	@Test
	public void descontosSemNenhumMostramOAvisoNoLugarDaLista() throws Exception {
		// Taps the discounts banner on the payment screen of ticket ...014.
		Activity tela = host.tocar(consultar("123456789014").findViewById(R.id.banner_descontos_estacionamento_include));
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		assertTrue(lista.isShown());
		assertFalse(tela.findViewById(R.id.lista_vazia_texto).isShown());

		// the discounts end; the customer reloads the list
		org.json.JSONArray promocoes = servidor.lista("wps_promocoes");
		// Empties the server's list in place, so the refresh that follows fetches no discounts.
		while (promocoes.length() > 0) {
			promocoes.remove(0);
		}
		host.tocarMenu(R.id.menu_bt_atualizar);
		// With no rows, the list hides and the empty-list text shows in its place.
		assertFalse(lista.isShown());
		assertTrue(tela.findViewById(R.id.lista_vazia_texto).isShown());
		assertEquals("Não há descontos no momento.", texto(tela, R.id.lista_vazia_texto));
	}

	@Test
	public void retomaOPixPendenteAoVoltarAoEstacionamento() throws Exception {
		// R$ 20,00 less the cinema discount of R$ 5,00
		Activity tela = host.tocar(consultar("123456789014").findViewById(R.id.banner_descontos_estacionamento_include));
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		host.tocarLinha(lista, 0);
		// Applies the cinema discount, then pays the R$ 15,00 that is left with Pix; the generated
		// code is kept for comparison.
		tela = host.tocar(host.tocar(R.id.promocao_estacionamento_bt_utilizar_desconto).findViewById(R.id.bt_pagar_com_pix));
		String codigo = texto(tela, R.id.pagamento_codigo_pix);
		host.voltar();
		// Leaving the Pix screen asks for confirmation, and the positive button accepts it.
		host.tocar(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		while (!(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity)) {
			host.voltar();
		}
		// Entering parking again reopens the pending Pix with the same code and the same
		// discounted amount, not the lookup screen.
		tela = host.tocar(R.id.bt_ir_para_estacionamento);

		parking.ticket.PagarTicketPixFragment pix = (parking.ticket.PagarTicketPixFragment) ((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0);
		assertEquals(codigo, texto(tela, R.id.pagamento_codigo_pix));
		assertEquals("Valor a pagar: R$ 15,00", pix.amountView.textoValor.getText().toString().replace('\u00a0', ' '));
		stubs.Net2Endpoints.confirmarPix(servidor, pix.transaction.idTransacao, true);
		tela = host.seguir();
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ReciboWPSActivity);
	}

	private static String mensagemDoAlerta() {
		// Reads the message view of the latest dialog shown, so each check must follow the alert
		// it means.
		return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
	}

	@Test
	public void consultaRecusaNumeroIncompletoENumeroDesconhecido() throws Exception {
		// Five digits are refused before any lookup, with the framework's own message, and the
		// parking screen stays.
		Activity tela = consultar("12345");
		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity);
		assertEquals(tela.getString(R.string.mb_numero_ticket_incorreto_wps), mensagemDoAlerta());

		((EditText) tela.findViewById(R.id.estacionamento_numero_ticket)).setText("999999999999");
		tela = host.tocar(R.id.estacionamento_consultar_ticket);
		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity);
		assertEquals("Ticket não encontrado.", mensagemDoAlerta());
	}

	@Test
	public void pagamentoRecusaCartaoIncompletoEPixCancelado() throws Exception {
		Activity tela = consultar("123456789012");
		// the expiry dialog's OK with no month or year chosen asks for both
		host.tocar(R.id.pagamento_validade_cartao);
		parking.ticket.CardExpiryDialogFragment validade = (parking.ticket.CardExpiryDialogFragment) ((FragmentActivity) tela)
				.getSupportFragmentManager().findFragmentByTag("ValidadeCartaoDialogFragment");
		// Pressing OK with neither month nor year chosen sets an error on both fields rather than
		// closing the dialog; the negative button then closes it.
		host.tocar(((app.backnav.AlertDialog2) validade.getDialog()).getDialogButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals(tela.getString(R.string.mb_mes_vazio), String.valueOf(((com.google.android.material.textfield.TextInputLayout)
				validade.dialogView.findViewById(R.id.validade_cartao_mes_layout)).getError()));
		assertEquals(tela.getString(R.string.mb_ano_vazio), String.valueOf(((com.google.android.material.textfield.TextInputLayout)
				validade.dialogView.findViewById(R.id.validade_cartao_ano_layout)).getError()));
		host.tocar(((app.backnav.AlertDialog2) validade.getDialog()).getDialogButton(android.content.DialogInterface.BUTTON_NEGATIVE));
		((EditText) tela.findViewById(R.id.pagamento_numero_cartao)).setText("4111");
		tela = host.tocar(R.id.bt_pagar);
		assertTrue(tela instanceof PagarTicketWPSActivity);
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.pagamento_layout_erros).getVisibility());
		assertTrue(texto(tela, R.id.pagamento_texto_erros).length() > 0);

		tela = host.tocar(R.id.bt_pagar_com_pix);
		parking.ticket.PagarTicketPixFragment pix = (parking.ticket.PagarTicketPixFragment) ((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0);
		// A refused Pix leaves the Pix screen on top, with the Pix connection error shown in an
		// alert.
		stubs.Net2Endpoints.confirmarPix(servidor, pix.transaction.idTransacao, false);
		host.seguir();
		assertTrue(host.tela() instanceof br.com.ralratro.mbframeworkestacionamento.PagarTicketPixWPSActivity);
		assertEquals(tela.getString(R.string.mb_erro_conexao_pix), mensagemDoAlerta());
	}

	@Test
	public void garagemBloqueadaNaoAbreNaProximaEntrada() throws Exception {
		// Garage "1" is blocked on the server before the first entry.
		servidor.lista("garagens_bloqueadas").put("1");
		Activity tela = estacionamento();
		// The check's answer is kept for the next entry; this one opens as the stored flag allows.
		assertEquals(1, ((FragmentActivity) tela).getSupportFragmentManager().getFragments().size());
		while (!(host.tela() instanceof br.com.ralratro.mobitsplaza.argo.DestaquesActivity)) {
			host.voltar();
		}
		tela = host.tocar(R.id.bt_ir_para_estacionamento);

		assertTrue(tela instanceof br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity);
		// On the second entry the stored flag blocks the garage, so the framework screen opens
		// without any fragment.
		assertTrue(((FragmentActivity) tela).getSupportFragmentManager().getFragments().isEmpty());
	}

	@Test
	public void aplicaUmCupomDoEstacionamentoERemoveOCupom() throws Exception {
		// Mariana took the cinema coupon, whose parking discount is the gateway's promotion 10 (R$ 5,00).
		servidor.lista("cupons_emitidos").put(new JSONObject().put("id", 1).put("cliente_id", 1).put("cupom_id", 7)
				.put("status", "ativo").put("data_emissao", "2025-01-10T10:00:00").put("data_expiracao", "2099-12-31T23:59:59"));
		Activity tela = host.tocar(consultar("123456789012").findViewById(R.id.bt_adicionar_cupom));
		assertTrue(String.valueOf(tela), tela instanceof br.com.ralratro.mbframeworkestacionamento.ListarCuponsEstacionamentoWPSActivity);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		assertEquals(1, lista.getAdapter().getCount());
		// The third child of the first row's view is tapped to apply the coupon.
		tela = host.tocar(((android.view.ViewGroup) lista.getChildAt(0)).getChildAt(2));

		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		// R$ 15,00 less the coupon's R$ 5,00; removing the coupon brings back the full value.
		assertEquals("Valor a pagar: R$ 10,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
		tela = host.tocar(R.id.bt_remover_cupom);
		assertEquals("Valor a pagar: R$ 15,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
	}

	@Test
	public void ativaODescontoPelaNotaFiscalLida() throws Exception {
		// ML Kit gets its context before the reader screen opens.
		com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
		Activity tela = host.tocar(consultar("123456789014").findViewById(R.id.banner_descontos_estacionamento_include));
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// Row 1 is the purchase discount.
		tela = host.tocarLinha(lista, 1);
		assertEquals("Compras acima de R$ 100", texto(tela, R.id.promocao_estacionamento_titulo));
		Activity leitor = host.tocar(R.id.promocao_estacionamento_bt_enviar_cupons);
		assertTrue(String.valueOf(leitor), leitor instanceof br.com.ralratro.mbframeworkestacionamento.BarcodeActivity);
		// the camera reads the receipt's QR code: a purchase of R$ 120,00
		leitor.setResult(Activity.RESULT_CANCELED, new android.content.Intent().putExtra("Barcode",
				new scanner.BarcodeResult("https://nfce.exemplo.invalid/qrcode?chNFe=3525&vNF=120.00", 256)));
		leitor.finish();
		host.seguir();
		// The dialog that follows lists the notes read, and its positive button applies the
		// discount.
		androidx.appcompat.app.AlertDialog notas = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		tela = host.tocar(notas.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		// From ticket ...014's R$ 20,00, the discount for the R$ 120,00 note leaves R$ 12,00.
		assertEquals("Valor a pagar: R$ 12,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
	}

	@Test
	public void consultaOTicketEscaneado() throws Exception {
		com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
		estacionamento();
		// a code that is no ticket, an e-mail address, is refused
		Activity leitor = host.tocar(R.id.estacionamento_scanner_ticket);
		leitor.setResult(Activity.RESULT_CANCELED, new android.content.Intent().putExtra("Barcode",
				new scanner.BarcodeResult("mailto:sac@campinasshopping.com.br", 256)));
		leitor.finish();
		host.seguir();
		// A read that carries no ticket number gets the scan error, and the dialog is dismissed
		// before the next read.
		assertEquals(leitor.getString(R.string.mb_erro_ao_escanear_ticket), mensagemDoAlerta());
		ShadowDialog.getLatestDialog().dismiss();

		leitor = host.tocar(R.id.estacionamento_scanner_ticket);
		assertTrue(String.valueOf(leitor), leitor instanceof br.com.ralratro.mbframeworkestacionamento.BarcodeActivity);
		// the camera reads the ticket's QR code, an address that carries the number
		leitor.setResult(Activity.RESULT_CANCELED, new android.content.Intent().putExtra("Barcode",
				new scanner.BarcodeResult("https://estacionamento.exemplo.invalid/t?tkt=123456789012", 256)));
		leitor.finish();
		Activity tela = host.seguir();

		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		assertEquals("123456789012", texto(tela, R.id.pagamento_numero_ticket));
	}

	@Test
	public void consultaOTicketComOCupomDoShoppingAplicado() throws Exception {
		// Two coupons are issued to the session's customer: coupon 7, which carries the parking
		// discount, and coupon 1, which does not.
		servidor.lista("cupons_emitidos").put(new JSONObject().put("id", 1).put("cliente_id", 1).put("cupom_id", 7)
				.put("status", "ativo").put("data_emissao", "2025-01-10T10:00:00").put("data_expiracao", "2099-12-31T23:59:59"));
		// and a coupon of the mall with no parking discount
		servidor.lista("cupons_emitidos").put(new JSONObject().put("id", 2).put("cliente_id", 1).put("cupom_id", 1)
				.put("status", "ativo").put("data_emissao", "2025-01-10T10:00:00").put("data_expiracao", "2099-12-31T23:59:59"));
		sessaoDaMariana();
		host.iniciar(AppHost.launcher());
		host.voltar();
		// The home's menu leads to the customer's coupon list.
		host.tocar(R.id.menu_menu);
		Activity tela = host.tocar(R.id.menu_meus_cupons);
		android.widget.ListView lista = tela.findViewById(android.R.id.list);
		// Row 2 must have no button among the coupon view's direct children.
		tela = host.tocarLinha(lista, 2);
		android.view.ViewGroup cupom = (android.view.ViewGroup) ((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0).getView();
		for (int i = 0; i < cupom.getChildCount(); i++) {
			assertTrue("no parking button", !(cupom.getChildAt(i) instanceof android.widget.Button));
		}
		tela = host.voltar();
		lista = tela.findViewById(android.R.id.list);
		tela = host.tocarLinha(lista, 1);
		cupom = (android.view.ViewGroup) ((FragmentActivity) tela).getSupportFragmentManager().getFragments().get(0).getView();
		// Row 1's last child is the parking button, which opens the parking screen with the coupon
		// already applied.
		tela = host.tocar(cupom.getChildAt(cupom.getChildCount() - 1));
		assertEquals(android.view.View.VISIBLE, tela.findViewById(R.id.layout_cupom_aplicado).getVisibility());
		((EditText) tela.findViewById(R.id.estacionamento_numero_ticket)).setText("123456789012");
		tela = host.tocar(R.id.estacionamento_consultar_ticket);

		assertTrue(String.valueOf(tela), tela instanceof PagarTicketWPSActivity);
		// With the coupon applied beforehand, the lookup already shows R$ 15,00 less R$ 5,00.
		assertEquals("Valor a pagar: R$ 10,00", ((PagarTicketWPSActivity) tela).controleValorAPagar.textoValor.getText().toString().replace('\u00a0', ' '));
	}
}
