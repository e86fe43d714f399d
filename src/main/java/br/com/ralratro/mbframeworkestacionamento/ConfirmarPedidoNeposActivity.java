/*
 * Shows a parking ticket's number, entry time and amount due, then waits until the payment is
 * confirmed or fails. onCreate reads the ticket and an optional integration id from the intent and
 * calls verificarPagamento. With no id, it first runs an OrderByMediaRequest lookup; onSuccess
 * takes the id from a recent transaction and calls verificarPagamento again, which then starts the
 * PollingTimer instead. A validation result with status 6 stores a receipt, reports success and
 * opens the receipt screen, while error codes 4, 7, 9, 11 and 12 stop polling and show an error.
 * onPause stops the timer, onResume restarts the check, and onDestroy cancels the tasks, the timer
 * and any open dialog.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backnav.AlertDialogBuilder;

import analytics.AnalyticsTracker;

import app.backnav.AlertDialog2;
import app.backnav.AlertParams;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsHelper;

import app.model2.ParkingValidation;
import app.model2.TicketInfo2;

import currency.CurrencyFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import parking.api.ConsultaResponse;
import parking.api.OrderByMediaRequest;
import parking.api.OrderValidationRequest;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;

import recibos.ArmazenamentoRecibos;

import session.SessionManager;

import text.TextBuilder;

import parking.ticket.BaseActivity;
import parking.ticket.ConfirmOrderDialogListener;
import parking.ticket.DialogCancelListener;
import parking.ticket.PollingTimer;

/**
 * Acts as the RequestListener for both request types it creates, so onSuccess and onError branch
 * on the concrete type of the response they receive.
 */
public class ConfirmarPedidoNeposActivity extends BaseActivity implements RequestListener {

	public static final int CODIGO_PADRAO = 0;

	/**
	 * Read from the "ticketNepos" extra; its number is the key for the lookup request and for
	 * every error report.
	 */
	public TicketInfo2 ticket;
	/**
	 * Null until a validation response arrives, so every use of its mediaId for analytics or
	 * reporting goes through a null check.
	 */
	public ParkingValidation transacao;

	public TextView textNumeroTicket;
	public TextView textEntradaTicket;
	public TextView textTarifaTicket;
	public ImageView poweredByView;
	/**
	 * Created lazily on the first polling call and reused afterwards, so onPause and onDestroy can
	 * cancel it.
	 */
	public PollingTimer timerConsulta;
	/**
	 * verificarPagamento shows the error dialog instead of restarting the timer once this reaches
	 * 300.
	 */
	public int tentativas;
	/**
	 * Null or empty means the transaction is still unknown and must be looked up by ticket number;
	 * any other value switches verificarPagamento to polling.
	 */
	public String identificacaoIntegracao;
	/**
	 * Holds the dialog shown most recently; mostrarErro and the success path check it so a second
	 * dialog is not stacked on one already showing.
	 */
	public AlertDialog2 dialogo;

