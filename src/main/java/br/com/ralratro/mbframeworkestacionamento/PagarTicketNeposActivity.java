/*
 * Activity for paying a parking ticket with a card saved on the device. onCreate reads a
 * TicketInfo2 from the "ticketNepos" extra and calls atualizarTicket. That method shows the amount
 * due and picks which layout to show, using card data that carregarDadosCartao reads from
 * SharedPreferences. pagar validates the document field and the ticket expiry, then either runs
 * PaymentAsyncTask when a Nepos listener is registered or calls processarPagamentoCartao, which
 * sends a PaymentRequest. Requests report back through onSuccess and onError, which branch on the
 * runtime type of the result, notify the framework listener, log analytics and, on success, open
 * ConfirmarPedidoNeposActivity.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import analytics.AnalyticsTracker;

import parking.api.CartaoSiteResponse;
import parking.api.ConsultaResponse;
import parking.api.ParkingStayRequest;
import api.PaymentRequest;
import parking.api.RequestListener;
import parking.api.TicketRequestTask;
import parking.api.TokenizedCardRequest;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import callback.ResultCallback;

import app.backnav.AlertDialog2;
import app.backnav.GeofenceHelper;

import currency.CurrencyFormatter;

import app.backnav.AlertDialogBuilder;

import analytics.AnalyticsHelper;

import app.model2.TicketInfo2;

import parking.ticket.BaseActivity;
import parking.ticket.NoOpDialogClickListener;
import parking.ticket.PagarTicketDialogListener;
import parking.ticket.PagarTicketNeposCallback;
import parking.ticket.PagarTicketNeposCancelListener;
import parking.ticket.PaymentAsyncTask;
import parking.ticket.PollingTimer;

import session.SessionManager;

import storage.CartaoStorage;

import util.StringUtils;

import text.TextBuilder;

import app.analytics.CardValidator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PagarTicketNeposActivity extends BaseActivity implements RequestListener {
    public static final int CODIGO_PADRAO = 0;

    /**
     * Ticket being paid. It is set from the intent extra in onCreate and replaced by the query
     * data whenever a ParkingStayRequest succeeds in onSuccess.
     */
    public TicketInfo2 ticket;
    /**
     * Saved card data. carregarDadosCartao fills these fields, and an empty string means the value
     * is absent. atualizarTicket and processarPagamentoCartao need all four of idCartaoNepos,
     * bandeiraCartao, tokenizacaoId and cartaoToken to be non-empty before they treat a card as
     * saved.
     */
    public String idCartaoNepos;
    public String bandeiraCartao;
    /**
     * In-flight requests. onDestroy cancels each non-null one and clears the reference, so any new
     * request must be stored here to be stopped with the activity.
     */
    public ParkingStayRequest tarefaConsulta;
    public PaymentRequest tarefaPagamento;
    public TokenizedCardRequest tarefaSecundaria;
    public CartaoSiteResponse tarefaTerciaria;
    /**
     * Last dialog built by this screen. onDestroy closes it if it is still showing.
     */
    public AlertDialog2 dialogAtual;
    public ProgressDialog progressDialog;
    public PollingTimer timerValidacao;
    /**
     * Compared with 300 in iniciarContagemValidacao. Once it reaches that value, no further
     * validation timer is started.
     */
    public int contadorValidacao;
    public ActivityResultLauncher<Intent> lancadorCartao;
    public ActivityResultLauncher<Intent> lancadorConfirmarPedido;
    /**
     * Validation messages, one per line, shown in textoErros. pagar resets it to an empty string
     * before validating.
     */
    public String mensagensErro;
    public String tokenizacaoId;
    public String cartaoToken;
    /**
     * Display text for the saved card: the stored masked number followed by the brand in
     * parentheses.
     */
    public String cartaoMascarado;

    public TextView tarifaTicket;
    public TextView entradaTicket;
    public TextView numeroTicket;
    public EditText campoCartaoMascarado;
    public EditText campoDocumento;
    public LinearLayout layoutErros;
    public TextView textoErros;
    public LinearLayout layoutFormulario;
    public LinearLayout layoutBotoesFormulario;
    public LinearLayout layoutCadastrarCartao;
    public LinearLayout layoutCartaoSalvo;
    public ImageView imagemPoweredBy;


    /**
     * Fills the ticket header and picks the payment layout. If nothing is left to pay, all four
     * payment sections are hidden. Otherwise the form is shown, with either the saved-card section
     * and buttons or only the card registration section. Views found after the ticket check in
     * onCreate must exist before this runs.
     */
    public final void atualizarTicket() {
        this.numeroTicket.setText(this.ticket.numero);
        try {
            // formatDate does not declare ParseException
            if (false) {
                throw (ParseException) null;
            }
            this.entradaTicket.setText(SessionManager.formatDate(this.ticket.dataEntrada));
        } catch (ParseException ex) {
            // A failed date format leaves the entry field blank instead of stopping the refresh.
            this.entradaTicket.setText("");
        }
        // Remaining amount is value minus discount. For example 12.5 − 2.5 gives 10.0, which is
        // shown through CurrencyFormatter at the end of the method. Zero or a negative amount
        // counts as fully paid.
        double valorTotal = Double.parseDouble(String.valueOf(this.ticket.valor - this.ticket.desconto));
        if (valorTotal <= 0) {
            this.layoutFormulario.setVisibility(View.GONE);
            this.layoutBotoesFormulario.setVisibility(View.GONE);
            this.layoutCadastrarCartao.setVisibility(View.GONE);
            this.layoutCartaoSalvo.setVisibility(View.GONE);
        } else {
            boolean possuiCartao;
            // Card data is reloaded before the check, so a card saved or deleted on another screen
            // is reflected here.
            carregarDadosCartao();
            possuiCartao = !this.idCartaoNepos.equalsIgnoreCase("") && !this.bandeiraCartao.equalsIgnoreCase("") && !this.tokenizacaoId.isEmpty() && !this.cartaoToken.isEmpty();

            if (possuiCartao) {
                this.layoutFormulario.setVisibility(View.VISIBLE);
                this.layoutBotoesFormulario.setVisibility(View.VISIBLE);
                this.layoutCadastrarCartao.setVisibility(View.GONE);
                this.layoutCartaoSalvo.setVisibility(View.VISIBLE);
                this.campoCartaoMascarado.setText(this.cartaoMascarado);
            } else {
                this.layoutFormulario.setVisibility(View.VISIBLE);
                this.layoutBotoesFormulario.setVisibility(View.GONE);
                this.layoutCadastrarCartao.setVisibility(View.VISIBLE);
                this.layoutCartaoSalvo.setVisibility(View.GONE);
            }
        }
        // Reloaded on every path, so cartaoMascarado and the token fields are current even when
        // the amount due is zero.
        carregarDadosCartao();
        this.tarifaTicket.setText(CurrencyFormatter.format(valorTotal));
    }

    /**
     * Shows a cancelable "querying" progress dialog and starts a ParkingStayRequest for the
     * current ticket number. Its result goes to a PagarTicketNeposCallback, not to this activity.
     * The progress dialog replaces progressDialog, which onError and onSuccess later dismiss.
     */
    public final void consultarTicket() {
        Activity activity = this;
        AnalyticsHelper.logEvent(activity, AnalyticsHelper.ticketQueryEvent(activity, this.ticket.numero));
        String category = getString(R.string.mb_ga_pagar_estacionamento);
        String action = getString(R.string.mb_ga_consultar_ticket);
        String name = TextBuilder.of("").append(this.ticket.numero).toString();
        AnalyticsTracker.trackEvent(this);
        this.progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        this.progressDialog.setMessage(getString(R.string.mb_consultando));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new PagarTicketNeposCancelListener(this, 0));
        this.progressDialog.show();
        this.tarefaConsulta = new ParkingStayRequest(this, new PagarTicketNeposCallback(this, 0), this.ticket.numero);
        this.tarefaConsulta.executar();
    }

    /**
     * Returns true only when the document field is non-empty and is neither a valid CPF nor a
     * valid CNPJ. An empty field is accepted, so the document is optional. On failure the
     * invalid-document text is appended to mensagensErro, after a newline if messages already
     * exist.
     */
    public final boolean validarDocumento() {
        boolean possuiErros = false;
        if (this.mensagensErro == null) {
            this.mensagensErro = "";
        }
        if(campoDocumento.length() == 0 || CardValidator.isValidCpf(this.campoDocumento.getText().toString()) || CardValidator.isValidCnpj(this.campoDocumento.getText().toString())) {
            return false;
        }

        if(!this.mensagensErro.equalsIgnoreCase("")) {
            this.mensagensErro = StringUtils.concat(new StringBuilder(), this.mensagensErro, "\n");
        }
        this.mensagensErro += getString(R.string.mb_cpf_cnpj_invalido);
        possuiErros = true;
        return possuiErros;
    }


    /**
     * Asks for confirmation before deleting the saved card. The positive button is handled by
     * PagarTicketDialogListener with code 1, and "no" only closes the dialog.
     */
    public void apagarCartao(View view) {
        final Activity activity = this;
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.mb_titulo_confirmar_apagar);
        builder.setMessage(R.string.mb_mensagem_confirmar_apagar);
        builder.prepare();
        builder.setPositiveButton(R.string.mb_sim, new PagarTicketDialogListener(this, 1));
        builder.setNegativeButton(R.string.mb_nao, new NoOpDialogClickListener(2));
        this.dialogAtual = builder.create();
        this.dialogAtual.show();
    }

    /**
     * Sends the payment with the saved card. With no complete card saved it only refreshes the
     * screen, which then shows the registration section. An invalid document shows the error block
     * and a dialog. Otherwise a PaymentRequest is built with this activity as listener, so its
     * result arrives in onSuccess or onError.
     */
    public final void processarPagamentoCartao() {
        boolean possuiCartao;
        carregarDadosCartao();
        possuiCartao = !this.idCartaoNepos.equalsIgnoreCase("") && !this.bandeiraCartao.equalsIgnoreCase("") && !this.cartaoToken.isEmpty() && !this.tokenizacaoId.isEmpty();

        if (!possuiCartao) {
            atualizarTicket();
        } else if (validarDocumento()) {
            layoutErros.setVisibility(View.VISIBLE);
            textoErros.setText(mensagensErro);
            View scrollView = findViewById(R.id.scrollView);
            // Scrolls to the top so the error block above the form is visible.
            scrollView.scrollTo(0, 0);
            final Activity activity = this;
            showErrorMessageDialog(activity, getString(R.string.mb_campos_cartao_vazios));
        } else {
            layoutErros.setVisibility(View.GONE);
            final Context applicationContext = getApplication();
            tarefaPagamento = new PaymentRequest(applicationContext, this);
            tarefaPagamento.garageId = MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getIdEstacionamento();
            tarefaPagamento.ticketCodigo = ticket.numero;
            // Amount is sent in cents as text. For example 1250 − 250 is sent as "1000".
            tarefaPagamento.amount = String.valueOf(ticket.valorCentavos - ticket.descontoCentavos);
            tarefaPagamento.token = this.cartaoToken;
            tarefaPagamento.document = this.campoDocumento.getText().toString();
            tarefaPagamento.executar();
        }
    }

    /**
     * Pay button handler. It hides the keyboard, validates the document, logs the start of the
     * payment and checks the expiry before anything is sent. Only after these steps does it show a
     * non-cancelable progress dialog and choose the payment path.
     */
    public void pagar(View view) {
        boolean possuiErros = false;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Cleared first, so messages from an earlier attempt are not shown again.
        this.mensagensErro = "";
        possuiErros = validarDocumento();

        if (possuiErros) {
            layoutErros.setVisibility(View.VISIBLE);
            textoErros.setText(mensagensErro);
            View scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0, 0);
            final Activity activity = this;
            showErrorMessageDialog(activity, getString(R.string.mb_campos_cartao_vazios));
            return;
        }

        String idTicket = ticket.numero;
        GeofenceHelper analyticsHelper = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, this, "pagar_estacionamento_iniciado");
        analyticsHelper.putTicket(idTicket);
        AnalyticsHelper.logEvent(this, analyticsHelper);
        String category = getString(R.string.mb_ga_pagar_estacionamento);
        String action = getString(R.string.mb_ga_solicitar_pagamento);
        String name = TextBuilder.of("").append(ticket.numero).toString();
        AnalyticsTracker.trackEvent(this);

        Date ticketDate = null;
        String expirationDateStr = ticket.dataExpiracao;
        boolean ticketExpirado = false;
        // Expiry is read as a local date-time with no zone, in Locale.US so parsing does not
        // depend on the device language.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            ticketDate = dateFormat.parse(expirationDateStr);
            // A past expiry or an unparsable value both count as expired, so payment is blocked
            // when the date cannot be checked.
            if (ticketDate == null || ticketDate.before(new Date(System.currentTimeMillis()))) {
                ticketExpirado = true;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
            ticketExpirado = true;
        }
        if (ticketExpirado) {
            analyticsHelper = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, this, "pagar_estacionamento_tempo_expirado");
            AnalyticsHelper.logEvent(this, analyticsHelper);

            category = getString(R.string.mb_ga_pagar_estacionamento);
            action = getString(R.string.mb_ga_pagar_estacionamento_tempo_expirado);
            name = TextBuilder.of("").append(ticket.numero).toString();
            AnalyticsTracker.trackEvent(this);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.mb_titulo_atencao);
            builder.setMessage(R.string.mb_erro_ticket_expirado);
            builder.prepare();
            // The OK button is handled by PagarTicketDialogListener with code 2.
            builder.setPositiveButton(R.string.mb_ok, new PagarTicketDialogListener(this, 2));
            dialogAtual = builder.create();
            dialogAtual.show();
            return;
        }

        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_carregando));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave the dialog while the payment is being started.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // When the host app registered a Nepos listener, payment goes through PaymentAsyncTask
        // with the ticket number. Otherwise it goes straight to the saved-card request.
        if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
            PaymentAsyncTask paymentAsyncTask = new PaymentAsyncTask(this);
            paymentAsyncTask.execute(ticket.numero);
        }  else {
            processarPagamentoCartao();
        }
    }

    /**
     * Wires the views and registers both result launchers before any early return. AndroidX
     * requires registerForActivityResult to be called before the activity is started.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_pagar_ticket_estacionamento_nepos);
        setupToolbar(R.string.mb_actionbar_pagamento);

        this.layoutFormulario = findViewById(R.id.pagamento_formulario);
        this.layoutErros = findViewById(R.id.pagamento_layout_erros);
        this.campoDocumento = findViewById(R.id.pagamento_documento_cartao);
        this.textoErros = findViewById(R.id.pagamento_texto_erros);
        this.campoCartaoMascarado = findViewById(R.id.pagamento_numero_cartao_mascarado);
        this.numeroTicket = this.findViewById(R.id.pagamento_numero_ticket);
        this.entradaTicket = this.findViewById(R.id.pagamento_entrada_ticket);
        this.tarifaTicket = this.findViewById(R.id.pagamento_tarifa_ticket);
        this.imagemPoweredBy = findViewById(R.id.poweredbyView);

        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            this.imagemPoweredBy.setVisibility(View.GONE);
        }

        this.lancadorCartao = this.registerForActivityResult(new StartActivityForResult(), new ResultCallback(16, this));
        this.lancadorConfirmarPedido = this.registerForActivityResult(new StartActivityForResult(), new ResultCallback(18, this));

        // With no intent or no ticket extra, the method returns before atualizarTicket. The ticket
        // stays null and the payment layouts are never looked up.
        if (this.getIntent() == null) {
            return;
        }
        Bundle extras = this.getIntent().getExtras();
        this.ticket = extras.getParcelable("ticketNepos");

        if(this.ticket == null) {
            return;
        }

        this.layoutBotoesFormulario = this.findViewById(R.id.pagamento_wraper_botoes_formulario);
        this.layoutCadastrarCartao = this.findViewById(R.id.pagamento_wrapper_cadastrar_cartao);
        this.layoutCartaoSalvo = this.findViewById(R.id.pagamento_wrapper_cartao_salvo);
        this.atualizarTicket();
    }

    /**
     * Cancels every pending request and the validation timer before calling super. Without this,
     * late callbacks could reach a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        if (tarefaConsulta != null) {
            tarefaConsulta.cancel(true);
            tarefaConsulta = null;
        }
        if (tarefaSecundaria != null) {
            tarefaSecundaria.cancel(true);
            tarefaSecundaria = null;
        }
        if (tarefaTerciaria != null) {
            tarefaTerciaria.cancel(true);
            tarefaTerciaria = null;
        }
        if (tarefaPagamento != null) {
            tarefaPagamento.cancel(true);
            tarefaPagamento = null;
        }
        if (dialogAtual != null && dialogAtual.isShowing()) {
            dialogAtual.close();
        }
        if (timerValidacao != null) {
            timerValidacao.cancel();
        }
        super.onDestroy();
    }

    /**
     * Logs a screen view each time the activity is shown. The ticket check keeps this working when
     * onCreate returned early without a ticket.
     */
    @Override
    public final void onResume() {
        super.onResume();
        String category = getString(R.string.mb_ga_pagar_estacionamento);
        String name = TextBuilder.of("").append(this.ticket != null ? this.ticket.numero : null).toString();
        Activity activity = this;
        AnalyticsTracker.trackScreen(activity);
        AnalyticsHelper.logScreen(activity, getString(R.string.mb_fb_sw_pagar_estacionamento));
    }

    /**
     * Failure callback for requests that use this activity as listener. Results after finish are
     * ignored, and the progress dialog is dismissed first. A failed ticket query shows a
     * connection error. A failed payment is handled according to erro.codigo, while the code
     * reported to the listener comes from the request's codigoErro.
     */
    @Override
    public final void onError(ConsultaResponse result) {
        if (isFinishing()) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result instanceof ParkingStayRequest) {
            String errorMessage = getString(R.string.mb_erro_conexao_pagar_ticket);
            GeofenceHelper analyticsHelper = AnalyticsHelper.ticketQueryResultEvent(this, R.string.mb_fb_cat_estacionamento, false, ticket.numero);
            analyticsHelper.putMessage(errorMessage);
            AnalyticsHelper.logEvent(this, analyticsHelper);
            String category = getString(R.string.mb_ga_pagar_estacionamento);
            String action = getString(R.string.mb_ga_erro_ao_consultar_ticket);
            String name = TextBuilder.of("").append(ticket.numero).toString();
            AnalyticsTracker.trackEvent(this);

            // The failed query is recorded through TicketRequestTask only when a tracking id is
            // configured and non-empty.
            if (MBFrameworkEstacionamento.getInstance(this).getTrackingId() != null && !MBFrameworkEstacionamento.getInstance(this).getTrackingId().isEmpty()) {
                TicketRequestTask registro = new TicketRequestTask(this, result, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), TextBuilder.of("").append(ticket.numero).toString());
                registro.mostrarErro = true;
                registro.mensagemErro = errorMessage;
                registro.detalheErro = result.getDetalhe();
                registro.executar();
            }
            this.showErrorMessageDialog(this, errorMessage);
        } else if (result instanceof PaymentRequest) {
            PaymentRequest request = (PaymentRequest) result;
            String errorMessage = getString(R.string.mb_erro_conexao_pagar_ticket);
            String errorCode = String.valueOf(request.codigoErro);

            // Codes -401 and -500 end the flow. The error is reported to the listener and
            // recorded, and the generic connection message is shown without querying the ticket
            // again.
            if(result.erro.codigo == -401 || result.erro.codigo == -500){
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(this.ticket.numero, errorMessage, errorCode);
                }
                AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, this.ticket.numero));
                String category = getString(R.string.mb_ga_pagar_estacionamento);
                String action = getString(R.string.mb_ga_erro_solicitar_pagamento);
                String name = TextBuilder.of("").append(this.ticket.numero).toString();
                AnalyticsTracker.trackEvent(this);

                String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
                String ticketInfoTmp = null;
                if (this.ticket != null) {
                    ticketInfoTmp = this.ticket.numero;
                }
                TicketRequestTask registro = new TicketRequestTask(this, result, "pagamento_ticket", codigoCliente, ticketInfoTmp);
                registro.mostrarErro = true;
                registro.mensagemErro = errorMessage;
                registro.detalheErro = result.getDetalhe();
                registro.executar();
                showErrorMessageDialog(this, errorMessage);
            } else if (request.erro.codigo == 11 || request.erro.codigo == 12 || request.erro.codigo == 4 || request.erro.codigo == 7 || request.erro.codigo == 9) {
                this.consultarTicket();
                if (request.erro.codigo == 9) {
                    errorMessage = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_cancelada));
                }
                if (request.erro.codigo == 7) {
                    errorMessage = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_negada));
                }
                if (request.erro.codigo == 4) {
                    errorMessage = getString(R.string.mb_erro_transacao, getString(R.string.mb_erro_transacao_expirada));
                }
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(this.ticket.numero, errorMessage, errorCode);
                }
                AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, this.ticket.numero));
                String category = getString(R.string.mb_ga_pagar_estacionamento);
                String action = getString(R.string.mb_ga_erro_solicitar_pagamento);
                String name = TextBuilder.of("").append(this.ticket.numero).toString();
                AnalyticsTracker.trackEvent(this);
                showErrorMessageDialog(this, errorMessage);

                String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
                String ticketInfoTmp = null;
                if (this.ticket != null) {
                    ticketInfoTmp = this.ticket.numero;
                }
                TicketRequestTask registro = new TicketRequestTask(this, result, "pagamento_ticket", codigoCliente, ticketInfoTmp);
                registro.mostrarErro = true;
                registro.mensagemErro = errorMessage;
                registro.detalheErro = result.getDetalhe();
                registro.executar();
            } else {
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(this.ticket.numero, errorMessage, errorCode);
                }
                AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, this.ticket.numero));
                String category = getString(R.string.mb_ga_pagar_estacionamento);
                String action = getString(R.string.mb_ga_erro_solicitar_pagamento);
                String name = TextBuilder.of("").append(this.ticket.numero).toString();
                AnalyticsTracker.trackEvent(this);

                AnalyticsHelper.logEvent(this, AnalyticsHelper.ticketQueryEvent(this, this.ticket.numero));
                category = getString(R.string.mb_ga_pagar_estacionamento);
                action = getString(R.string.mb_ga_consultar_ticket);
                name = TextBuilder.of("").append(this.ticket.numero).toString();
                AnalyticsTracker.trackEvent(this);

                this.progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
                this.progressDialog.setMessage(getString(R.string.mb_consultando));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                // Cancel listener code 3 identifies this query, separate from code 0 used in
                // consultarTicket.
                this.progressDialog.setOnCancelListener(new PagarTicketNeposCancelListener(this, 3));
                this.progressDialog.show();
                this.tarefaConsulta = new ParkingStayRequest(this, this, this.ticket.numero);
                this.tarefaConsulta.executar();
            }
        }
    }

    /**
     * Success callback, branched on the result type. A ParkingStayRequest result replaces the
     * ticket and decides between confirming payment and reporting failure. Any other result is
     * cast to PaymentRequest and treated as a completed payment.
     */
    @Override
    public final void onSuccess(ConsultaResponse result) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result instanceof ParkingStayRequest) {
            ticket = (TicketInfo2) result.dados;
            this.atualizarTicket();

            Activity activity = this;
            GeofenceHelper analyticsHelper = AnalyticsHelper.ticketQueryResultEvent(activity, R.string.mb_fb_cat_estacionamento, true, ticket.numero);
            AnalyticsHelper.logEvent(activity, analyticsHelper);

            String category = getString(R.string.mb_ga_pagar_estacionamento);
            String action = getString(R.string.mb_ga_sucesso_ao_consultar_ticket);
            String name = TextBuilder.of("").append(ticket.numero).toString();
            AnalyticsTracker.trackEvent(activity);
            String ticketCodigo = ticket.numero;
            final TicketRequestTask registroConsulta = new TicketRequestTask(activity, result, "consulta_ticket", MBFrameworkEstacionamento.getInstance(this).getCodigoCliente(), ticketCodigo);
            registroConsulta.executar();

            double valorTotal = Double.parseDouble(String.valueOf(ticket.valor - ticket.desconto));

            // After a query, a remaining amount of zero or less means the ticket is paid, so
            // success is reported and the confirmation screen opens. Any amount still due after a
            // query started here is reported as a payment failure.
            if (valorTotal <= 0) {
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamentoNeposListener neposInterface = MBFrameworkEstacionamento.getInstance(this).getNeposListener();
                    String ticket2 = ticket.numero;
                    // Amount for the listener in cents, rounded after multiplying. A remaining 0.0
                    // gives 0, and a negative remainder stays negative, for example −1.5 gives
                    // −150. There is no integration id in this case, so null is passed.
                    neposInterface.sucessoAoSolicitarPagamentoNepos(ticket2, null, Math.round(Float.parseFloat(String.valueOf(ticket.valor - ticket.desconto))  * 100f));
                }
                AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, true, ticket.numero));

                category = getString(R.string.mb_ga_pagar_estacionamento);
                action = getString(R.string.mb_ga_solicitou_pagamento_sucesso);
                name = TextBuilder.of("").append(ticket.numero).toString();
                AnalyticsTracker.trackEvent(activity);
                Context context = this;
                String pagamento_ticket = "pagamento_ticket";
                String codigoCliente = MBFrameworkEstacionamento.getInstance(context).getCodigoCliente();
                String ticketInfoTmp = null;
                if (this.ticket != null) {
                    ticketInfoTmp = this.ticket.numero;
                }
                TicketRequestTask registro = new TicketRequestTask(context, result, pagamento_ticket, codigoCliente, ticketInfoTmp);
                registro.executar();

                Intent intent = new Intent(this, ConfirmarPedidoNeposActivity.class);
                intent.putExtra("ticketNepos", ticket);
                // Launched through lancadorConfirmarPedido, so its result comes back to the
                // ResultCallback registered in onCreate.
                lancadorConfirmarPedido.launch(intent);
            } else {
                // The ticket still has an amount due, so the flow ends with an error that carries
                // no error code.
                String errorMessage = getString(R.string.mb_erro_conexao_pagar_ticket_consultado);
                if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                    MBFrameworkEstacionamento.getInstance(this).getNeposListener().erroAoSolicitarPagamentoNepos(ticket.numero, errorMessage, null);
                }
                AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, false, ticket.numero));

                category = getString(R.string.mb_ga_pagar_estacionamento);
                action = getString(R.string.mb_ga_erro_solicitar_pagamento);
                name = TextBuilder.of("").append(ticket.numero).toString();
                AnalyticsTracker.trackEvent(this);

                String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
                String ticketInfoTmp = null;
                if (this.ticket != null) {
                    ticketInfoTmp = this.ticket.numero;
                }
                TicketRequestTask registro = new TicketRequestTask(this, result, "pagamento_ticket", codigoCliente, ticketInfoTmp);
                registro.mostrarErro = true;
                registro.mensagemErro = errorMessage;
                registro.detalheErro = result.getDetalhe();
                registro.executar();
                showErrorMessageDialog(this, errorMessage);
            }
        } else {
            // Every non-query result is assumed to be a PaymentRequest, and the cast fails for any
            // other type.
            PaymentRequest request = (PaymentRequest) result;
            String identificacao = request.identificacao;

            if (MBFrameworkEstacionamento.getInstance(this).getNeposListener() != null) {
                MBFrameworkEstacionamentoNeposListener neposInterface2 = MBFrameworkEstacionamento.getInstance(this).getNeposListener();
                String ticket3 = ticket.numero;
                // Amount in cents, as in the query branch. For example 12.34 becomes 1234. The
                // payment's identificacao goes both to the listener and to the confirmation
                // screen.
                neposInterface2.sucessoAoSolicitarPagamentoNepos(ticket3, identificacao, Math.round(Float.parseFloat(String.valueOf(ticket.valor - ticket.desconto)) * 100f));
            }
            AnalyticsHelper.logEvent(this, AnalyticsHelper.paymentResultEvent(this, true, ticket.numero));

            String category = getString(R.string.mb_ga_pagar_estacionamento);
            String action = getString(R.string.mb_ga_solicitou_pagamento_sucesso);
            String name = TextBuilder.of("").append(ticket.numero).toString();
            AnalyticsTracker.trackEvent(this);

            Intent intent2 = new Intent(this, ConfirmarPedidoNeposActivity.class);
            intent2.putExtra("identificacao_integracao", identificacao);
            intent2.putExtra("ticketNepos", ticket);
            lancadorConfirmarPedido.launch(intent2);
        }
    }

    /**
     * Reads the saved card from a private preferences file named "CARTAONEPOS" plus the client
     * code plus the garage's aggregator id, so each client and aggregator pair has its own card.
     * Missing keys fall back to an empty string, so the token, tokenization id, brand and masked
     * text are never null. The card id comes from CartaoStorage with the same client and
     * aggregator values.
     */
    public final void carregarDadosCartao() {
        String codigoCliente = String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        String gtw = MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getAgregadorIdEstacionamento();
        int modo = CartaoStorage.modo;

        this.cartaoToken = this.getSharedPreferences("CARTAONEPOS" + codigoCliente + gtw, MODE_PRIVATE).getString("CARTAOTOKEN", "");
        this.tokenizacaoId = this.getSharedPreferences("CARTAONEPOS" + MBFrameworkEstacionamento.getInstance(this).getCodigoCliente() + MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getAgregadorIdEstacionamento(), MODE_PRIVATE).getString("CARTAOTOKENIZATIONID", "");

        this.idCartaoNepos = CartaoStorage.getIdCartao(this, String.valueOf(MBFrameworkEstacionamento.getInstance(this).getCodigoCliente()), MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getAgregadorIdEstacionamento());
        this.bandeiraCartao = this.getSharedPreferences("CARTAONEPOS" + MBFrameworkEstacionamento.getInstance(this).getCodigoCliente() + MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getAgregadorIdEstacionamento(), MODE_PRIVATE).getString("BANDEIRACARTAO", "");

        SharedPreferences sharedPref = this.getSharedPreferences("CARTAONEPOS" + MBFrameworkEstacionamento.getInstance(this).getCodigoCliente() + MBFrameworkEstacionamento.getInstance(this).getMBGaragemNepos().getAgregadorIdEstacionamento(), MODE_PRIVATE);
        // Missing values still produce the text " ()", so empty fields give a display string that
        // is not empty.
        this.cartaoMascarado = sharedPref.getString("CARTAOMASCARADO", "") + " (" + sharedPref.getString("BANDEIRACARTAO", "") + ")";
    }

    /**
     * Schedules one more validation poll with PollingTimer, created once and cancelled before each
     * restart so only one countdown runs. Once contadorValidacao reaches 300, it dismisses the
     * progress dialog, stops the timer and shows the card validation error instead of polling
     * again. A finishing activity skips that error path entirely.
     */
    public final void iniciarContagemValidacao() {
        if (timerValidacao == null) {
            timerValidacao = new PollingTimer(this, 1);
        } else {
            timerValidacao.cancel();
        }
        if (contadorValidacao >= 300) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing() ) {
                progressDialog.dismiss();
            }
            if (timerValidacao != null) {
                timerValidacao.cancel();
            }
            showErrorDialog(this, R.string.mb_titulo_erro_validar_cartao);
            return;
        } else {
            timerValidacao.start();
        }
    }

    /**
     * Shows an attention dialog with continue and cancel buttons. Continue is handled by
     * PagarTicketDialogListener with code 0, and cancel only closes the dialog. The dialog is
     * stored in dialogAtual so onDestroy can close it.
     */
    public void exibirDialogAvisoRedirecionamento(View view) {
        final Activity activity = this;
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.mb_titulo_atencao);
        builder.setMessage(R.string.mb_aviso_redirecionamento_parceiro);
        builder.prepare();
        builder.setPositiveButton(R.string.mb_continuar, new PagarTicketDialogListener(this, 0));
        builder.setNegativeButton(R.string.mb_cancelar, new NoOpDialogClickListener(0));
        dialogAtual = builder.create();
        dialogAtual.show();
    }
}
