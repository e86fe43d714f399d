/*
 * Shows a parking ticket's amount due and lets the user pay it by a new card, a saved card, Pix,
 * or with no card when a minimum-payment rule applies, and also add or remove a discount coupon.
 * The ticket comes from the launching intent and is drawn by atualizarTela; each user action
 * starts a network request that calls back onSuccess or onError with this activity as
 * RequestListener, and both callbacks branch on the concrete response type. The ticket field, the
 * erroAoAplicarDesconto flag and the coupon held by the MBFrameworkEstacionamento singleton are
 * the shared state: re-queries replace the ticket, and coupon changes must go through the
 * singleton before consultarTicket reads them. A progress dialog is shown before each request and
 * dismissed in the callbacks. Coupon, ticket and Pix screens report back through onActivityResult
 * with request codes 108, 109 and 110.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import parking.ticket.MensagemDescontoClickListener;
import parking.ticket.ReconsultaTicketListener;

import analytics.AnalyticsHelper;
import sessao.EstacionamentoSessionStore;
import storage.CartaoStorage;
import app.model2.ParkingReceipt;
import app.model2.ParkingTicket2;
import app.model2.PaymentType;
import app.model2.Promotion;
import app.model2.TransacaoPix;
import app.backnav.AlertDialog2;
import app.backnav.GeofenceHelper;
import app.dialogs.ClickDispatcher;
import tracking.AnalyticsParams;
import analytics.AnalyticsTracker;
import session.SessionManager;
import text.TextBuilder;

import br.com.ralratro.mbframeworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.PagamentoPixPendenteListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import parking.api.ConsultaResponse;
import parking.api.PagamentoWps;
import parking.api.PaymentsMadeRequest;
import parking.api.RequestListener;
import parking.api.RequisicaoPagamentoCartao;
import parking.api.RequisicaoPagamentoCupom;
import parking.api.RequisicaoPagamentoPix;
import parking.api.RequisicaoPagamentoSemCartao;
import parking.api.TicketRequest;
import parking.api.TicketRequestTask;

import parking.ticket.CardDialogListener;
import parking.ticket.CardPaymentActivity;
import parking.ticket.CardSecurityCodeDialog;
import parking.ticket.PaymentAsyncTask;
import parking.ticket.TarefaPagamento;
import parking.ticket.WpsCancelListener;

/**
 * Screen controller for paying a WPS parking ticket. Views such as formLayout, savedCardLayout,
 * documentInput, errorLayout and progressDialog are not declared here and so are inherited from
 * CardPaymentActivity. As RequestListener it receives every request result, and as
 * CardDialogListener it receives the security code typed for a saved card.
 */