	/**
	 * Kept so onDestroy can cancel the request and drop the reference.
	 */
	public OrderValidationRequest tarefaConsulta;
	public OrderByMediaRequest tarefaTicket;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mb_confirmar_pagamento_estacionamento_nepos);
		setupToolbar(R.string.mb_actionbar_pagamento);

		LinearLayout layoutAguardando = (LinearLayout) findViewById(R.id.mb_aguardando_pagamento);
		textNumeroTicket = (TextView) findViewById(R.id.pagamento_numero_ticket);
		textEntradaTicket = (TextView) findViewById(R.id.pagamento_entrada_ticket);
		textTarifaTicket = (TextView) findViewById(R.id.pagamento_tarifa_ticket);
		poweredByView = (ImageView) findViewById(R.id.poweredbyView);

		if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
			poweredByView.setVisibility(View.GONE);
		}

		if (getIntent() != null) {
			// Neither getExtras() nor the ticket is null-checked, so a caller must always pass the
			// "ticketNepos" parcel.
			ticket = getIntent().getExtras().getParcelable("ticketNepos");
			identificacaoIntegracao = getIntent().getStringExtra("identificacao_integracao");
			textNumeroTicket.setText(ticket.numero);
			// If the entry date cannot be formatted, the field is left blank instead of the screen
			// failing.
			try {
				textEntradaTicket.setText(SessionManager.formatarData(ticket.dataEntrada));
			} catch (RuntimeException e) {
				textEntradaTicket.setText("");
			}
			// The amount due is valor minus desconto; for example, valor 10 and desconto 2 become
			// "8", which is parsed to 8.0 and passed to the currency formatter.
			double valorPagar = Double.parseDouble(String.valueOf(ticket.valor - (ticket.desconto)));
			textTarifaTicket.setText(CurrencyFormatter.formatar(valorPagar));
			// onResume runs right after onCreate and calls this again; the second call cancels the
			// request or timer started here before starting a new one.
			verificarPagamento();
		}
	}


	/**
	 * Chooses the next step from identificacaoIntegracao: a lookup request when it is missing,
	 * otherwise a restart of the polling timer.
	 */
	public void verificarPagamento() {

		if (identificacaoIntegracao == null || identificacaoIntegracao.isEmpty()) {

			// Cancels an earlier lookup, so repeated calls leave only one request running.
			if (tarefaTicket != null) {
				tarefaTicket.cancel(true);
			}
			tarefaTicket = new OrderByMediaRequest(this, this, ticket.numero);
			tarefaTicket.executar();

		} else {
			// Reuses the same timer and cancels it before start, so repeated calls restart one
			// timer rather than adding another.
			if (timerConsulta == null) {
				timerConsulta = new PollingTimer(this, 0);
			} else {
				timerConsulta.cancel();
			}
			if (tentativas >= 300) {
				mostrarErro(getString(R.string.mb_erro_ao_verificar_pagamento));
			} else {
				timerConsulta.start();
			}
		}
	}


	/**
	 * Returns early while any dialog is showing, so a second error is dropped rather than stacked;
	 * the OK button is handled by ConfirmOrderDialogListener with code 0.
	 */
	public void mostrarErro(String msg) {
		if (dialogo != null && dialogo.isShowing()) {
			return;
		}
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.mb_erro);
		builder.setMessage(msg);
		builder.aplicarEstilo();
		builder.setPositiveButton(R.string.mb_ok, new ConfirmOrderDialogListener(this, 0));
		dialogo = builder.create();
		dialogo.show();
	}

	@Override
	public void onDestroy() {
		// Stops both requests so that no callback reaches an activity that is being destroyed,
		// then stops the timer and closes a dialog that is still showing.
		if (tarefaConsulta != null) {
			tarefaConsulta.cancel(true);
			tarefaConsulta = null;
		}

		if (tarefaTicket != null) {
			tarefaTicket.cancel(true);
			tarefaTicket = null;
		}
		if (timerConsulta != null) {
			timerConsulta.cancel();
		}
		if (dialogo != null && dialogo.isShowing()) {
			dialogo.fechar();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Logs the waiting screen to both analytics helpers, then restarts the payment check that
		// onPause stopped.
		super.onResume();

		/* GA */
		TextBuilder.criar("")
				.append(this.transacao != null ? this.transacao.mediaId : null);
		getString(R.string.mb_ga_aguardando_pagamento);
		AnalyticsTracker.registrarTela(this);
		AnalyticsHelper.registrarTela(this,
				getString(R.string.mb_fb_sw_aguardando_pagamento));
		this.verificarPagamento();
	}

	@Override
	public void onSuccess(final ConsultaResponse resultado) {

		// A result that arrives after finish() has been called is ignored.
		if (isFinishing()) {
			return;
		}

		// Handles the lookup response; its transaction counts only if it is recent enough.
		if (resultado instanceof OrderByMediaRequest) {

			ParkingValidation transacaoAux = ((ParkingValidation) resultado.dados);

			// The date is parsed without a zone, so the device's zone is used, and it is compared
			// with now minus 10 minutes: a transaction from 4 minutes ago passes, one from 15
			// minutes ago does not.
			String dataString = transacaoAux.transactionDate;
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			boolean dentroDeUmIntervalo = true;
			try {
				Date data = format.parse(dataString);

				Date horarioAntigo = new Date(
						System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10));

				if (data.after(horarioAntigo)) {

					// Storing the id makes the next verificarPagamento call take the polling
					// branch.
					identificacaoIntegracao = ((OrderByMediaRequest) resultado).identificationIntegration;
					this.verificarPagamento();
				} else {

					dentroDeUmIntervalo = false;
				}

			} catch (ParseException e) {
				dentroDeUmIntervalo = false;
				e.printStackTrace();
			}

			// A stale or unparsable transaction ends the flow: the timer stops, the listener from
			// getNeposListener gets the ticket number with a null error code, the error is logged
			// and reported, and RESULT_CANCELED is set before the dialog is shown.
			if (!dentroDeUmIntervalo) {
				if (timerConsulta != null) {
					timerConsulta.cancel();
				}
				if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
					MBFrameworkEstacionamento.getInstance(this)
							.getNeposListener()
							.erroAoRealizarPagamentoNepos(
									ticket.numero,
									getString(R.string.mb_erro_ao_verificar_pagamento),
									null);
				}

				/* GA */
				AnalyticsHelper.registrarEvento(this, AnalyticsHelper
						.criarEventoPagamento(this, false, ticket.numero));
				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_erro_ao_pagar);
				TextBuilder.criar("").append(ticket.numero);
				AnalyticsTracker.registrarEvento(this);

				final String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
				TicketRequestTask tarefa = new TicketRequestTask( this, resultado, "pagamento_ticket", codigoCliente, this.transacao != null ? this.transacao.mediaId : null);
				tarefa.mostrarErro = true;
				tarefa.mensagemErro = null;
				tarefa.detalheErro = resultado.getDetalhe();
				tarefa.executar();

				setResult(RESULT_CANCELED);

				mostrarErro(getString(R.string.mb_erro_ao_verificar_pagamento));
			}

		} else if (resultado instanceof OrderValidationRequest) {

			// Handles a validation response; only status 6 counts as paid, and any other status
			// leaves the screen waiting.
			this.transacao = ((ParkingValidation) resultado.dados);
			if (this.transacao.validationStatus == 6) {

				// Success is reported only when salvo ends up true: either a new receipt was
				// committed, or the transaction lacks the fields needed to store one.
				boolean salvo = false;
				if (timerConsulta != null) {
					timerConsulta.cancel();
				}

				/* salvar recibo */

				final String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
				final String agregadorIdEstacionamento = MBFrameworkEstacionamento
						.getInstance(this).getMBGaragemNepos()
						.getAgregadorIdEstacionamento();

				final String dataTransacao = transacao.transactionDate;
				final String identificacao = transacao.integrationId;
				final int valorPago = transacao.amountPaid;

				// A receipt is stored only when the id and date are non-empty and the amount paid
				// is non-zero; otherwise there is nothing to store and salvo is set to true.
				if (identificacao != null && !identificacao.isEmpty()
						&& dataTransacao != null && !dataTransacao.isEmpty()
						&& valorPago != 0) {
					// Salvando o ultimo objeto de parking validation
					HashSet<ParkingValidation> listaAux = new HashSet<ParkingValidation>(
							ArmazenamentoRecibos.listarRecibos(1800, this, codigoCliente, agregadorIdEstacionamento));
					boolean jaExiste = false;
					// Skips the save when a stored receipt has the same integrationId; salvo then
					// stays false, so a repeated status-6 result does not report success twice.
					for (ParkingValidation parking : listaAux) {
						if (parking.integrationId.equals(identificacao)) {
							jaExiste = true;
							break;
						}
					}
					if (!jaExiste) {
						// Points the shared static preferences of ArmazenamentoRecibos at a file
						// named after the client code and the parking aggregator id, so receipts
						// are kept per client and per parking.
						ArmazenamentoRecibos.preferencias = getSharedPreferences(
								"recibos_salvos_nepos" + codigoCliente + agregadorIdEstacionamento,
								Context.MODE_PRIVATE);
						try {
							JSONArray arrayJson = new JSONArray();
							// Appends to the existing array: each element is a JSON object
							// serialized as a string, so after two payments the stored value is an
							// array of two strings.
							if (ArmazenamentoRecibos.preferencias.contains("recibo_nepos")) {
								arrayJson = new JSONArray(
										ArmazenamentoRecibos.preferencias.getString(
												"recibo_nepos", ""));
							}
							JSONObject itemJson = new JSONObject();
							itemJson.put("dataTransacao", dataTransacao);
							itemJson.put("identificacaoIntegracao", identificacao);
							itemJson.put("valorPagoCentavos", valorPago);

							arrayJson.put(itemJson.toString());
							SharedPreferences.Editor editor2 = ArmazenamentoRecibos.preferencias.edit();
							editor2.putString("recibo_nepos", arrayJson.toString());
							// commit writes synchronously and its result becomes salvo; a
							// JSONException leaves salvo false, which skips the success report but
							// still opens the receipt.
							salvo = editor2.commit();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					salvo = true;
				}

				if (salvo) {
					/* chamar listener para o app utilizar se quiser */
					if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
						MBFrameworkEstacionamento.getInstance(this).getNeposListener()
								.sucessoAoRealizarPagamentoNepos(
										this.transacao.mediaId,
										this.transacao.integrationId,
										this.transacao.amountPaid,
										this.transacao.toValidateAt,
										this.transacao.transactionDate,
										this.transacao.receiptNumber,
										this.transacao.receiptSeries,
										this.transacao.address
								);
					}

					/* GA */
					AnalyticsHelper.registrarEvento(this, AnalyticsHelper
							.criarEventoPagamento(this, true, this.transacao.mediaId));
					getString(R.string.mb_ga_pagar_estacionamento);
					getString(R.string.mb_ga_pagamento_realizado_com_sucesso);
					TextBuilder.criar("").append(this.transacao.mediaId);
					AnalyticsTracker.registrarEvento(this);

					final String codigoClienteAux = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
					TicketRequestTask tarefa = new TicketRequestTask(this, resultado, "pagamento_ticket", codigoClienteAux, this.transacao != null ? this.transacao.mediaId : null);
					tarefa.executar();
				}

				// If a dialog is showing, the activity stays open instead of moving on to the
				// receipt.
				if (dialogo != null && dialogo.isShowing()) {
					return;
				}

				/* abrir o recibo */
				Intent intent = new Intent(this,
						ReciboNeposActivity.class);
				intent.putExtra("recibo_nepos", this.transacao);
				intent.putExtra("comprovante", true);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Asks for confirmation before leaving the payment; "yes" uses listener code 2, while "no" and
	 * cancelling the dialog use code 1, and returning false stops the default up navigation here.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.mb_titulo_atencao);
		builder.setMessage(R.string.mb_mensagem_voltar_de_pedido);
		builder.aplicarEstilo();
		builder.setPositiveButton(R.string.mb_sim, new ConfirmOrderDialogListener(this, 2));
		builder.setNegativeButton(R.string.mb_nao, new ConfirmOrderDialogListener(this, 1));
		((AlertParams) builder.params).onCancelListener = new DialogCancelListener(1, this);
		dialogo = builder.create();
		dialogo.show();
		return false;
	}

	@Override
	public void onBackPressed() {

		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.mb_titulo_atencao);
		builder.setMessage(R.string.mb_mensagem_voltar_de_pedido);
		builder.aplicarEstilo();
		builder.setPositiveButton(R.string.mb_sim, new ConfirmOrderDialogListener(this, 2));
		builder.setNegativeButton(R.string.mb_nao, new ConfirmOrderDialogListener(this, 1));
		((AlertParams) builder.params).onCancelListener = new DialogCancelListener(1, this);
		dialogo = builder.create();
		dialogo.show();
	}

	@Override
	public void onPause() {
		// Stops polling while the screen is hidden; onResume starts it again through
		// verificarPagamento.
		if (timerConsulta != null) {
			timerConsulta.cancel();
		}
		super.onPause();
	}


	@Override
	public void onError(ConsultaResponse resultado) {

		if (isFinishing()) {
			return;
		}

		// A failed lookup is retried at once with a new request for the same ticket number; this
		// method adds no delay and no limit.
		if (resultado instanceof OrderByMediaRequest) {

			tarefaTicket = new OrderByMediaRequest(this, this, ticket.numero);
			tarefaTicket.executar();

		} else {
			// Only these codes end the flow; any other validation error is ignored and the screen
			// keeps waiting.
			switch (resultado.erro.codigo) {
			case 11:
			case 12:
			case 4:
			case 7:
			case 9:
				if (timerConsulta != null) {
					timerConsulta.cancel();
				}
				String mensagem;
				// Codes 4, 7 and 9 fill the generic transaction message with expired, denied or
				// cancelled; 11 and 12 fall through to the connection error message.
				switch (resultado.erro.codigo) {
				case 4:
					mensagem = getString(
							R.string.mb_erro_transacao,
							getString(R.string.mb_erro_transacao_expirada));
					break;
				case 7:
					mensagem = getString(
							R.string.mb_erro_transacao,
							getString(R.string.mb_erro_transacao_negada));
					break;
				case 9:
					mensagem = getString(
							R.string.mb_erro_transacao,
							getString(R.string.mb_erro_transacao_cancelada));
					break;
				default:
					mensagem = getString(R.string.mb_erro_conexao_pagar_ticket);
					break;
				}

				// The listener receives the numeric code as text, for example "7" for a denied
				// transaction.
				if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
					MBFrameworkEstacionamento.getInstance(this)
							.getNeposListener()
							.erroAoRealizarPagamentoNepos(
									ticket.numero,
									mensagem,
									String.valueOf(resultado.erro.codigo));
				}

				/* GA */
				AnalyticsHelper.registrarEvento(this, AnalyticsHelper
						.criarEventoPagamento(this, false, ticket.numero));
				getString(R.string.mb_ga_pagar_estacionamento);
				getString(R.string.mb_ga_erro_ao_pagar);
				TextBuilder.criar("").append(ticket.numero);
				AnalyticsTracker.registrarEvento(this);

				final String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
				TicketRequestTask tarefa = new TicketRequestTask(this, resultado, "pagamento_ticket", codigoCliente, this.transacao != null ? this.transacao.mediaId : null);
				tarefa.mostrarErro = true;
				tarefa.mensagemErro = null;
				tarefa.detalheErro = resultado.getDetalhe();
				tarefa.executar();

				setResult(RESULT_CANCELED);
				mostrarErro(mensagem);

				break;

			}
		}

	}

}
