/*
 * Runs the card payment screen for one parking ticket received in the intent. It shows the
 * ticket's number, entry date and amount, and shows either the card saved for the current client
 * or the blank card form. The saved card is an encrypted token, a masked number, a brand and a
 * holder, read from per-client shared preferences by carregarCartaoSalvo, which must run before
 * those four fields are read. A payment goes through a security code dialog, an optional pre-check
 * task, or a direct PagamentoRequest. Results come back to onSuccess or onError, which save the
 * card, open the receipt, show a warning or query the ticket again.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.ParseException;

import analytics.AnalyticsTracker;
import parking.api.ConsultaResponse;
import api.PagamentoRequest;
import parking.api.ParkingStayByTicketRequest;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;
import br.com.ralratro.mbframeworkestacionamento.conexao.ErroConexao;
import currency.CurrencyFormatter;
import analytics.AnalyticsHelper;
import app.model2.ParkingTicket;
import app.model2.TicketInfo;
import parking.ticket.CardDialogListener;
import parking.ticket.CardPaymentActivity;
import parking.ticket.CardSecurityCodeDialog;
import parking.ticket.PodePagarTicketLinkcTask;
import session.SessionManager;
import storage.CartaoStorage;
import text.TextBuilder;
import app.backnav.GeofenceHelper;

/**
 * Acts as the RequestListener for both PagamentoRequest and ParkingStayByTicketRequest, so each
 * callback first branches on the response type, and as the CardDialogListener that receives the
 * saved card's security code in onConfirm.
 */
public class PagarTicketLinkcActivity extends CardPaymentActivity implements RequestListener, CardDialogListener {

	public static final int DEFAULT_RESULT_CODE = 0;
	/**
	 * Set in onCreate from the "ticketLinkc" extra. onSuccess replaces it with the queried ticket
	 * but keeps the original number.
	 */
	public TicketInfo ticket;

	public PagamentoRequest pagamentoTask;
	public ParkingStayByTicketRequest consultaTask;
	public LinearLayout botoesWrapper;
	public ParkingTicket pagamentoLinkc;
	public ImageView poweredByView;

	/**
	 * These four values hold "" when nothing is stored. A saved card counts as usable only when
	 * all four are non-empty after carregarCartaoSalvo.
	 */
	public String cartaoCriptografado;
	public String cartaoMascarado;
	public String bandeiraCartao;
	public String portadorCartao;

	@Override
	public final int getLayoutId() {
		return br.com.ralratro.mobitsplaza.campinasshopping.R.layout.mb_pagar_ticket_estacionamento_linkc;
	}

	@Override
	public final boolean isSecurityCodeRequired() {
		return true;
	}

	@Override
	public final String getTicketNumber() {
		// Returns null until onCreate has loaded a ticket.
		return ticket != null ? ticket.number : null;
	}

	@Override
	public final void refreshCardFields() {
	}