public class PagarTicketWPSActivity extends CardPaymentActivity implements
        RequestListener, CardDialogListener {

	public static final int CODIGO_ZERO = 0;

	/**
	 * Current ticket being shown and paid. consultarTicket replaces it with a bare ticket before
	 * each query, and onSuccess replaces it with the server's answer. Amounts are compared by
	 * subtraction, so valorTotal - valorPago is the balance still due and valorBase - valorTotal
	 * is the discount.
	 */
	public ParkingTicket2 ticket;
	public AlertDialog2 dialogo;
	public ControleValorAPagarView controleValorAPagar;
	public View infoPlacaConsultada;
	public TextView textoPlaca;
	public ImageView imagemPoweredBy;
	/**
	 * Kept in a field so onDestroy can cancel the request if the screen goes away first.
	 */
	public RequisicaoPagamentoCartao tarefaPagamentoCartao;
	public RequisicaoPagamentoPix tarefaPagamentoPix;
	/**
	 * Authorization code reported to the WPS listener on success; onError resets it to an empty
	 * string, and it is filled from the card request or from the coupon request's codigoCupom.
	 */
	public String codigoAutorizacao;
	/**
	 * Last ticket query started by consultarTicket, kept so onDestroy can cancel it.
	 */
	public TicketRequest tarefaConsultaTicket;
	/**
	 * Brand of the saved card, read from preferences by carregarCartaoSalvo and handed to the
	 * security code dialog and to RequisicaoPagamentoCupom.
	 */
	public String bandeiraCartao;
	/**
	 * Saved-card payment request started by enviarPagamentoCartao, cancelled in onDestroy.
	 */
	public RequisicaoPagamentoCupom tarefaPagamentoCupom;
	public LinearLayout layoutBotoesPagamento;
	public EditText campoDocumentoPix;
	public LinearLayout layoutFormularioCartao;
	public LinearLayout layoutFormularioPix;
	public TextView textoErrosPix;
	public LinearLayout layoutErrosPix;

	/**
	 * True when a coupon discount could not be applied. While set, the minimum-payment rule is
	 * skipped in atualizarTela and pagarComCartao, and consultarTicket does not carry the coupon's
	 * promotion. It is cleared when a coupon is added or removed and when request 108 returns.
	 */
	public boolean erroAoAplicarDesconto;
	public String mensagemErroDesconto;
	/**
	 * Set by fecharBanner; once true, atualizarTela keeps the discount banner hidden for the rest
	 * of this activity's life.
	 */
	public boolean bannerFechado;
	public RelativeLayout bannerDescontos;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both early returns leave every view field unbound, so no later method may run in that
		// case.
		Intent intent = getIntent();
        if (intent == null) {
            return;
        }

		ticket = (ParkingTicket2) intent.getExtras().getParcelable("ticket");

		// The launching screen can forward a failed discount, which is shown in the amount control
		// right after the views are bound.
		erroAoAplicarDesconto = intent.getBooleanExtra("erroAoAplicarDesconto", false);
		mensagemErroDesconto = intent.getStringExtra("mensagemErroAoAplicarDesconto");

        if (ticket == null) {
            return;
        }

		layoutBotoesPagamento = (LinearLayout) findViewById(R.id.pagamento_wraper_botoes_formulario);
		imagemPoweredBy = (ImageView) findViewById(R.id.poweredbyView);

		if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
			imagemPoweredBy.setVisibility(View.GONE);
		}

		bandeiraCartao = "";
		textoPlaca = (TextView) findViewById(R.id.placa_consultada);
		infoPlacaConsultada = findViewById(R.id.info_placa_consultada);
		layoutFormularioCartao = (LinearLayout) findViewById(R.id.pagamento_formulario);

		textoErrosPix = (TextView) findViewById(R.id.pagamento_texto_erros_pix);
		layoutErrosPix = (LinearLayout) findViewById(R.id.pagamento_layout_erros_pix);
		campoDocumentoPix = (EditText) findViewById(R.id.pagamento_documento_pix);
		layoutFormularioPix = (LinearLayout) findViewById(R.id.pagamento_formulario_pix);


		controleValorAPagar = (ControleValorAPagarView) findViewById(R.id.valor_a_pagar_view);

		if (erroAoAplicarDesconto) {
			controleValorAPagar.aplicarCupom(mensagemErroDesconto,
					new MensagemDescontoClickListener(this, mensagemErroDesconto));
		}

		// Coupon entry is visible only when the framework reports coupon addition as enabled;
		// removerCupom repeats this check.
		if (MBFrameworkEstacionamento.getInstance(this).isAdicaoCupomAtivado()) {
			controleValorAPagar.layoutAdicionarCupom.setVisibility(View.VISIBLE);
		} else {
			controleValorAPagar.layoutAdicionarCupom.setVisibility(View.GONE);
		}

		setupBrandAdapter();
		// Runs last because it reads every view field bound above and the ticket read from the
		// intent.
		atualizarTela();
	}

	/**
	 * Click handler that opens the coupon list. A pending discount error is cleared first, with an
	 * empty message and listener, so the amount control no longer shows the old failure.
	 */
	public void adicionarCupom(View v) {
		if (erroAoAplicarDesconto) {
			erroAoAplicarDesconto = false;
			controleValorAPagar.aplicarCupom(
					"",
					new MensagemDescontoClickListener(this, "")
			);
		}

		// Analytics event for viewing the list of items, typed as parking coupons, sent through
		// AnalyticsHelper.
		GeofenceHelper evento = new GeofenceHelper(
				R.string.mb_fb_cat_estacionamento,
				this,
				"ver_lista_de_itens"
		);

		evento.putItemType(R.string.mb_fb_item_tipo_cupons_estacionamento);

		AnalyticsHelper.enviarEvento(this, evento);

		getString(R.string.mb_ga_pagar_estacionamento);
		getString(R.string.mb_ga_exibir_cupons_estacionamento);
		TextBuilder.criar("").append(ticket.numeroTicket);

		AnalyticsTracker.rastrear(this);

		// The progress dialog is cancelable here, unlike in the payment flows; WpsCancelListener
		// receives the task so that cancelling the dialog can act on it. The task starts only
		// after the dialog is shown.
		PaymentAsyncTask tarefa = new PaymentAsyncTask(1, this);
		progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
		progressDialog.setMessage(getString(R.string.mb_carregando));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new WpsCancelListener(this, tarefa));
		progressDialog.show();
		tarefa.execute();
	}

	// Chamado quando o cartão salvo é apagado.
	@Override
	public final void loadPaymentData() {
		// Deletes the saved card for the current client code and switches the layout back to
		// new-card entry, with the option to save the card shown again.
		CartaoStorage.apagarCartao(this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
		savedCardLayout.setVisibility(View.GONE);
		noCardLayout.setVisibility(View.VISIBLE);
		saveCardCheckBox.setVisibility(View.VISIBLE);

		// Reports the deletion as an analytics event typed as a credit card.
		AnalyticsHelper.enviarEvento(this,
				AnalyticsHelper.criarEvento(this, R.string.mb_fb_item_tipo_cartao_de_credito));

		getString(R.string.mb_ga_pagar_estacionamento);
		getString(R.string.mb_ga_cartao_credito_estacionamento_apagado);
		TextBuilder.criar("").append(ticket.numeroTicket);

		AnalyticsTracker.rastrear(this);
	}

	/**
	 * Click handler that drops the applied coupon and promotion. The promotion id, coupon id and
	 * plate are read for analytics before consultarTicket(true) clears the coupon in the
	 * singleton; in the other order the coupon id would already be null.
	 */
	public void removerCupom(View v) {
		Promotion promocao = ticket.promocao;
		String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;

		String cupom = null;

		if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
			cupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
		}

		String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();

		GeofenceHelper evento = AnalyticsHelper.criarEvento(
				this,
				R.string.mb_fb_item_tipo_cupom_estacionamento
		);

		evento.putTicket(ticket.numeroTicket);

		if (idPromocao != null) {
			evento.putPromotionId(idPromocao);
		}

		evento.putCouponId(cupom);
		evento.putPlate(placa);

		AnalyticsHelper.enviarEvento(this, evento);

		getString(R.string.mb_ga_pagar_estacionamento);
		getString(R.string.mb_ga_remover_cupom_estacionamento);
		TextBuilder.criar("").append(ticket.numeroTicket);

		AnalyticsTracker.rastrear(this);

		// Restores coupon entry per the feature flag, clears the discount error, and then
		// re-queries the ticket with the discount removed.
		if (MBFrameworkEstacionamento.getInstance(this).isAdicaoCupomAtivado()) {
			controleValorAPagar.layoutAdicionarCupom.setVisibility(View.VISIBLE);
		} else {
			controleValorAPagar.layoutAdicionarCupom.setVisibility(View.GONE);
		}
		erroAoAplicarDesconto = false;
		controleValorAPagar.aplicarCupom("", new MensagemDescontoClickListener(this, ""));
		consultarTicket(true);
	}

	/**
	 * Redraws the whole screen from the ticket. Later steps override earlier visibility choices,
	 * so the order matters: payment methods first, then the banner, the amount control, the
	 * zero-balance case, the minimum-payment rule and the fare-change exemption, and finally the
	 * saved card panel.
	 */
	public final void atualizarTela() {

		// Sets the default visibility of the card form, Pix form and buttons from the allowed
		// payment methods; the checks below may hide them again.
		atualizarMeiosPagamento();

		ticketNumberText.setText(ticket.numeroTicket);

		// The entry text view shows the formatted dataSaida, and only when the ticket has one.
		if (ticket.dataSaida != null)
			entryText.setText(SessionManager.formatarData(ticket.dataSaida));

		bannerDescontos = (RelativeLayout) findViewById(R.id.banner_descontos_estacionamento_include);
		bannerDescontos.setOnClickListener(new ClickDispatcher(1, this));

		// With a WPS listener present, its text replaces the banner description; an empty answer
		// keeps the layout's own text.
		if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
			String textoBanner = MBFrameworkEstacionamento.getInstance(this).getWPSListener().textoBannerPromocoesDisponiveis(
					getTicketNumber(),
					MBFrameworkEstacionamento.getInstance(this).getMBGaragemWPS().getGaragemId(),
					MBFrameworkEstacionamento.getInstance(this).getPlaca()
			);
			if (!textoBanner.isEmpty()) {
				((TextView) findViewById(R.id.descricao_promo_estacionamento)).setText(textoBanner);
			}
		}

		// O banner de descontos só aparece quando não há cupom aplicado e ainda há valor a pagar.
		if (!bannerFechado
				&& MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() == null
				&& ticket.promocaoAtiva
				&& ticket.valorTotal - ticket.valorPago > 0
				) {

			Promotion promocao = ticket.promocao;

			// Hides the banner when the ticket's promotion has a nonzero systemId and either that
			// id is negative, or there is no discount error and the promotion already changed the
			// price or is of type MUDANCA_TARIFA. Example: systemId 5, valorBase 1000, valorTotal
			// 800, no error gives hidden; systemId 5 with base and total both 1000 and another
			// type gives visible; a null promotion or systemId 0 gives visible.
			if (
					promocao != null
					&& promocao.systemId != 0
					&& (
					promocao.systemId <= 0
							|| ((ticket.valorBase != ticket.valorTotal
									|| promocao.promotionType.equals("MUDANCA_TARIFA"))
									&& !erroAoAplicarDesconto))) {
				bannerDescontos.setVisibility(View.GONE);
			} else {
				bannerDescontos.setVisibility(View.VISIBLE);
			}
		} else {
			bannerDescontos.setVisibility(View.GONE);
		}

		// The amount control receives the ticket, the applied coupon (possibly null) and the error
		// flag, and draws the values itself.
		controleValorAPagar.atualizarValores(
				ticket,
				MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(),
				erroAoAplicarDesconto
		);

		// Nothing left to pay: both payment forms and the separator between them are hidden.
		if ((ticket.valorTotal - ticket.valorPago) <= 0) {
			formLayout.setVisibility(View.GONE);
			layoutFormularioPix.setVisibility(View.GONE);
			findViewById(R.id.layout_ou).setVisibility(View.GONE);

			// Discount is (valorBase - valorPago) - (valorTotal - valorPago), which equals
			// valorBase - valorTotal, shifted two decimal places left. Example: base 1500, total 0
			// gives 15.00 and the pay buttons stay visible to confirm a fully discounted ticket;
			// base equal to total gives zero and the buttons are hidden.
			BigDecimal valorDesconto = new BigDecimal((ticket.valorBase - ticket.valorPago) - (ticket.valorTotal - ticket.valorPago))
					.movePointLeft(2);

			if (valorDesconto != null && valorDesconto.compareTo(BigDecimal.ZERO) != 0) {
				layoutBotoesPagamento.setVisibility(View.VISIBLE);
			} else {
				layoutBotoesPagamento.setVisibility(View.GONE);
			}
		}
		else
			atualizarMeiosPagamento();

		// The plate line uses mb_placa_associada when the session has no plate (the plate came
		// with the ticket) and mb_consulta_placa when the user queried by plate.
		if (ticket.placa != null && !ticket.placa.isEmpty()) {
			infoPlacaConsultada.setVisibility(View.VISIBLE);
			if (MBFrameworkEstacionamento.getInstance(this).getPlaca() == null) {
				textoPlaca.setText(getString(R.string.mb_placa_associada, ticket.placa));

			} else {
				textoPlaca.setText(getString(R.string.mb_consulta_placa, ticket.placa));

			}
		} else {
			infoPlacaConsultada.setVisibility(View.GONE);
		}

		// Minimum-payment rule: with no discount error, a configured minimum above zero, a
		// positive balance below that minimum and a coupon or promotion present, the minimum is
		// shown and only the pay buttons remain. Example: minimum 500, total 1200, paid 800 gives
		// a balance of 400, so the rule applies. pagarComCartao checks the same condition to send
		// a payment without a card.
		if (!erroAoAplicarDesconto) {
			if (MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS() > 0) {
				if (ticket.valorTotal - ticket.valorPago > 0 && (ticket.valorTotal - ticket.valorPago) < MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS()) {
					if ((MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null || ticket.promocao != null)) {
						controleValorAPagar.mostrarValorMinimo(ticket, MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado());
						layoutFormularioPix.setVisibility(View.GONE);
						findViewById(R.id.layout_ou).setVisibility(View.GONE);
						formLayout.setVisibility(View.GONE);
						layoutBotoesPagamento.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// For a MUDANCA_TARIFA promotion that brings the balance to exactly zero, the WPS listener
		// decides whether the pay buttons appear so the exemption under the new fare can still be
		// submitted.
		if (ticket.promocao != null && ticket.promocao.promotionType.equals("MUDANCA_TARIFA")) {
			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				if ((ticket.valorTotal - ticket.valorPago) == 0) {
					if (MBFrameworkEstacionamento.getInstance(this).getWPSListener().deveRealizarPagamentoComIsencaoNaNovaTabela(
							getTicketNumber(),
							MBFrameworkEstacionamento.getInstance(this).getMBGaragemWPS().getGaragemId(),
							ticket.promocao != null ? ticket.promocao.systemId : 0,
							MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
							MBFrameworkEstacionamento.getInstance(this).getPlaca())) {
						layoutBotoesPagamento.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// Reloads the saved card into the ticket before testing it, so whatever card data the
		// ticket carried is overwritten by the preferences.
		carregarCartaoSalvo();

		// The saved card panel replaces the new-card form only when both the encrypted and masked
		// values are non-empty.
		if (!ticket.cartaoCriptografado.equalsIgnoreCase("") && !ticket.cartaoMascarado.equalsIgnoreCase("")) {
			// Exibe o painel com as informações do cartão salvo.
			savedCardLayout.setVisibility(View.VISIBLE);
			noCardLayout.setVisibility(View.GONE);
			saveCardCheckBox.setVisibility(View.GONE);


			maskedCardNumberInput.setText(ticket.cartaoMascarado);
		}
	}

	/**
	 * Shows only the payment forms allowed by the session's list. An empty list leaves all
	 * visibility unchanged; otherwise everything is hidden and then each card entry reveals the
	 * card form and buttons, and each Pix entry reveals the Pix form and focuses its document
	 * field.
	 */
	public final void atualizarMeiosPagamento() {
		if (!EstacionamentoSessionStore.getMeiosPagamento(this).isEmpty()) {
			ArrayList<MBMeioPagamento> meiosPagamentoPermitidos =
					EstacionamentoSessionStore.getMeiosPagamento(this);
			layoutBotoesPagamento.setVisibility(View.GONE);
			layoutFormularioCartao.setVisibility(View.GONE);
			layoutFormularioPix.setVisibility(View.GONE);
			findViewById(R.id.layout_ou).setVisibility(View.GONE);
			for (MBMeioPagamento meioPagamento : meiosPagamentoPermitidos) {
				if (meioPagamento.getTipo().equals(PaymentType.MBTipoPagamentoCartao)) {
					layoutFormularioCartao.setVisibility(View.VISIBLE);
					layoutBotoesPagamento.setVisibility(View.VISIBLE);
				}
				if (meioPagamento.getTipo().equals(PaymentType.MBTipoPagamentoPix)) {
					layoutFormularioPix.setVisibility(View.VISIBLE);
					campoDocumentoPix.requestFocus();
				}
			}
			// The separator between the two forms is shown only when the list has exactly two
			// entries; the check counts entries, not distinct types.
			if (meiosPagamentoPermitidos.size() == 2) {
				findViewById(R.id.layout_ou).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Request 108 returns an updated ticket: the discount error is cleared and the screen
			// is redrawn from that ticket.
			case 108:
				if (resultCode == RESULT_OK) {
					erroAoAplicarDesconto = false;
					ticket = (ParkingTicket2) data.getParcelableExtra("ticket");
					atualizarTela();
				}
				break;
			// Request 109 returns the chosen coupon. It is stored in the singleton first, because
			// consultarTicket(false) reads the coupon's promotion from there for the re-query.
			case 109:
				if (resultCode == RESULT_OK) {
					MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS) data.getParcelableExtra("cupom");
					MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(cupom);
					consultarTicket(false);
				}
				break;
			// Request 110 comes back from the Pix screen opened in onSuccess. RESULT_OK clears the
			// coupon and closes this screen; any other result with data re-queries the ticket and
			// lets ReconsultaTicketListener handle it with the Pix type, transaction and receipt.
			case 110:
				if (resultCode == RESULT_OK) {
					MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);
					finish();
					break;
				}

	            if (data != null) {
	                ParkingReceipt comprovante = (ParkingReceipt) data.getParcelableExtra("recibo");
	                TransacaoPix transacao = (TransacaoPix) data.getParcelableExtra("transacao_pix");

	                String sucesso = getString(R.string.mb_ticket_pago_com_sucesso);

	                progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
	                progressDialog.setMessage(getString(R.string.mb_consultando));
	                progressDialog.setIndeterminate(true);
	                // Not cancelable, so the user waits for the re-query to finish.
	                progressDialog.setCancelable(false);
	                progressDialog.show();

	                TicketRequest request = new TicketRequest(this, new ReconsultaTicketListener(this, sucesso, PaymentType.MBTipoPagamentoPix, transacao, comprovante, null), ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
	                request.executar();
	            }
				break;
			default:
				break;
		}
	}

	@Override
	public final int getLayoutId() {

		return R.layout.mb_pagar_ticket_estacionamento_wps;
	}


	/**
	 * Click handler for the banner's close control; the flag keeps atualizarTela from showing it
	 * again.
	 */
	public void fecharBanner(View v) {
		bannerDescontos.setVisibility(View.GONE);
		bannerFechado = true;
	}

	@Override
	public final boolean isSecurityCodeRequired() {

		if (ticket != null) {
			return ticket.exigeCodigoSeguranca;
		}

		return true;
	}

	@Override
	public final void onConfirm(CardSecurityCodeDialog dialog) {
		if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
			TarefaPagamento tarefa = new TarefaPagamento(this, dialog.securityCode);
			progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
			progressDialog.setMessage(getString(R.string.mb_carregando));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			tarefa.execute(MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), PaymentType.MBTipoPagamentoCartao);
		} else {
			enviarPagamentoCartao(dialog.securityCode);
		}
	}

	/**
	 * Pays with the saved card through RequisicaoPagamentoCupom, which receives the saved brand,
	 * the typed security code, the client code, the document and the trimmed holder name; the
	 * result arrives in onSuccess or onError.
	 */
	public final void enviarPagamentoCartao(String securityCode) {
		progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
		progressDialog.setMessage(getString(R.string.mb_enviando));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		errorLayout.setVisibility(View.GONE);

		String document = documentInput.getText().toString();

		// An empty document field is sent as "0".
		if (documentInput.length() == 0) {
			document = "0";
		}


		tarefaPagamentoCupom = new RequisicaoPagamentoCupom(
				this, this, ticket, bandeiraCartao,
				securityCode,
				MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(),
				document,
				nameInput.getText().toString().trim()
		);

		tarefaPagamentoCupom.executar();

	}

	@Override
	public final void refreshCardFields() {

		// Nenhuma ação aqui.
	}

	// Lê das preferências do cliente o cartão salvo e sua bandeira.
	public final void carregarCartaoSalvo() {
		// The preferences file name is "CARTAOWPS" plus the client code; the encrypted card and
		// the brand come directly from it, and the masked number comes through CartaoStorage.
		// Empty strings mean no saved card, which atualizarTela and pagar test for. onSuccess
		// writes the same keys when a card is saved.
		String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
		ticket.cartaoCriptografado = getSharedPreferences("CARTAOWPS" + codigoCliente, MODE_PRIVATE)
				.getString("CARTAOCRIPTOGRAFADO", "");
		ticket.cartaoMascarado = CartaoStorage.getCartaoMascarado(this,
				MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
		bandeiraCartao = getSharedPreferences("CARTAOWPS" + MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), MODE_PRIVATE)
				.getString("BANDEIRACARTAO", "");
	}

	/**
	 * Builds promotion analytics parameters through AnalyticsParams; when the ticket has no
	 * promotion it does nothing further.
	 */
	private void registrarPromocao() {
		MBFrameworkEstacionamento.getInstance(this).getPlaca();

		if (ticket.promocao != null) {
			StringBuilder builder = TextBuilder.criar("");
			AnalyticsParams.adicionarPromocao(ticket.promocao, builder);
		}
	}

	@Override
	public final void onSuccess(ConsultaResponse resposta) {
		// Results that arrive while the activity is finishing are dropped, so no view or dialog is
		// touched.
		if (isFinishing())
			return;

		// Assumes progressDialog was created, which every request start in this class does before
		// executing.
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		// Pix request accepted: the response holds the TransacaoPix, which receives the current
		// ticket before being passed on. The listener gets the balance valorTotal - valorPago and
		// the discount valorBase - valorTotal; example: base 1500, total 1000, paid 0 gives 1000
		// to charge and 500 discounted.
		if (resposta instanceof RequisicaoPagamentoPix) {
			TransacaoPix transacao = (TransacaoPix) resposta.dados;
			transacao.ticket = ticket;
			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				int id = (ticket.promocao != null) ? ticket.promocao.systemId : 0;

				String idCupomAplicado = null;
				String tituloCupomAplicado = null;

				if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
					idCupomAplicado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
					tituloCupomAplicado = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getTitulo();
				}

				MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoSolicitarPagamentoPixDoTicket(
						ticket.numeroTicket,
						MBFrameworkEstacionamento.getInstance(this).getPlaca(),
						transacao.idTransacao,
						transacao.qrCode,
						transacao.dataTransacao,
						ticket.dataSaida,
						id,
						idCupomAplicado,
						tituloCupomAplicado,
						ticket.valorTotal - ticket.valorPago,
						ticket.valorBase - ticket.valorTotal
				);

				MBCupomEstacionamentoWPS cupom =
						MBFrameworkEstacionamento.getInstance(this)
								.getCupomEstacionamentoWPSAplicado();

				String idPromocao = null;

				if (ticket.promocao != null) {
					idPromocao = String.valueOf(ticket.promocao.systemId);
				}

				String idCupom = cupom != null ? cupom.getIdCupom() : null;

				GeofenceHelper evento = new GeofenceHelper(
						R.string.mb_fb_cat_estacionamento,
						this,
						"solicitar_pgto_estac_pix_concluido"
				);

				evento.putTicket(ticket.numeroTicket);
				evento.putSuccess(true);

				if (idPromocao != null) {
					evento.putPromotionId(idPromocao);
				}

				evento.putCouponId(idCupom);
				evento.putPlate(MBFrameworkEstacionamento.getInstance(this).getPlaca());

				AnalyticsHelper.enviarEvento(this, evento);

				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_solicitou_pagamento_pix_com_sucesso);
				getString(R.string.mb_ga_label_pix);
				TextBuilder.criar("").append(ticket.numeroTicket);
				registrarPromocao();

				AnalyticsTracker.rastrear(this);

				startPaymentRequest(resposta, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
			}

			// The Pix screen opens with or without a WPS listener; its result comes back as
			// request 110.
			Intent intent = new Intent(getApplicationContext(), PagarTicketPixWPSActivity.class);
			intent.putExtra("transacao_pix", transacao);
			intent.putExtra("erroAoAplicarDesconto", erroAoAplicarDesconto);

			startActivityForResult(
					intent,
					110
			);
		} else if (resposta instanceof TicketRequest) {
			// Query result: the server's ticket replaces the current one but keeps the number the
			// user queried.
			ParkingTicket2 resultado = (ParkingTicket2) resposta.dados;

			resultado.numeroTicket = ticket.numeroTicket;
			ticket = resultado;

			MBCupomEstacionamentoWPS cupom =
					MBFrameworkEstacionamento.getInstance(this).
							getCupomEstacionamentoWPSAplicado();

			// The promotion title shown comes from the coupon's own promotion when both exist.
			if (cupom != null && cupom.getPromocaoDoCupomSeHouver() != null && ticket.promocao != null) {
				ticket.promocao.title = cupom.getPromocaoDoCupomSeHouver().title;
			}

			// A coupon is applied but the server answered with promotion systemId 0, so the
			// discount is marked as failed before the screen is redrawn.
			if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null
					&& ticket.promocao != null && ticket.promocao.systemId == 0) {
				erroAoAplicarDesconto = true;
			}

			atualizarTela();

			ParkingTicket2 ticketAtual = ticket;
			String numero = ticketAtual.numeroTicket;
			Promotion promocao = ticketAtual.promocao;
			String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
			AnalyticsHelper.enviarEvento(this, AnalyticsHelper.criarEventoResultado(
					R.string.mb_fb_cat_estacionamento,
					this,
					numero,
					idPromocao,
					cupom == null ? null : cupom.getIdCupom(),
					MBFrameworkEstacionamento.getInstance(this).getPlaca(),
					true)
			);

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			// Ticket status tracking runs only when a non-empty tracking id is configured.
			if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null
					&& !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
				new TicketRequestTask(this, resposta, "consulta_ticket",
						MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(),
						ticket.numeroTicket).executar();
			}

		} else {

			// Any other response type is a completed payment (card, saved card or no-card). The
			// server's error text is kept when present, otherwise a generic connection message is
			// set.
			ParkingTicket2 resultado = (ParkingTicket2) resposta.dados;

			String mensagemResultado = resultado.mensagemErro;

			if (mensagemResultado != null && !mensagemResultado.equalsIgnoreCase("")) {
				ticket.mensagemErro = resultado.mensagemErro;
			} else {
				ticket.mensagemErro = getString(R.string.mb_erro_conexao_inesperado);
			}

			// The last-query date is copied only when it is present and not at epoch zero.
			Date dataUltimaConsulta = resultado.dataUltimaConsulta;

			if (dataUltimaConsulta != null) {
				long time = dataUltimaConsulta.getTime();

				if (time != 0L) {
					ticket.dataUltimaConsulta = new Date(time);
				}
			}

			if (resultado.dataPagamento != null)
				ticket.setDataPagamento(resultado.dataPagamento.getTime());

			ticket.comprovante = resultado.comprovante;
			ticket.cartaoCriptografado = resultado.cartaoCriptografado;

			// The card is saved only for a new-card payment with the save box checked and a
			// non-empty encrypted card from the server. The keys match carregarCartaoSalvo, the
			// masked value is "XXXX-XXXX-XXXX-" plus the last digits, and commit writes
			// synchronously before the receipt screen opens.
			if (resposta instanceof RequisicaoPagamentoCartao
					&& saveCardCheckBox.isChecked()
					&& !ticket.cartaoCriptografado.equalsIgnoreCase("")) {
				ticket.cartaoCriptografado = resultado.cartaoCriptografado;

				String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
				String numeroCartao = cardNumberInput.getText().toString();
				String bandeira = getBrand();

				SharedPreferences.Editor editor = getSharedPreferences("CARTAOWPS" + codigoCliente, MODE_PRIVATE).edit();
				editor.putString("CARTAOCRIPTOGRAFADO", ticket.cartaoCriptografado);
				editor.putString("CARTAOMASCARADO", "XXXX-XXXX-XXXX-" + CartaoStorage.getUltimosDigitos(numeroCartao));
				editor.putString("BANDEIRACARTAO", bandeira);
				editor.commit();

				Promotion promocao = ticket.promocao;
				String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
				String cupom = null;

				if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
					cupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
				}

				GeofenceHelper evento = new GeofenceHelper(
						R.string.mb_fb_cat_estacionamento,
						this,
						"salvar_item"
				);

				evento.putItemType(R.string.mb_fb_item_tipo_cartao_de_credito);
				evento.putSuccess(true);

				if (idPromocao != null) {
					evento.putPromotionId(idPromocao);
				}

				evento.putCouponId(cupom);
				evento.putPlate(MBFrameworkEstacionamento.getInstance(this).getPlaca());

				AnalyticsHelper.enviarEvento(this, evento);

				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_cartao_gravado);
				TextBuilder.criar("").append(ticket.numeroTicket);
				registrarPromocao();

				AnalyticsTracker.rastrear(this);

				if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
					MBFrameworkEstacionamento.getInstance(this).getWPSListener().cartaoGravadoComBandeira(
							getBrand(),
							CartaoStorage.getUltimosDigitos(cardNumberInput.getText().toString()),
							MBFrameworkEstacionamento.getInstance(this).getPlaca()
					);
				}
			}

			// The authorization code comes from the card request, or the coupon code from the
			// saved-card request; other response types keep the current value.
			if (resposta instanceof RequisicaoPagamentoCartao) {
				codigoAutorizacao = ((RequisicaoPagamentoCartao) resposta).getCodigoAutorizacao();
			} else if (resposta instanceof RequisicaoPagamentoCupom) {
				codigoAutorizacao = ((RequisicaoPagamentoCupom) resposta).codigoCupom;
			}

			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				MBCupomEstacionamentoWPS cupom =
						MBFrameworkEstacionamento.getInstance(this)
								.getCupomEstacionamentoWPSAplicado();
				String idCupom = cupom == null ? null : cupom.getIdCupom();

				// Reports the success to the WPS listener. The discount argument reduces to
				// valorBase - valorTotal; example: base 1500, paid 200, total 1000 gives 800
				// charged and 500 discounted. The payment type passed is card for every response
				// in this branch.
				MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoRealizarPagamento(
						SessionManager.formatarData(ticket.dataEntrada),
						ticket.numeroTicket,
						SessionManager.formatarData(ticket.dataPagamento),
						ticket.valorTotal - ticket.valorPago,
						ticket.valorBase - ticket.valorPago - (ticket.valorTotal - ticket.valorPago),
						null,
						null,
						codigoAutorizacao,
						ticket.comprovante,
						String.valueOf(ticket.numeroTransacao),
						ticket.promocao != null ? ticket.promocao.systemId : 0,
						idCupom,
						MBFrameworkEstacionamento.getInstance(this).getPlaca(),
						MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(),
						PaymentType.MBTipoPagamentoCartao
				);
			}

			Promotion promocao = ticket.promocao;
			String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
			String cupom = null;

			if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
				cupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
			}

			String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();
			int valorMinimo = MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS();

			GeofenceHelper evento = AnalyticsHelper.criarEventoPagamento(
					this,
					true,
					ticket.numeroTicket
			);

			if (idPromocao != null) {
				evento.putPromotionId(idPromocao);
			}

			evento.putCouponId(cupom);
			evento.putPlate(placa);

			// The minimum payment value goes into the event's bundle only when a minimum is
			// configured.
			if (valorMinimo > 0) {
				((Bundle) evento.obj3).putInt("valor_minimo", valorMinimo);
			}

			AnalyticsHelper.enviarEvento(this, evento);

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_pagamento_realizado_com_sucesso);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			// The coupon is cleared after the payment is reported so it is not carried into the
			// next ticket; then the receipt screen opens with the paid ticket and this screen
			// closes.
			startPaymentRequest(resposta, false, null, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
			MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);

			Intent intent = new Intent(
					getApplicationContext(),
					ComprovantePagamentoEstacionamentoActivity.class
			);
			intent.putExtra(
					"ticket",
					ticket
			);

			startActivity(intent);
			finish();

		}
	}

	@Override
	public final void onError(ConsultaResponse resposta) {
		if (isFinishing())
			return;

		// Cleared first so a failure never reports an older authorization code.
		codigoAutorizacao = "";

		if (resposta instanceof RequisicaoPagamentoPix) {
			String mensagemErro = getString(R.string.mb_erro_conexao_inesperado);

			// The server's message wins over the generic connection text whenever it is non-empty.
			if (!resposta.erro.getMensagem().equalsIgnoreCase("")) {
				mensagemErro = resposta.erro.getMensagem();
			}

			// Return code 49 hands control to PaymentsMadeRequest with
			// PagamentoPixPendenteListener and returns before dismissing the progress dialog or
			// showing any error here.
			if (((RequisicaoPagamentoPix) resposta).codigoRetorno == 49) {
				new PaymentsMadeRequest(this, new PagamentoPixPendenteListener(
						this,
						mensagemErro
						), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()).executar();
				return;
			}

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			showErrorMessageDialog(this, mensagemErro);

			MBCupomEstacionamentoWPS cupom =
					MBFrameworkEstacionamento.getInstance(this)
							.getCupomEstacionamentoWPSAplicado();

			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				String idCupom = null;

				if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
					idCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
				}

				MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoSolicitarPagamentoPixDoTicket(
						ticket.numeroTicket,
						mensagemErro,
						idCupom,
						MBFrameworkEstacionamento.getInstance(this).getPlaca()
				);
			}

			Promotion promocao = ticket.promocao;
			String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
			String idCupom = cupom == null ? null : cupom.getIdCupom();
			String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();

			GeofenceHelper evento = new GeofenceHelper(
					R.string.mb_fb_cat_estacionamento,
					this,
					"solicitar_pgto_estac_pix_concluido"
			);

			evento.putTicket(ticket.numeroTicket);
			evento.putSuccess(false);

			if (idPromocao != null) {
				evento.putPromotionId(idPromocao);
			}

			evento.putCouponId(idCupom);
			evento.putPlate(placa);

			AnalyticsHelper.enviarEvento(this, evento);

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_erro_ao_solicitar_pagamento_pix);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			startPaymentRequest(resposta, false, mensagemErro, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

		} else if (resposta instanceof TicketRequest) {

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			String mensagemErro;

			if (resposta.erro.codigo == -1003) {
				erroAoAplicarDesconto = true;
				consultarTicket(false);

				mensagemErro =
						resposta.erro.getMensagem();
				controleValorAPagar.aplicarCupom(
						mensagemErro, new MensagemDescontoClickListener(this, mensagemErro));

				ParkingTicket2 ticketAtual = ticket;
				String numero = ticketAtual.numeroTicket;
				Promotion promocao = ticketAtual.promocao;
				String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
				AnalyticsHelper.enviarEvento(this, AnalyticsHelper.criarEventoResultado(
						R.string.mb_fb_cat_estacionamento,
						this,
						numero,
						idPromocao,
						MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
						mensagemErro,
						false
				));

				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_erro_ao_consultar_ticket);
				TextBuilder.criar("").append(ticket.numeroTicket);
				registrarPromocao();

				AnalyticsTracker.rastrear(this);
			} else {
				// Any other code clears the coupon and restores the ticket from the launching
				// intent. The message depends on whether the remove-coupon layout was visible,
				// that is whether the failed query was removing or applying a coupon.
				MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);

				if (getIntent() != null) {
					ticket = (ParkingTicket2) getIntent().getExtras().getParcelable("ticket");
				}

				String mensagemErroRemocao =
						controleValorAPagar.layoutRemoverCupom.getVisibility() == View.VISIBLE ?
								getString(R.string.mb_erro_conexao_remover_cupom) :
								getString(R.string.mb_erro_conexao_aplicar_cupom);
				showErrorMessageDialog(this, mensagemErroRemocao);

				mensagemErro = mensagemErroRemocao;

				if (!resposta.erro.getMensagem().equalsIgnoreCase("")) {
					mensagemErro = resposta.erro.getMensagem();
				}

				ParkingTicket2 ticketAtual = ticket;
				String numero = ticketAtual.numeroTicket;
				Promotion promocao = ticketAtual.promocao;
				String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
				AnalyticsHelper.enviarEvento(this, AnalyticsHelper.criarEventoResultado(
						R.string.mb_fb_cat_estacionamento,
						this,
						numero,
						idPromocao,
						MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null ? MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom() : null,
						mensagemErro,
						false
				));

				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_erro_ao_consultar_ticket);
				TextBuilder.criar("").append(ticket.numeroTicket);
				registrarPromocao();

				AnalyticsTracker.rastrear(this);
			}

			if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null
					&& !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
				// The tracking message prefers the server's text and falls back to the message
				// chosen above.
				String mensagemRastreamento = resposta.erro.getMensagem();

				if (mensagemRastreamento.equalsIgnoreCase("")) {
					mensagemRastreamento = mensagemErro;
				}

				TicketRequestTask mbTicketStatus =
						new TicketRequestTask(this, resposta, "consulta_ticket",
								MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(),
								TextBuilder.criar("").append(ticket.numeroTicket).toString());
				mbTicketStatus.mostrarErro = true;
				mbTicketStatus.mensagemErro = mensagemRastreamento;
				mbTicketStatus.detalhes = resposta.getDetalhes();
				mbTicketStatus.executar();
			}

		} else {
			// Payment failure for any other response type; the server's message replaces the
			// generic payment error when non-empty.
			final String erroAoPagarDialogoMensagem = getString(R.string.mb_erro_conexao_pagar_ticket);

			String mensagemErro = erroAoPagarDialogoMensagem;

			if (!resposta.erro.getMensagem().equalsIgnoreCase("")) {
				mensagemErro = resposta.erro.getMensagem();
			}

			RequisicaoPagamentoCartao requisicaoCartao = resposta instanceof RequisicaoPagamentoCartao
					? (RequisicaoPagamentoCartao) resposta : null;

			// Return code 49 on a PagamentoWps response takes the same path as the Pix case:
			// PaymentsMadeRequest with PagamentoPixPendenteListener, then return.
			if (resposta instanceof PagamentoWps && ((PagamentoWps) resposta).codigoRetorno == 49) {
				new PaymentsMadeRequest(this, new PagamentoPixPendenteListener(
						this,
						mensagemErro
						), MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()).executar();
				return;
			}

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			String idCupom = null;

			if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
				idCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
			}

			// Code -422 sends a failure event with the message, notifies the WPS listener, records
			// the payment request and shows the server's message, then returns without re-querying
			// the ticket.
			if (resposta.erro.codigo == -422) {
				Promotion promocao = ticket.promocao;
				String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
				String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();
				int valorMinimo = MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS();
				GeofenceHelper evento = AnalyticsHelper.criarEventoPagamento(
						this,
						false,
						ticket.numeroTicket
				);

				if (idPromocao != null) {
					evento.putPromotionId(idPromocao);
				}

				evento.putCouponId(idCupom);
				evento.putPlate(placa);

				if (valorMinimo > 0) {
					((Bundle) evento.obj3).putInt("valor_minimo", valorMinimo);
				}

				evento.putMessage(mensagemErro);

				AnalyticsHelper.enviarEvento(this, evento);

				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_erro_ao_validar_pagamento);
				TextBuilder.criar("").append(ticket.numeroTicket);
				registrarPromocao();

				AnalyticsTracker.rastrear(this);

				if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
					MBCupomEstacionamentoWPS cupom =
							MBFrameworkEstacionamento.getInstance(this)
									.getCupomEstacionamentoWPSAplicado();

					idCupom = cupom != null ? cupom.getIdCupom() : null;

					MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoRealizarPagamento(
							ticket.numeroTicket,
							resposta.erro.getMensagem(),
							idCupom,
							MBFrameworkEstacionamento.getInstance(this).getPlaca(),
							MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(),
							PaymentType.MBTipoPagamentoCartao
					);
				}

				startPaymentRequest(resposta, true, mensagemErro, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

				showErrorMessageDialog(this, resposta.erro.getMensagem());
				return;
			} else {
				// Every other code sends the failure event without a message, then falls through
				// to the shared handling below.
				Promotion promocao = ticket.promocao;
				String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
				String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();
				int valorMinimo = MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS();
				GeofenceHelper evento = AnalyticsHelper.criarEventoPagamento(
						this,
						false,
						ticket.numeroTicket
				);

				if (idPromocao != null) {
					evento.putPromotionId(idPromocao);
				}

				evento.putCouponId(idCupom);
				evento.putPlate(placa);

				if (valorMinimo > 0) {
					((Bundle) evento.obj3).putInt("valor_minimo", valorMinimo);
				}

				AnalyticsHelper.enviarEvento(this, evento);
			}

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_erro_ao_pagar);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				MBCupomEstacionamentoWPS cupom =
						MBFrameworkEstacionamento.getInstance(this)
								.getCupomEstacionamentoWPSAplicado();

				idCupom = cupom != null ? cupom.getIdCupom() : null;

				MBFrameworkEstacionamento.getInstance(this).getWPSListener().erroAoRealizarPagamento(
						ticket.numeroTicket,
						mensagemErro,
						idCupom,
						MBFrameworkEstacionamento.getInstance(this).getPlaca(),
						MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS(),
						PaymentType.MBTipoPagamentoCartao
				);
			}

			if (resposta instanceof RequisicaoPagamentoCartao) {
				codigoAutorizacao = requisicaoCartao.getCodigoAutorizacao();
			} else if (resposta instanceof RequisicaoPagamentoCupom) {
				codigoAutorizacao = ((RequisicaoPagamentoCupom) resposta).codigoCupom;
			}

			// After recording the failure, the ticket is re-queried; ReconsultaTicketListener
			// receives both the paid-success text and the error text, so the outcome is decided
			// from the ticket's fresh state.
			startPaymentRequest(resposta, true, mensagemErro, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());

			String sucesso = getString(R.string.mb_ticket_pago_com_sucesso);
			String erroConsultar = getString(R.string.mb_erro_conexao_pagar_ticket_consultado);

			progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
			progressDialog.setMessage(getString(R.string.mb_consultando));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();

			TicketRequest request = new TicketRequest(this, new ReconsultaTicketListener(this, sucesso, PaymentType.MBTipoPagamentoCartao, null, null, erroConsultar), ticket, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
			request.executar();
		}
	}

	/**
	 * Replaces the ticket with a new one holding only the number and, optionally, a promotion,
	 * then queries it; the answer arrives in the TicketRequest branches of onSuccess or onError.
	 * With removerDesconto the promotion and the singleton's coupon are cleared; without it the
	 * coupon's promotion is carried only when there is no discount error.
	 */
	public final void consultarTicket(final boolean removerDesconto) {
		String numeroTicket = ticket.numeroTicket;
		ParkingTicket2 novoTicket = new ParkingTicket2();
		novoTicket.numeroTicket = numeroTicket;

		if (removerDesconto) {
			novoTicket.promocao = null;
			MBFrameworkEstacionamento.getInstance(this).setCupomEstacionamentoWPSAplicado(null);
		} else {
			if (!erroAoAplicarDesconto) {
				if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null && MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver() != null) {
					novoTicket.promocao = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getPromocaoDoCupomSeHouver();
				}
			}
		}

		ticket = novoTicket;

		String idPromocao = null;

		if (ticket.promocao != null) {
			idPromocao = String.valueOf(ticket.promocao.systemId);
		}

		String idCupom = null;

		if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
			idCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
		}

		String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();

		// Analytics ids are read after the swap, so they reflect the promotion actually being
		// queried.
		GeofenceHelper evento = AnalyticsHelper.criarEventoConsulta(
				this,
				ticket.numeroTicket
		);

		if (idPromocao != null) {
			evento.putPromotionId(idPromocao);
		}

		evento.putCouponId(idCupom);
		evento.putPlate(placa);

		AnalyticsHelper.enviarEvento(this, evento);

		getString(R.string.mb_ga_pagar_estacionamento);
		getString(R.string.mb_ga_consultar_ticket);
		TextBuilder.criar("").append(ticket.numeroTicket);
		registrarPromocao();

		AnalyticsTracker.rastrear(this);

		progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
		progressDialog.setMessage(getString(R.string.mb_consultando));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The query always uses this activity as its listener and the fresh ticket built above.
		tarefaConsultaTicket = new TicketRequest(this, this, ticket,
				MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
		tarefaConsultaTicket.executar();
	}

	@Override
	public final void onDestroy() {

		// Pending requests are cancelled before the base class is destroyed; results that still
		// arrive are dropped by the isFinishing checks in the callbacks.
		if (tarefaPagamentoCartao != null) {
			tarefaPagamentoCartao.cancel(true);
			tarefaPagamentoCartao = null;
		}

		if (tarefaConsultaTicket != null) {
			tarefaConsultaTicket.cancel(true);
			tarefaConsultaTicket = null;
		}

		if (tarefaPagamentoCupom != null) {
			tarefaPagamentoCupom.cancel(true);
			tarefaPagamentoCupom = null;
		}

		if (dialogo != null && dialogo.isShowing()) {
			dialogo.fechar();
		}

		super.onDestroy();
	}

	@Override
	public final String getTicketNumber() {

		// Null when no ticket was read from the intent.
		if (ticket != null) {
			return ticket.numeroTicket;
		}

		return null;
	}

	/**
	 * Pay button handler. It hides the keyboard, reloads the saved card and clears errorMessage
	 * before validating, so only messages from this run are shown.
	 */
	public void pagar(View v) {

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				v.getWindowToken(), 0);

		carregarCartaoSalvo();

		errorLayout.setVisibility(View.GONE);
		errorMessage = "";

		// Validation runs only when a balance is due; a true result from validateForm (checked
		// only without a saved card) or from checkDocument shows errorMessage and a warning. A
		// zero balance skips validation and goes straight to payment.
		if ((ticket.valorTotal - ticket.valorPago) > 0 && ((ticket.cartaoCriptografado.equalsIgnoreCase("") && validateForm()) || checkDocument(documentInput))) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(errorMessage);
			findViewById(R.id.scrollView).scrollTo(0, 0);
			showWarningDialog(PagarTicketWPSActivity.this, getString(R.string.mb_campos_cartao_vazios));
		} else {
			Promotion promocao = ticket.promocao;
			String idPromocao = promocao != null ? String.valueOf(promocao.systemId) : null;
			String idCupom = null;

			if (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null) {
				idCupom = MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado().getIdCupom();
			}

			GeofenceHelper evento = new GeofenceHelper(
					R.string.mb_fb_cat_estacionamento,
					this,
					"pagar_estacionamento_iniciado"
			);

			evento.putTicket(ticket.numeroTicket);
			evento.putPlate(MBFrameworkEstacionamento.getInstance(this).getPlaca());

			if (idPromocao != null) {
				evento.putPromotionId(idPromocao);
			}

			evento.putCouponId(idCupom);

			AnalyticsHelper.enviarEvento(this, evento);

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_pagar);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			// The saved card is used only when both its values are present and the card form is
			// visible; the flow then continues in onConfirm once the security code is typed.
			if (!ticket.cartaoCriptografado.equalsIgnoreCase("") && !ticket.cartaoMascarado.equalsIgnoreCase("") && formLayout.getVisibility() == View.VISIBLE) {
				// Utiliza o cartão salvo.
				CardSecurityCodeDialog cvc = new CardSecurityCodeDialog();
				cvc.bandeira = bandeiraCartao;
				cvc.show(getSupportFragmentManager(), "CodigoSegurancaDialogFragment");
			} else {
				// With a WPS listener, TarefaPagamento receives the coupon and the card type;
				// without one the payment is sent directly.
				if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
					TarefaPagamento tarefa = new TarefaPagamento(this);
					progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
					progressDialog.setMessage(getString(R.string.mb_carregando));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
					tarefa.execute(MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), PaymentType.MBTipoPagamentoCartao);
				} else {
					pagarComCartao();
				}
			}
		}
	}

	/**
	 * Sends the card payment. Under the same minimum-payment condition as atualizarTela it sends
	 * RequisicaoPagamentoSemCartao instead and returns; example: minimum 500 and a balance of 400
	 * with a promotion gives a payment without card data.
	 */
	public final void pagarComCartao() {
		if (!erroAoAplicarDesconto
				&& MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS() > 0) {
			if (ticket.valorTotal - ticket.valorPago > 0
					&& (ticket.valorTotal - ticket.valorPago)
					< MBFrameworkEstacionamento.getInstance(this).getValorMinimoPagamentoComPromoWPS()
					&& (MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado() != null
					|| ticket.promocao != null)) {

				progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
				progressDialog.setMessage(getString(R.string.mb_enviando));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();

				errorLayout.setVisibility(View.GONE);

				new RequisicaoPagamentoSemCartao(
						this,
						this,
						ticket,
						MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()
				).executar();

				return;
			}
		}

		// Reloads the saved card so the ticket sent carries the current stored card.
		carregarCartaoSalvo();

		progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
		progressDialog.setMessage(getString(R.string.mb_enviando));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		errorLayout.setVisibility(View.GONE);

		String document = documentInput.getText().toString();

		if (documentInput.length() == 0) {
			document = "0";
		}

		String validade = "";
		String expiracao = expiryInput.getText().toString();

		// The expiry typed as "MM/yyyy" is sent as "MMyyyy", for example "07/2027" becomes
		// "072027"; text that does not parse leaves validade empty.
		try {
			Date data = new SimpleDateFormat("MM/yyyy").parse(expiracao);
			validade = new SimpleDateFormat("MMyyyy").format(data);
		} catch (ParseException e) {
			e.printStackTrace();

		}

		// The save choice is sent as 1 or 0.
		int salvar = 0;

		if (saveCardCheckBox.isChecked()) {
			salvar = 1;
		}

		tarefaPagamentoCartao =
				new RequisicaoPagamentoCartao(this, this, ticket,
						MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(),
						nameInput.getText().toString().trim())
		;

		// Card fields are filled only when the card form is visible; otherwise only an empty brand
		// is set on the request.
		if (formLayout.getVisibility() == View.VISIBLE) {
			tarefaPagamentoCartao.numeroCartao = cardNumberInput.getText().toString();
			tarefaPagamentoCartao.validade = validade;
			tarefaPagamentoCartao.codigoSeguranca = securityCodeInput.getText().toString();
			tarefaPagamentoCartao.documento = document;
			tarefaPagamentoCartao.salvarCartao = salvar;
			tarefaPagamentoCartao.bandeira = getBrand().toLowerCase();
		} else {
			tarefaPagamentoCartao.bandeira = "".toLowerCase();
		}

		tarefaPagamentoCartao.executar();
	}

	/**
	 * Pix button handler. A non-empty document for which checkDocument returns true shows
	 * errorMessage in the Pix error area; in every other case the Pix request starts, through
	 * TarefaPagamento when a WPS listener exists or through RequisicaoPagamentoPix otherwise.
	 */
	public void pagarComPix(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		layoutErrosPix.setVisibility(View.GONE);
		errorMessage = "";

		if (!(campoDocumentoPix.length() > 0)
				|| !checkDocument(campoDocumentoPix))
		{
			MBCupomEstacionamentoWPS cupom =
					MBFrameworkEstacionamento.getInstance(this)
							.getCupomEstacionamentoWPSAplicado();

			String idCupom = null;

			if (cupom != null) {
				idCupom = cupom.getIdCupom();
			}

			String idPromocao = null;

			if (ticket.promocao != null) {
				idPromocao = String.valueOf(ticket.promocao.systemId);
			}

			String placa = MBFrameworkEstacionamento.getInstance(this).getPlaca();

			GeofenceHelper evento = new GeofenceHelper(
					R.string.mb_fb_cat_estacionamento,
					this,
					"solicitar_pgto_estac_pix_iniciado"
			);

			evento.putTicket(ticket.numeroTicket);

			if (idPromocao != null) {
				evento.putPromotionId(idPromocao);
			}

			evento.putCouponId(idCupom);
			evento.putPlate(placa);

			AnalyticsHelper.enviarEvento(this, evento);

			getString(R.string.mb_ga_pagar_estacionamento);
			getString(R.string.mb_ga_solicitar_pagamento_com_pix);
			TextBuilder.criar("").append(ticket.numeroTicket);
			registrarPromocao();

			AnalyticsTracker.rastrear(this);

			if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
				TarefaPagamento tarefa = new TarefaPagamento(this);
				progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
				progressDialog.setMessage(getString(R.string.mb_carregando));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
				tarefa.execute(MBFrameworkEstacionamento.getInstance(this).getCupomEstacionamentoWPSAplicado(), PaymentType.MBTipoPagamentoPix);
			} else {
				progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
				progressDialog.setMessage(getString(R.string.mb_carregando));
				progressDialog.setCancelable(false);
				progressDialog.show();
                tarefaPagamentoPix = new RequisicaoPagamentoPix(this, this, ticket,
                        MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
                // The typed document is sent as is; the answer arrives in the Pix branch of
                // onSuccess or onError.
                tarefaPagamentoPix.documento = campoDocumentoPix.getText().toString();
                tarefaPagamentoPix.executar();
			}
		} else {
			layoutErrosPix.setVisibility(View.VISIBLE);
			textoErrosPix.setText(errorMessage);
			findViewById(R.id.scrollView).scrollTo(0, 0);
		}
	}

	@Override
	public final String[] getBrandOptions() {
		// Card brand names come from the mb_bandeiras_cartao string array resource.
		return getResources().getStringArray(R.array.mb_bandeiras_cartao);
	}
}