	@Override
	public final void loadPaymentData() {
		// Deletes the stored card for this client and switches the layout back to the empty card
		// form with the save checkbox visible, then logs the deletion.
		CartaoStorage.removeLinkcCard(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()));
		savedCardLayout.setVisibility(View.GONE);
		noCardLayout.setVisibility(View.VISIBLE);
		saveCardCheckBox.setVisibility(View.VISIBLE);
		AnalyticsHelper.logEvent(this, AnalyticsHelper.itemDeletedEvent(this, br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_item_tipo_cartao_de_credito));
		getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
		getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_cartao_credito_estacionamento_apagado);
		TextBuilder.from("").append(ticket.number);
		AnalyticsTracker.track(this);
	}

	@Override
	public final void setBrandText(String brand) {
		// The brand is set as given, and "Mastercard" is then replaced, so "Mastercard" ends up
		// shown as "Master". A null brand is passed straight through.
		if (brand != null) {
			super.setBrandText(brand);
			if (brand.equals("Mastercard")) {
				super.setBrandText("Master");
			}
		} else {
			super.setBrandText(null);
		}
	}

	@Override
	public final String[] getBrandOptions() {
		return getResources().getStringArray(br.com.ralratro.mobitsplaza.campinasshopping.R.array.mb_bandeiras_linkc);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an intent or a ticket extra, setup stops after the base class's onCreate, so the
		// brand adapter and the ticket fields are never filled.
		if (getIntent() == null) {
			return;
		}
		ticket = getIntent().getExtras().getParcelable("ticketLinkc");
		if (ticket == null) {
			return;
		}

		botoesWrapper = findViewById(br.com.ralratro.mobitsplaza.campinasshopping.R.id.pagamento_wraper_botoes_formulario);
		poweredByView = findViewById(br.com.ralratro.mobitsplaza.campinasshopping.R.id.poweredbyView);
		// The powered-by image is hidden only when the framework asks for it and is otherwise left
		// as the layout defines it.
		if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
			poweredByView.setVisibility(View.GONE);
		}

		// Sets up the brand adapter before the ticket fields are filled.
		setupBrandAdapter();
		preencherDadosTicket();
	}

	@Override
	public final void onDestroy() {
		// Cancels any payment or query request still running and drops its reference before the
		// activity goes away.
		if (pagamentoTask != null) {
			pagamentoTask.cancel(true);
			pagamentoTask = null;
		}
		if (consultaTask != null) {
			consultaTask.cancel(true);
			consultaTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles the pay button. The keyboard is hidden through the tapped view's window token.
	 */
	public void pagar(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Reloads the saved card so the branches below see what is stored now, for example after
		// loadPaymentData has deleted it.
		carregarCartaoSalvo();
		errorLayout.setVisibility(View.GONE);
		errorMessage = "";

		// && binds tighter than ||, so errors are shown when there is no saved card and
		// validateForm() returns true, or whenever checkDocument(documentInput) returns true.
		// errorMessage is cleared just above, so errorText shows only what it holds after these
		// checks.
		if (cartaoCriptografado.equalsIgnoreCase("") && cartaoMascarado.equalsIgnoreCase("") && validateForm() || checkDocument(documentInput)) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(errorMessage);
			findViewById(br.com.ralratro.mobitsplaza.campinasshopping.R.id.scrollView).scrollTo(0, 0);
			showWarningDialog(this, getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_campos_cartao_vazios));
		} else if (!cartaoCriptografado.equalsIgnoreCase("") && !cartaoMascarado.equalsIgnoreCase("") && (!portadorCartao.isEmpty() && !bandeiraCartao.isEmpty())) {
			CardSecurityCodeDialog codigoSeguranca = new CardSecurityCodeDialog();
			codigoSeguranca.bandeira = bandeiraCartao;
			codigoSeguranca.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
		} else if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
			PodePagarTicketLinkcTask podePagar = new PodePagarTicketLinkcTask(this);
			
			progressDialog = new ProgressDialog(PagarTicketLinkcActivity.this, br.com.ralratro.mobitsplaza.campinasshopping.R.style.MBAlertDialog);
			progressDialog.setMessage(getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_carregando));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			podePagar.execute(ticket.number);
		} else {
			iniciarPagamento();
		}

	}

	/**
	 * Fills the screen from the ticket. ticket.amount must be a decimal string with a '.'
	 * separator, because Double.parseDouble throws on anything else. An entry date that fails to
	 * format is shown blank.
	 */
	public final void preencherDadosTicket() {
		ticketNumberText.setText(ticket.number);
		try {
			entryText.setText(SessionManager.formatDate(ticket.entryDate));
		} catch (RuntimeException e) {
			entryText.setText("");
		}
		double tarifa = Double.parseDouble(ticket.amount);

		// A zero or negative amount hides the form and buttons. For example, "0.00" parses to 0.0,
		// so nothing is left to pay on screen.
		if (tarifa <= 0) {
			formLayout.setVisibility(View.GONE);
			botoesWrapper.setVisibility(View.GONE);
		} else {
			formLayout.setVisibility(View.VISIBLE);
			botoesWrapper.setVisibility(View.VISIBLE);
		}
		tariffText.setText(CurrencyFormatter.format(tarifa));

		// Only a complete saved card switches to the saved card layout. Otherwise the visibility
		// set earlier is kept.
		carregarCartaoSalvo();

		if (!cartaoCriptografado.equalsIgnoreCase("") && !cartaoMascarado.equalsIgnoreCase("") && (!portadorCartao.isEmpty() && !bandeiraCartao.isEmpty())) {
			savedCardLayout.setVisibility(View.VISIBLE);
			noCardLayout.setVisibility(View.GONE);
			saveCardCheckBox.setVisibility(View.GONE);
			maskedCardNumberInput.setText(cartaoMascarado);
		}
	}

	/**
	 * Starts a payment. First it builds an analytics bundle with the category and, if present, the
	 * ticket number.
	 */
	public final void iniciarPagamento() {
		String trackingTicketId = ticket.number;
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("categoria", getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_cat_estacionamento));
		if (trackingTicketId != null) {
			bundle.putString("ticket", trackingTicketId);
		}

		// Whether a card is saved is checked in the storage of whichever parking backend is
		// active: WPS, LINKC or NEPOS. When none of these matches, it stays false.
		boolean cartaoGravadoLabel = false;
		MBFrameworkEstacionamento singleton = MBFrameworkEstacionamento.getInstance(this);
		if (singleton.getEstacionamentoAtivado() == MBFrameworkEstacionamento.WPS) {
			cartaoGravadoLabel = !CartaoStorage.getWpsCard(this, singleton.getCodigoCliente()).isEmpty();
		}
		if (singleton.getEstacionamentoAtivado() == MBFrameworkEstacionamento.LINKC) {
			cartaoGravadoLabel = !CartaoStorage.getLinkcMaskedCard(this, singleton.getCodigoCliente()).isEmpty();
		}
		if (singleton.getEstacionamentoAtivado() == MBFrameworkEstacionamento.NEPOS) {
			cartaoGravadoLabel = !CartaoStorage.getNeposCard(this, singleton.getCodigoCliente(), singleton.getMBGaragemNepos().getIdEstacionamento()).isEmpty();
		}

		// The "pagar_estacionamento_iniciado" event is sent only when a Firebase listener is
		// registered.
		if (MBFrameworkEstacionamento.getInstance(this).getFirebaseListener() != null) {
			bundle.putString("cartao_credito_gravado", cartaoGravadoLabel ? getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_sim) : getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_nao));
			MBFrameworkEstacionamento.getInstance(this).getFirebaseListener().realizouEvento("pagar_estacionamento_iniciado", bundle);
		}

		getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
		getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar);
		TextBuilder.from("").append(ticket.number);
		AnalyticsTracker.track(this);

		carregarCartaoSalvo();

		// With a complete saved card this branch asks for the security code, as pagar does.
		// Otherwise it pays with the typed card data.
		if (!cartaoCriptografado.equalsIgnoreCase("") && !cartaoMascarado.equalsIgnoreCase("") && (!portadorCartao.isEmpty() && !bandeiraCartao.isEmpty())) {
			CardSecurityCodeDialog codigoSeguranca = new CardSecurityCodeDialog();
			codigoSeguranca.bandeira = bandeiraCartao;
			codigoSeguranca.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
		} else {
			progressDialog = new ProgressDialog(PagarTicketLinkcActivity.this, br.com.ralratro.mobitsplaza.campinasshopping.R.style.MBAlertDialog);
			progressDialog.setMessage(getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_enviando));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			errorLayout.setVisibility(View.GONE);

			String expiracao = expiryInput.getText().toString();
			// Passes this activity as listener, so the result arrives in onSuccess or onError. The
			// field is kept so onDestroy can cancel it.
			pagamentoTask = new PagamentoRequest(getApplication(), this);
			pagamentoTask.ticketId = ticket.id;
			pagamentoTask.cardNumber = cardNumberInput.getText().toString();
			// The holder name is trimmed. Card number, expiry, security code and document are sent
			// as typed.
			pagamentoTask.holderName = nameInput.getText().toString().trim();
			pagamentoTask.expiry = expiracao;
			pagamentoTask.securityCode = securityCodeInput.getText().toString();
			pagamentoTask.brand = getBrand();
			pagamentoTask.saveCard = saveCardCheckBox.isChecked();
			pagamentoTask.document = documentInput.getText().toString();
			pagamentoTask.clientCode = MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente();
			pagamentoTask.start();
		}

	}

	// Reads the Linkc card saved for the current client
	public final void carregarCartaoSalvo() {
		// The preferences file is "CARTAOLINKC" followed by the client code; for client 42 it is
		// "CARTAOLINKC42". These are the same keys onSuccess writes after a payment with "save
		// card" checked.
		String codigoCliente = String.valueOf(MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());
		cartaoCriptografado = getSharedPreferences("CARTAOLINKC".concat(codigoCliente), MODE_PRIVATE).getString("CARTAOCRIPTOGRAFADO", "");
		cartaoMascarado = CartaoStorage.getLinkcMaskedCard(PagarTicketLinkcActivity.this, String.valueOf(MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente()));
		bandeiraCartao = getSharedPreferences("CARTAOLINKC".concat(String.valueOf(MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente())), MODE_PRIVATE).getString("BANDEIRACARTAO", "");
		portadorCartao = getSharedPreferences("CARTAOLINKC".concat(String.valueOf(MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente())), MODE_PRIVATE).getString("PORTADORCARTAO", "");
	}

	@Override
	public final void onConfirm(CardSecurityCodeDialog sender) {

		// With a Linkc listener the pre-check task also carries the entered security code. Without
		// one, payment is sent at once with the saved token.
		if (MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getLinkcListener() != null) {
			PodePagarTicketLinkcTask podePagar = new PodePagarTicketLinkcTask(this, sender.securityCode);
			
			progressDialog = new ProgressDialog(PagarTicketLinkcActivity.this, br.com.ralratro.mobitsplaza.campinasshopping.R.style.MBAlertDialog);
			progressDialog.setMessage(getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_carregando));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			podePagar.execute(ticket.number);
		} else {
			enviarPagamento(sender.securityCode);
		}
	}

	/**
	 * Pays with the saved card: the encrypted token and saved holder replace the card number and
	 * name, and no brand or expiry is set. The document still comes from the form.
	 */
	public final void enviarPagamento(String codigoSeguranca) {

		progressDialog = new ProgressDialog(PagarTicketLinkcActivity.this, br.com.ralratro.mobitsplaza.campinasshopping.R.style.MBAlertDialog);
		progressDialog.setMessage(getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_enviando));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		errorLayout.setVisibility(View.GONE);

		pagamentoTask = new PagamentoRequest(getApplication(), PagarTicketLinkcActivity.this);
		pagamentoTask.ticketId = ticket.id;
		pagamentoTask.encryptedCard = cartaoCriptografado;
		pagamentoTask.securityCode = codigoSeguranca;
		pagamentoTask.holderName = portadorCartao;
		pagamentoTask.document = documentInput.getText().toString();
		pagamentoTask.clientCode = MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente();
		pagamentoTask.start();
	}

	@Override
	public final void onSuccess(ConsultaResponse resposta) {
		// Skips the callback when the activity is closing, so no dialogs or views are touched
		// after finish.
		if (isFinishing()) return;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A ticket query result replaces the ticket but keeps the number the user started with,
		// and the screen is redrawn.
		if (resposta instanceof ParkingStayByTicketRequest) {
			TicketInfo ticketAtualizado = (TicketInfo) resposta.dados;
			ticketAtualizado.number = ticket.number;
			ticket = ticketAtualizado;
			preencherDadosTicket();
			// A zero or negative amount after the query means nothing is left to pay, so the
			// success message is shown. Any other amount shows the warning from the other
			// resource.
			if (Double.parseDouble(ticket.amount) <= 0) {
				showWarningDialog(PagarTicketLinkcActivity.this, getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ticket_pago_com_sucesso));
				AnalyticsHelper.logEvent(this, AnalyticsHelper.ticketQueryResultEvent(this, br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_cat_estacionamento, true, ticket.number));
				getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
				getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_sucesso_ao_consultar_ticket);
				TextBuilder.from("").append(ticket.number);
				AnalyticsTracker.track(this);
			} else {
				showWarningDialog(PagarTicketLinkcActivity.this, getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_pagar_ticket_consultado));
			}

			TicketRequestTask ticketTask = new TicketRequestTask(this, resposta, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), ticket.number);
			ticketTask.start();
		} else {
			// Otherwise the result is a payment: its data is a ParkingTicket, and notes takes the
			// document typed in the form.
			pagamentoLinkc = (ParkingTicket) resposta.dados;
			pagamentoLinkc.notes = documentInput.getText().toString();
			// The card is stored only for a PagamentoRequest result with "save card" checked and a
			// non-empty token from the server.
			if ((resposta instanceof PagamentoRequest) && saveCardCheckBox.isChecked()) {
				if (!pagamentoLinkc.creditCardToken.equalsIgnoreCase("")) {
					String codigoCliente = String.valueOf(MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());
					String cartaoCriptografado = pagamentoLinkc.creditCardToken;
					String cartao = cardNumberInput.getText().toString();
					String bandeira = getBrand();
					String portador = nameInput.getText().toString().trim();
					SharedPreferences.Editor editor = getSharedPreferences("CARTAOLINKC".concat(codigoCliente), MODE_PRIVATE).edit();
					editor.putString("CARTAOCRIPTOGRAFADO", cartaoCriptografado);
					// Only the last digits of the typed number are kept, behind a fixed
					// "XXXX-XXXX-XXXX-" prefix.
					editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + CartaoStorage.lastFourDigits(cartao));
					editor.putString("BANDEIRACARTAO", bandeira);
					editor.putString("PORTADORCARTAO", portador);
					// commit() writes synchronously, so the card is stored before the receipt
					// screen opens.
					editor.commit();

					GeofenceHelper eventLog = new GeofenceHelper(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_cat_estacionamento, PagarTicketLinkcActivity.this, "salvar_item");
					eventLog.putItemType(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_item_tipo_cartao_de_credito);
					eventLog.putSuccess(true);
					AnalyticsHelper.logEvent(this, eventLog);
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_cartao_gravado);
					TextBuilder.from("").append(ticket.number);
					AnalyticsTracker.track(this);

					if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
						MBFrameworkEstacionamento.getInstance(this).getLinkcListener().cartaoLinkcGravadoComBandeira(getBrand(), CartaoStorage.lastFourDigits(cardNumberInput.getText().toString()));
					}
				}
			}

			// amountPaid is converted to cents by rounding: "12.50" becomes 1250.0 after the
			// multiplication and is then rounded to 1250.
			if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
				MBFrameworkEstacionamentoLinkcListener linkcListener = MBFrameworkEstacionamento.getInstance(this).getLinkcListener();
				
				linkcListener.sucessoAoRealizarPagamentoLinkcDoTicket(pagamentoLinkc.ticket, pagamentoLinkc.entryDateTime, pagamentoLinkc.validUntil, pagamentoLinkc.registeredAt,
						Math.round(Float.parseFloat(pagamentoLinkc.amountPaid) * 100f), pagamentoLinkc.tag, ticket.id);
			}

			AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, true, ticket.number));
			getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
			getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagamento_realizado_com_sucesso);
			TextBuilder.from("").append(ticket.number);
			AnalyticsTracker.track(this);

			// Reports the outcome with the error flag false and no message.
			startPaymentRequest(resposta, false, null, MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());

			// Opens the receipt with the payment data and then finishes, so Back does not return
			// to this form.
			Intent intent = new Intent(getApplicationContext(), ReciboLinkcActivity.class);

			intent.putExtra("recibo_linkc", pagamentoLinkc);
			intent.putExtra("pagamento_linkc", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public final void onError(ConsultaResponse resposta) {
		if (isFinishing()) return;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		String erroRalratroLinkc = "";

		// A failed ticket query shows the generic resource text unless the server sent a non-empty
		// message. The listener always gets the server's raw message, which may be empty.
		if (resposta instanceof ParkingStayByTicketRequest) {
			String erroConsulta = getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_pagar_ticket);
			if (!resposta.error.getMensagem().equalsIgnoreCase("")) {
				erroConsulta = resposta.error.getMensagem();
			}
			GeofenceHelper eventLog = AnalyticsHelper.ticketQueryResultEvent(this, br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_fb_cat_estacionamento, false, ticket.number);
			eventLog.putMessage(erroConsulta);
			AnalyticsHelper.logEvent(this, eventLog);
			getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
			getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_erro_ao_consultar_ticket);
			TextBuilder.from("").append(ticket.number);
			AnalyticsTracker.track(this);
			
			if (MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
				MBFrameworkEstacionamento.getInstance(this).getLinkcListener().erroAoRealizarPagamentoLinkcDoTicket(ticket.number, resposta.error.getMensagem());
			}
			// The TicketRequestTask runs only when a non-empty tracking id is configured. It
			// carries the error text and the raw response.
			if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
				if (!resposta.error.getMensagem().equalsIgnoreCase("")) {
					erroConsulta = resposta.error.getMensagem();
				}
				TicketRequestTask ticketTask = new TicketRequestTask(this, resposta, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), TextBuilder.from("").append(ticket.number).toString());
				ticketTask.mostrarErro = true;
				ticketTask.mensagemErro = erroConsulta;
				ticketTask.response = resposta.getResponse();
				ticketTask.start();
			}
		} else {
			ErroConexao erroConexao = resposta.error;
			// For payment errors, the chosen message decides what happens next: a non-empty one is
			// shown in a warning, and an empty one starts a fresh ticket query.
			switch (erroConexao.codigo) {
				// errors whose message comes from the server
				case -422:
				case -502:

					// If the server message here is empty, erroRalratroLinkc stays empty and the
					// ticket is re-queried as in the default case.
					erroRalratroLinkc = erroConexao.getMensagem();

					GeofenceHelper eventLog = AnalyticsHelper.paymentResultEvent(this, false, ticket.number);
					eventLog.putMessage(erroRalratroLinkc);
					AnalyticsHelper.logEvent(this, eventLog);

					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_erro_ao_validar_pagamento);
					TextBuilder.from("").append(ticket.number);
					AnalyticsTracker.track(this);

					startPaymentRequest(resposta, true, erroRalratroLinkc, MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());
					break;
					
				// -401 and -400 always use a fixed resource message, so they never lead to a new
				// query.
				case -401:
				case -400:
					erroRalratroLinkc = getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_pagar_ticket);
					AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, ticket.number));
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_erro_ao_pagar);
					TextBuilder.from("").append(ticket.number);
					AnalyticsTracker.track(this);
					startPaymentRequest(resposta, true, erroRalratroLinkc, MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());
					break;

				// Any other code is reported with a fixed text, and the message is then emptied so
				// the ticket is queried again.
				default:
					AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, ticket.number));
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
					getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_erro_ao_pagar);
					TextBuilder.from("").append(ticket.number);
					AnalyticsTracker.track(this);
					startPaymentRequest(resposta, true, getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_erro_conexao_pagar_ticket_consultado), MBFrameworkEstacionamento.getInstance(PagarTicketLinkcActivity.this).getCodigoCliente());
					// the ticket is queried again below
					erroRalratroLinkc = "";
					break;
			}

			// For example, -502 with an empty server message leads here and starts a query, while
			// -400 shows its warning instead.
			if (erroRalratroLinkc.isEmpty()) {
				AnalyticsHelper.logEvent(this, AnalyticsHelper.ticketQueryEvent(this, ticket.number));
				getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_pagar_estacionamento);
				getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_ga_consultar_ticket);
				TextBuilder.from("").append(ticket.number);
				AnalyticsTracker.track(this);

				progressDialog = new ProgressDialog(PagarTicketLinkcActivity.this, br.com.ralratro.mobitsplaza.campinasshopping.R.style.MBAlertDialog);
				progressDialog.setMessage(getString(br.com.ralratro.mobitsplaza.campinasshopping.R.string.mb_consultando));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();

				// The query reports back to this same activity, so its result takes the
				// ParkingStayByTicketRequest branches above. The field is kept so onDestroy can
				// cancel it.
				consultaTask = new ParkingStayByTicketRequest(getApplication(), PagarTicketLinkcActivity.this, ticket.number);
				consultaTask.start();
			} else {
				showWarningDialog(PagarTicketLinkcActivity.this, erroRalratroLinkc);
			}
		}
	}
}
