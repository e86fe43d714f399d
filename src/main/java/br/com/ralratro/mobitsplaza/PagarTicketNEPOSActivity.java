/*
 * Shows a parking ticket for payment by credit card and sends the payment, using either a card the
 * user typed or scanned or a card saved earlier for that user. onCreate reads the ticket from the
 * intent extras, binds the views, fills the card-brand spinner and calls atualizarTela, which
 * turns the fee into cents and starts the payment time window. pagar either confirms payment with
 * the saved card or validates the typed fields, encrypts a "number;expiry;cvv;brand" string to hex
 * with the session key and hands it to enviarPagamento. Server replies arrive in
 * conexaoRetornouComSucesso and conexaoRetornouComErro. A payment error other than -401 or -422
 * sets ticketPago and queries the ticket again, and that query's fee decides whether the payment
 * is reported as done. The saved card lives in a per-user SharedPreferences file that
 * carregarCartaoSalvo reads and the payment success handler writes.
 */
package br.com.ralratro.mobitsplaza;

import analytics.AnalyticsHelper;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import app.analytics.CardValidator;
import analytics.ReceiptPrinter;

import app.backnav.AlertDialog2;
import app.backnav.AlertDialogBuilder;

import app.model.ClienteFidelidade;
import app.model.Recibo;
import app.model.TicketData;

import app.shopping.menu.CardUtils;

import conexoes.AuditRequest;
import conexao.ClienteRequest;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.PaymentRequest;
import conexoes.TicketQueryRequest;
import snackbar.SnackbarHelper;

import session.SessionManager;

import util.StringUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

@SuppressWarnings("FieldCanBeLocal")
public class PagarTicketNEPOSActivity
        extends NavigationBaseActivity
        implements
        ConnectionListener, PlaceholderContract {

    public static final int CODIGO_PADRAO = 0;
    /**
     * Holds this activity. The payment success handler uses it to open the saved-card preferences.
     */
    public PagarTicketNEPOSActivity context;
    public TicketData ticket;
    public ClienteFidelidade sessao;
    public TextView numeroTicket, entradaTicket, tarifaTicket, termoLink;
    public boolean termoDisponivel;
    /**
     * Created once in onCreate when empty. The same value goes with every payment request sent by
     * this instance.
     */
    public String nonce;
    /**
     * Collects the validation messages, one per line. pagar resets it to "" before each validation
     * pass, and validarDocumento appends to it.
     */
    public String mensagemErro;
    public String cartaoMascarado;
    /**
     * Analytics label for whether a saved card is in use. It starts as the "no" string and
     * onCreate switches it to "yes" when a saved card is found.
     */
    public String statusCartaoGravado;
    public LinearLayout layoutFormulario, layoutErros, layoutCartaoSalvo, layoutSemCartao;
    public TextView textoErros;
    public EditText numeroCartao, validadeCartao, codigoSeguranca, documentoCartao, numeroCartaoMascarado;
    public Spinner bandeiraSpinner;
    public ProgressDialog progressDialog;
    public CheckBox guardarCartaoCheck;
    /**
     * Fee in cents, set by atualizarTela. A value of 0 means nothing is due and the card form is
     * hidden.
     */
    public int valorCentavos;
    public Button botaoScanner;
    public PaymentRequest pagamentoRequest;
    public TicketQueryRequest consultaTicketRequest;
    /**
     * Becomes true after a payment fails with an unclassified error. It changes how the next
     * ticket query result is read: the query then checks whether the charge went through.
     */
    public boolean ticketPago;
    /**
     * Elapsed-realtime mark set on each atualizarTela. enviarPagamento measures the payment window
     * from it.
     */
    public long inicioTempo;
    public ClienteRequest consultaSessaoRequest;
    public AlertDialog2 erroDialog;
    /**
     * Logs a scan event, then opens the card.io scanner with the expiry date required and both
     * confirmation and manual entry turned off. The result comes back in onActivityResult under
     * the same request code. onRequestPermissionsResult calls this once camera permission is
     * granted.
     */
    public final void escanearCartao() {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
        bundle.putString("item_tipo", truncateText("ticket"));
        AnalyticsHelper.logEvent(bundle, "escanear_item");

        // Request code 5465 must match the case handled in onActivityResult, or the scanned card
        // is never read.
        Intent Callio = new Intent(this, CardIOActivity.class);
        Callio.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        Callio.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        Callio.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        startActivityForResult(Callio, 5465);
    }

    public final void atualizarTela() {

        // Restarting the timer here gives each ticket refresh a fresh payment window.
        inicioTempo = SystemClock.elapsedRealtime();

        numeroTicket.setText(ticket.numero);
        entradaTicket.setText(ticket.dataEntrada + " às " + ticket.horaEntrada);

        try {
            // Dots are stripped before the pt-BR parse. For example, "1.234,50" becomes "1234,50",
            // which parses as 1234.5 and gives 123450 cents; "12,00" gives 1200.
            String tarifa = ticket.tarifa.replace(".", "");

            Locale locale = new Locale("pt", "BR");
            NumberFormat currencyFormat = NumberFormat.getNumberInstance(locale);
            double doubleValor = currencyFormat.parse(tarifa).doubleValue();

            // Math.round turns the amount into a long, and intValue then narrows it to int.
            valorCentavos = Long.valueOf(Math.round(doubleValor * 100)).intValue();
        } catch (Exception e) {
            // Any failure, including a null tarifa, is treated as a zero fee.
            valorCentavos = 0;
        }

        // A zero or negative fee hides the card form and shows a fixed zero amount. The success
        // handler relies on this value after a re-query to tell that the payment went through.
        if(valorCentavos <= 0) {
            layoutFormulario.setVisibility(View.GONE);
            valorCentavos = 0;
            tarifaTicket.setText("R$ 0,00");
        } else {
            layoutFormulario.setVisibility(View.VISIBLE);
            // Shows the fee text as the server sent it, not the parsed cents.
            tarifaTicket.setText("R$ " + ticket.tarifa);
        }

        if(termoDisponivel) {
            termoLink.setVisibility(View.VISIBLE);
        } else {
            termoLink.setVisibility(View.GONE);
        }

        // The ticket object may have just been replaced by a query result. Reloading puts the
        // stored cartaoCriptografado back onto it.
        carregarCartaoSalvo();
    }

    public final void consultarTicket() {
        // The dialog cannot be cancelled. Only a ticket-query reply or an error reply dismisses
        // it, because a successful session reply returns before the dismiss.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.consultando), true);
        progressDialog.setCancelable(false);

        // Refreshes the session in parallel with the ticket query. Its success only reloads the
        // session data.
        consultaSessaoRequest = new ClienteRequest(this, SessionManager.getSession(this));
        consultaSessaoRequest.execute();

        consultaTicketRequest = new TicketQueryRequest(this);
        consultaTicketRequest.userId = sessao.getUserId();
        consultaTicketRequest.cpf = sessao.getCpf();
        consultaTicketRequest.numeroTicket = ticket.numero;
        consultaTicketRequest.codigo = ticket.codigo;
        consultaTicketRequest.execute();
    }

    /**
     * Asks for confirmation before acting on the saved card. What each answer does is handled by
     * PagarTicketDialogListener under codes 6 (yes) and 5 (no).
     */
    public void apagarCartao(View view) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.titulo_confirmar_apagar);
        builder.setMessage(R.string.mensagem_confirmar_apagar);
        builder.setPositiveButton(R.string.sim, new PagarTicketDialogListener(this, 6));
        builder.setNegativeButton(R.string.nao, new PagarTicketDialogListener(this, 5));
        builder.show();
    }

    /**
     * Returns true when the document is rejected and appends the invalid-document message to
     * mensagemErro. An empty field, or one that CardValidator.isValid accepts, returns false.
     * Anything else must pass the 14-digit check-digit test below.
     */
    public final boolean validarDocumento() {
        boolean erro = false;

        // Keeps the equalsIgnoreCase call further down from running on null.
        if(mensagemErro == null) mensagemErro = "";

        // An empty document is accepted, so the field is optional.
        if(documentoCartao.length() == 0 || CardValidator.isValid(documentoCartao.getText().toString())) {
            return false;
        }

        // Too few digits makes get() throw, and a non-digit makes parseInt throw; the catch turns
        // both into an error. Digits past the 14th are never read.
        try {

            String str = documentoCartao.getText().toString();
            // Removes formatting, so "11.222.333/0001-81" becomes "11222333000181".
            str = str.replaceAll("[./-]", "");
            // split("") can yield a leading empty element, so the loop keeps only non-empty single
            // characters.
            String[] cpf = str.split("");
            ArrayList<String> cpfNumeros = new ArrayList<>();
            for (int i = 0; i < cpf.length; i++) {
                if (cpf[i] == null || cpf[i].isEmpty()) { // "" check
                    continue;
                }
                cpfNumeros.add(cpf[i]);
            }

            // Check digits of a 14-digit document (CNPJ)
            boolean dv[] = {false, false};
            int[] vect = new int[14], sum = new int[2], rest = new int[2];

            int aux = 0, aux2 = 2, aux3 = 0;

            // Pass 0 weights digits 11 down to 0 and pass 1 weights digits 12 down to 0, with
            // weights running 2..9 from the right and then starting again at 2. For pass 0 the
            // weights from index 11 to 0 are 2,3,4,5,6,7,8,9,2,3,4,5.
            for (aux = 0; aux < 2; aux++) {
                aux2 = 2;
                for (aux3 = aux + 11; aux3 >= 0; aux3--) {
                    vect[aux3] = Integer.parseInt(cpfNumeros.get(aux3));
                    sum[aux] += vect[aux3] * aux2;
                    if (aux2 < 9) {
                        aux2++;
                    } else {
                        aux2 = 2;
                    }
                }
            }
            // Each remainder is checked against the digit at index 12 or 13. A remainder of 0 or 1
            // requires that digit to be 0; otherwise it must equal 11 minus the remainder, so a
            // sum of 102 gives remainder 3 and requires 8.
            for (aux = 0; aux < 2; aux++) {
                rest[aux] = sum[aux] % 11;
                aux3 = Integer.parseInt(cpfNumeros.get(aux + 12));

                if (rest[aux] == 0 || rest[aux] == 1) {
                    dv[aux] = !(aux3 > 0);
                } else {
                    dv[aux] = aux3 == 11 - rest[aux];
                }
            }

            erro = !dv[0] || !dv[1];
        } catch (Exception ex) {erro = true;}

         if(erro) {
             // Adds a newline only when a message is already there, so messages are separated and
             // never start with a blank line.
             if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");

             mensagemErro = mensagemErro + getString(R.string.cpf_cnpj_invalido);
             return true;
         }

        return false;
    }

    /**
     * Sends an audit record for a finished request, carrying the session uuid and the ticket
     * number. A null request sends nothing, and the message fields are set only when temMensagem
     * is true.
     */
    public final void registrarAuditoria(ConnectionTask requisicao, String acao, boolean temMensagem, String mensagem) {
        if(requisicao != null) {
            ClienteFidelidade cliente = sessao;
            String uuid = "";
            try {
                // When the session data has no uuid, the audit goes out with an empty uuid.
                uuid = cliente.dados.getString("uuid");
            } catch (JSONException e) {}
            AuditRequest auditRequest = new AuditRequest(requisicao, acao, uuid, ticket.numero);
            if(temMensagem) {
                auditRequest.comMensagem = temMensagem;
                auditRequest.mensagem = mensagem;
            }
            auditRequest.execute();
        }
    }

    public void pagar(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
        bundle.putString("cartao_credito_gravado", truncateText(statusCartaoGravado));
        bundle.putString("ticket", truncateText(ticket.numero));
        AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_iniciado");

        // Reloads from storage before choosing a path, so a card saved or removed since the screen
        // opened is taken into account.
        carregarCartaoSalvo();

        // Saved-card path: both the stored encrypted card and the masked number must be present.
        // Only the document is validated, and the confirm dialog's answers go to
        // PagarTicketDialogListener codes 1 and 0.
        if(!ticket.cartaoCriptografado.equalsIgnoreCase("") && !cartaoMascarado.equalsIgnoreCase("")) {
            mensagemErro = "";
            if(validarDocumento()) {
                layoutErros.setVisibility(View.VISIBLE);
                textoErros.setText(mensagemErro);
                SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), R.string.campos_cartao_vazios, -1).show();
            } else {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.pagar);
                builder.setMessage(R.string.mensagem_confirmar_pagar);
                builder.setPositiveButton(R.string.sim, new PagarTicketDialogListener(this, 1));
                builder.setNegativeButton(R.string.nao, new PagarTicketDialogListener(this, 0));
                builder.show();
            }
        } else {

            // Typed-card path: every check runs and adds its message, so the user sees all
            // problems at once.
            boolean erro = false;
            mensagemErro = "";

            // A number shorter than 13 characters gets the same message as an empty one.
            if(numeroCartao.length() == 0) {
                mensagemErro = getString(R.string.numero_cartao_vazio);
                erro = true;
            } else if(numeroCartao.length() < 13) {
                mensagemErro = getString(R.string.numero_cartao_vazio);
                erro = true;
            }

            if(validadeCartao.length() == 0) {
                if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");
                mensagemErro = mensagemErro + getString(R.string.validade_vazio);
                erro = true;
            } else {
                // Strict parsing rejects values such as "13/25" and non-numeric text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy");
                dateFormat.setLenient(false);
                try {
                    Date expiry = dateFormat.parse(validadeCartao.getText().toString());

                    Calendar c = Calendar.getInstance();
                    c.setTime(expiry);
                    int mesValidade = c.get(Calendar.MONTH);

                    // An error is added only when the parsed expiry lies before now and its month
                    // index is also below the current month index.
                    if (expiry.before(new Date()) && mesValidade < Calendar.getInstance().get(Calendar.MONTH)) {
                        if (!mensagemErro.equalsIgnoreCase("")) mensagemErro = mensagemErro + "\n";
                        mensagemErro = mensagemErro + getString(R.string.validade_invalida_menor_atual);
                        erro = true;
                    }
                } catch (ParseException pe) {
                    if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");
                    mensagemErro = mensagemErro + getString(R.string.validade_invalida);
                    erro = true;
                }
            }

            // validarDocumento appends its own message, so only the flag is set here.
            if(validarDocumento()) {
                erro = true;
            }

            if(codigoSeguranca.length() == 0) {
                if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");
                mensagemErro = mensagemErro + getString(R.string.cod_seguranca_vazio);
                erro = true;
            } else if(codigoSeguranca.length() < 3) {
                if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");
                mensagemErro = mensagemErro + getString(R.string.cod_seguranca_invalido);
                erro = true;
            }

            // Position 0 is the placeholder that onCreate always adds first.
            if(bandeiraSpinner.getSelectedItemPosition() == 0){
                if(!mensagemErro.equalsIgnoreCase("")) mensagemErro = StringUtils.join(new StringBuilder(), mensagemErro, "\n");
                mensagemErro = mensagemErro + getString(R.string.bandeira_vazia);
                erro = true;
            }

            if(erro) {
                layoutErros.setVisibility(View.VISIBLE);
                textoErros.setText(mensagemErro);
                SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), R.string.campos_cartao_vazios, -1).show();
                return;
            }

            // Defaults to the typed text. The parse below changes it only when the text also reads
            // as MM/yyyy.
            String validadeCartaoCriptografado = validadeCartao.getText().toString();

            try {
                String datavalidade = validadeCartao.getText().toString();
                // Reformats text such as a scanner-filled month plus four-digit year to MM/yy.
                // When parsing fails, the typed text is kept.
                Date date = new SimpleDateFormat("MM/yyyy").parse(datavalidade);
                validadeCartaoCriptografado = new SimpleDateFormat("MM/yy").format(date);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            // Builds the plaintext as number;expiry;cvv; and then appends the brand index below.
            String dadosCartao = numeroCartao.getText().toString() +
                    ";" +
                    validadeCartaoCriptografado +
                    ";" +
                    codigoSeguranca.getText().toString() +
                    ";";

            // Uses the brand's position in the full bandeiras_ntk array, not its spinner position,
            // because the spinner shows only the ticket's brands. If no name matches, index 0 is
            // sent.
            String bandeira = bandeiraSpinner.getSelectedItem().toString();
            String[] bandeiras_ntk = getResources().getStringArray(R.array.bandeiras_ntk);
            int numeroBandeira = 0;
            for (int aux = 0; aux < bandeiras_ntk.length; aux++) {
                if (bandeiras_ntk[aux].equalsIgnoreCase(bandeira)) {
                    numeroBandeira = aux;
                    break;
                }
            }

            dadosCartao = dadosCartao + String.valueOf(numeroBandeira);

            // The key bytes come straight from the session key string. A length that is not a
            // valid AES key size makes init throw, which leaves hash null.
            String key = sessao.getEncryptionKey();
            String hash;

            try {
                SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");

                // With only the algorithm named, the provider's default mode and padding are used.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, sks);
                byte[] encrypted = cipher.doFinal(dadosCartao.getBytes());

                // Hex-encodes each byte as two characters, high nibble first. Byte 0x3A becomes
                // HEX_DIGITS[3] followed by HEX_DIGITS[10].
                StringBuilder r = new StringBuilder(encrypted.length * 2);
                char[] HEX_DIGITS = CardUtils.HEX_DIGITS;
                for (int i = 0; i < encrypted.length; i++) {
                    r.append(HEX_DIGITS[(encrypted[i] & 0xF0) >>> 4]);
                    r.append(HEX_DIGITS[(encrypted[i] & 0x0F)]);
                }
                hash = r.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the payment is still sent, with a null hash.
                hash = null;
            }

            // A typed card is always sent with salvarCartao true. Whether it is stored on the
            // device depends on the checkbox when the reply arrives.
            enviarPagamento(hash, true);
        }
    }

    /**
     * Refuses to send once the window that began at the last atualizarTela has passed. In that
     * case it records the error time, logs the expiry and shows an alert handled by listener code
     * 4. Otherwise it shows a progress dialog and sends the payment with the ticket, session and
     * document data.
     */
    public final void enviarPagamento(String hash, boolean salvaCartao){

        long tempoAtual = SystemClock.elapsedRealtime();
        // The resource value is in minutes. For example, 10 gives 600000 ms, computed in int
        // arithmetic.
        long timeout = getResources().getInteger(R.integer.nepos_pagamento_timeout_minutos) * 60000;
        boolean alertarTempo = (tempoAtual - inicioTempo) > timeout;

        if(alertarTempo) {
            ReceiptPrinter.recordErrorTime(this);

            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
            bundle.putString("cartao_credito_gravado", truncateText(statusCartaoGravado));
            bundle.putString("ticket", truncateText(ticket.numero));
            AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_tempo_expirado");

            AlertDialogBuilder alerta = new AlertDialogBuilder(this);
            alerta.setMessage(getString(R.string.alerta_expiracao_nepos));
            alerta.setPositiveButton(getString(R.string.ok), new PagarTicketDialogListener(this, 4));
            alerta.show();
        } else {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.enviando), true);
            progressDialog.setCancelable(false);
            // Hides earlier validation errors once the input has been accepted for sending.
            layoutErros.setVisibility(View.GONE);
            pagamentoRequest = new PaymentRequest(this);
            pagamentoRequest.hash = hash;
            pagamentoRequest.salvarCartao = salvaCartao;
            pagamentoRequest.idEstacionamento = ticket.estacionamentoId;
            pagamentoRequest.documento = documentoCartao.getText().toString();
            pagamentoRequest.codigoCliente = ticket.clienteId;
            pagamentoRequest.numeroTicket = ticket.numero;
            pagamentoRequest.cpf = sessao.getCpf();
            pagamentoRequest.userId = sessao.getUserId();
            pagamentoRequest.valorCentavos = valorCentavos;
            pagamentoRequest.codigo = ticket.codigo;
            pagamentoRequest.nonce = nonce;

            pagamentoRequest.execute();
        }
    }

    /**
     * Reads the encrypted card and the masked number from the file "CARTAONEPOS" plus the user id,
     * using "" when a key is missing. It writes into ticket.cartaoCriptografado, so ticket must
     * already be set. The payment success handler writes the same file and keys.
     */
    public final void carregarCartaoSalvo(){
        String nomeArquivo = "CARTAONEPOS" + sessao.getUserId();
        String criptogramaKey = "CARTAOCRIPTOGRAFADO";
        String cartaoKey = "CARTAOMASCARADO";
        ticket.cartaoCriptografado = getSharedPreferences(nomeArquivo, MODE_PRIVATE).getString(criptogramaKey, "");
        cartaoMascarado = getSharedPreferences("CARTAONEPOS" + sessao.getUserId(), MODE_PRIVATE).getString(cartaoKey, "");
    }

    public void verTermo(View view) {
        // The terms screen class is resolved through the application instance and opened on the
        // bundled terms asset.
        Intent i = new Intent(this.getApplicationContext(), RalratroPlazaApplication.instance.resolve(TermoDeUsoActivity.class).getClass());
        i.putExtra("VERTERMO", true);
        i.putExtra("URL","file:///android_asset/estacionamento_termo_uso.html");
        startActivity(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The steps run in order: layout, ticket, views, then atualizarTela, the spinner and the
        // saved-card check. atualizarTela needs the ticket and the views already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagar_ticket_estacionamento_nepos);

        statusCartaoGravado = getString(R.string.ga_sucesso_nao);

        context = this;

        // If the activity has no meta-data bundle, the lookup throws and the terms link is treated
        // as unavailable.
        try {
            ActivityInfo activity;
            activity =
            		getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            termoDisponivel = activity.metaData.getBoolean("TERMO_DISPONIVEL");
        } catch (Exception e) {
            termoDisponivel = false;
            e.printStackTrace();
        }

        sessao = new ClienteFidelidade(this);
        cartaoMascarado = "";

        // On a new instance nonce is null, so this always runs. It gives 130 random bits written
        // in base 32, at most 26 characters.
        if (nonce == null || nonce.equalsIgnoreCase("")) {
            SecureRandom random = new SecureRandom();
            nonce = new BigInteger(130, random).toString(32);
        }

        // Without extras, an error dialog is shown and onCreate stops before any view is bound.
        if(getIntent() != null) {
            if(getIntent().getExtras() != null) {
                ticket = getIntent().getExtras().getParcelable("ticketNEPOS");
            } else {
                mostrarErroInesperado();
                return;
            }
        } else {
            mostrarErroInesperado();
            return;
        }

        layoutFormulario = findViewById(R.id.pagamento_formulario);

        layoutErros = findViewById(R.id.pagamento_layout_erros);

        layoutCartaoSalvo = findViewById(R.id.pagamento_layout_cartao_salvo);

        layoutSemCartao = findViewById(R.id.pagamento_layout_sem_cartao);

        textoErros = findViewById(R.id.pagamento_texto_erros);

        termoLink = findViewById(R.id.pagamento_link_termo);

        numeroCartao = findViewById(R.id.pagamento_numero_cartao);
        numeroCartao.addTextChangedListener(new CardNumberTextWatcher(this, 0));

        validadeCartao = findViewById(R.id.pagamento_validade_cartao);

        codigoSeguranca = findViewById(R.id.pagamento_codigo_cartao);
        codigoSeguranca.addTextChangedListener(new CardNumberTextWatcher(this, 1));

        documentoCartao = findViewById(R.id.pagamento_documento_cartao);

        numeroCartaoMascarado = findViewById(R.id.pagamento_numero_cartao_mascarado);

        guardarCartaoCheck = findViewById(R.id.pagamento_guardar_cartao_check);
        guardarCartaoCheck.setOnCheckedChangeListener(new SaveCardCheckListener(this));

        bandeiraSpinner = findViewById(R.id.pagamento_bandeira_cartao);

        numeroTicket = findViewById(R.id.pagamento_numero_ticket);

        entradaTicket = findViewById(R.id.pagamento_entrada_ticket);

        tarifaTicket = findViewById(R.id.pagamento_tarifa_ticket);

        // The scanner button is looked up by name and may not be in the layout. If the camera
        // cannot read cards, the button is hidden and the card-number field is stretched to full
        // width.
        int idBotaoScanner = getResources().getIdentifier("botao_scanner_cartao", "id", getPackageName());
        if(idBotaoScanner > 0 && findViewById(idBotaoScanner) != null) {
            botaoScanner = findViewById(idBotaoScanner);
            if(botaoScanner != null) {
                if(CardIOActivity.canReadCardWithCamera()) {
                    botaoScanner.setVisibility(View.VISIBLE);
                    botaoScanner.setOnClickListener(new ActionClickListener(this, 0));
                } else {
                    botaoScanner.setVisibility(View.GONE);
                    LinearLayout.LayoutParams botaoScannerParams = (LinearLayout.LayoutParams) numeroCartao.getLayoutParams();
                    botaoScannerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    numeroCartao.setLayoutParams(botaoScannerParams);
                }
            }
        }

        atualizarTela();

        validadeCartao.setOnClickListener(new ActionClickListener(this, 1));

        // Spinner entries are the placeholder followed by the name for each brand code on the
        // ticket. Codes beyond the array are skipped, so codes {2, 7} with an array of length 4
        // give the placeholder and entry 2 only.
        int[] bandeiras = ticket.bandeiras;
        List<String> bandeirasStrings = new ArrayList<>();

        String[] bandeiras_ntk = getResources().getStringArray(R.array.bandeiras_ntk);
        bandeirasStrings.add(bandeiras_ntk[0]);
        for (int i = 0; i < bandeiras.length; i++) {
            int numeroBandeira = bandeiras[i];
            if(numeroBandeira < bandeiras_ntk.length) {
                bandeirasStrings.add(bandeiras_ntk[numeroBandeira]);
            }
        }
        ArrayAdapter<String> arrayAdapterBandeiras = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bandeirasStrings);
        arrayAdapterBandeiras.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bandeiraSpinner.setAdapter(arrayAdapterBandeiras);

        carregarCartaoSalvo();

        // When a saved card exists, the saved-card panel replaces the card form and the save-card
        // checkbox is hidden.
        if(!ticket.cartaoCriptografado.equalsIgnoreCase("") && !cartaoMascarado.equalsIgnoreCase("")) {
            layoutCartaoSalvo.setVisibility(View.VISIBLE);
            layoutSemCartao.setVisibility(View.GONE);
            guardarCartaoCheck.setVisibility(View.GONE);
            statusCartaoGravado = getString(R.string.ga_sucesso_sim);
            numeroCartaoMascarado.setText(cartaoMascarado);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels and drops any request still pending when the activity goes away.
        if(pagamentoRequest != null) {
            pagamentoRequest.cancel();
            pagamentoRequest = null;
        }
        if(consultaTicketRequest != null) {
            consultaTicketRequest.cancel();
            consultaTicketRequest = null;
        }
        if(consultaSessaoRequest != null) {
            consultaSessaoRequest.cancel();
            consultaSessaoRequest = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onResume(){
        super.onResume();

        AnalyticsTracker.trackScreen(this, getString(R.string.ga_pagar_estacionamento));
    }

    @Override
    public final void conexaoRetornouComSucesso(final ConnectionTask requisicao) {
        // The session refresh only reloads session data. It returns before the dismiss because the
        // progress dialog belongs to the ticket query running alongside it.
        if(requisicao instanceof ClienteRequest) {
            ClienteFidelidade sessaoAux = (ClienteFidelidade) requisicao.getResultado();
            sessaoAux.carregarDados(this);
            return;
        }

        if(progressDialog.isShowing()) progressDialog.dismiss();

        if(requisicao instanceof TicketQueryRequest) {
            ticket = (TicketData) requisicao.getResultado();
            atualizarTela();
            // After an unclassified payment error, the re-query decides the outcome: a fee now at
            // zero counts as paid and logs completion, and any remaining fee shows the error
            // message. A query that was not a re-query is only audited.
            if(ticketPago) {
                if (valorCentavos <= 0) {
                    SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), R.string.ticket_pago_com_sucesso_nepos, 0).show();

                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
                    bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
                    bundle.putString("cartao_credito_gravado", truncateText(statusCartaoGravado));
                    bundle.putString("ticket", truncateText(ticket.numero));
                    AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_concluido");
                } else {
                    SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), R.string.erro_conexao_pagar_ticket_consultado, 0).show();
                }
            } else {
                registrarAuditoria(consultaTicketRequest, "consulta_ticket", false, null);
            }
        } else if(requisicao instanceof PaymentRequest) {
            Recibo recibo = (Recibo) requisicao.getResultado();

            // The card is stored only when the box is checked and the reply carries an encrypted
            // card. Both values go to the per-user file that carregarCartaoSalvo reads.
            if(guardarCartaoCheck.isChecked() && !recibo.cartaoCriptografado.equalsIgnoreCase("")) {
                ticket.cartaoCriptografado = recibo.cartaoCriptografado;

                SharedPreferences preferences = context.getSharedPreferences("CARTAONEPOS" + sessao.getUserId(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();

                String cartaoCriptografadoKey = "CARTAOCRIPTOGRAFADO";
                String cartaoCriptografado = recibo.cartaoCriptografado;

                edit.putString(cartaoCriptografadoKey, cartaoCriptografado);

                String key = "CARTAOMASCARADO";
                String numeroCartaoMascaradoValor = numeroCartao.getText().toString();

                // Keeps only the last four characters, so "1234567890123456" is stored as
                // "XXXX-XXXX-XXXX-3456"; a shorter input is kept whole after the prefix.
                String cartaoMascarado = "XXXX-XXXX-XXXX-" + (numeroCartaoMascaradoValor.length()>=4 ? numeroCartaoMascaradoValor.substring(numeroCartaoMascaradoValor.length()-4) : numeroCartaoMascaradoValor);
                edit.putString(key, cartaoMascarado);
                // commit writes synchronously, so the stored card is in place before the receipt
                // screen starts.
                edit.commit();

                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
                bundle.putString("item_tipo", truncateText(getString(R.string.ga_cartao)));
                bundle.putString("ticket", truncateText(ticket.numero));
                AnalyticsHelper.logEvent(bundle, "salvar_item");
            }

            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
            bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
            bundle.putString("ticket", truncateText(ticket.numero));
            bundle.putString("cartao_credito_gravado", truncateText(statusCartaoGravado));
            AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_concluido");
            registrarAuditoria(requisicao, "pagamento_ticket", false, null);

            // Opens the resolved receipt activity with the receipt and a payment flag, then
            // finishes so Back does not return to the payment form.
            Class activityReciboClass = RalratroPlazaApplication.instance.resolve(ReciboNEPOSActivity.class).getClass();

            Intent receiptIntent = new Intent(getApplicationContext(), activityReciboClass);
            receiptIntent.putExtra("recibo", (android.os.Parcelable) recibo);
            receiptIntent.putExtra("pagamento", true);
            startActivity(receiptIntent);
            finish();
        }
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask requisicao) {
        if(progressDialog.isShowing()) progressDialog.dismiss();

        // Status -401 means the session expired. Pending requests are cancelled and a
        // non-cancellable dialog is shown with listener code 3; the type-specific handling below
        // still runs.
        if(requisicao.erro.statusCode == -401){
            if(pagamentoRequest != null) pagamentoRequest.cancel();
            if(consultaTicketRequest != null) consultaTicketRequest.cancel();

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.aviso);
            builder.setMessage(R.string.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new PagarTicketDialogListener(this, 3));
            builder.setCancelable(false);
            builder.show();
        }

        // A failed ticket query always closes the screen. The message differs depending on whether
        // the query followed a failed payment, and only the non-re-query case is audited.
        if(requisicao instanceof TicketQueryRequest) {
            int mensagemErroTicket = R.string.erro_conexao_pagar_ticket;
            if(!ticketPago) {
                mensagemErroTicket = R.string.erro_conexao_recarregar_ticket;
            }
            SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), mensagemErroTicket, 0).show();
            if(!ticketPago) {
                registrarAuditoria(consultaTicketRequest,"consulta_ticket", true, getString(mensagemErroTicket));
            }
            finish();
        } else if(requisicao instanceof PaymentRequest) {
            ReceiptPrinter.recordErrorTime(this);

            // On an expired session during payment, the stored session is cleared and the result
            // is set with sessaoExpirada true for the caller.
            if(requisicao.erro.statusCode == -401){
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
                bundle.putString("mensagem", truncateText(getString(R.string.ga_sessao_expirada)));
                AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_concluido");
                registrarAuditoria(requisicao, "pagamento_ticket", true, requisicao.erro.getMensagem());

                SessionManager.clearSession(this);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("sessaoExpirada", true);

                setResult(Activity.RESULT_CANCELED, returnIntent);
            } else if(requisicao.erro.statusCode == -422) {
                String errorDescription = getString(R.string.erro_conexao_pagar_ticket);
                if(!requisicao.erro.getMensagem().equalsIgnoreCase("")) {
                    errorDescription = requisicao.erro.getMensagem();
                }
                SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), errorDescription, 0).show();

                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
                bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
                bundle.putString("ticket", truncateText(ticket.numero));
                bundle.putString("cartao_credito_gravado", truncateText(statusCartaoGravado));
                AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_concluido");
                registrarAuditoria(requisicao, "pagamento_ticket", true, requisicao.erro.getMensagem());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_estacionamento)));
                bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_nao)));
                bundle.putString("ticket", truncateText(ticket.numero));
                AnalyticsHelper.logEvent(bundle, "pagar_estacionamento_concluido");
                registrarAuditoria(requisicao, "pagamento_ticket", true, "");

                ticketPago = true;
                consultarTicket();
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or by touching outside. Its button is
     * handled by listener code 2.
     */
    public final void mostrarErroInesperado() {
        AlertDialogBuilder alerta = new AlertDialogBuilder(this);
        alerta.setMessage(R.string.erro_inesperado);
        alerta.setPositiveButton("Ok", new PagarTicketDialogListener(this, 2));
        erroDialog = alerta.create();
        erroDialog.setCancelable(false);
        erroDialog.setCanceledOnTouchOutside(false);
        erroDialog.show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the camera permission. A grant opens the scanner, and a denial
            // explains that the camera permission is missing.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    escanearCartao();
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    builder.setMessage(R.string.sem_permissao_camera);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Request code 107: acceptance is stored under a key that includes the customer code
            // in the TERMODEUSO file. A cancel unchecks the save-card box, so the card will not be
            // stored.
            case 107:
                if (resultCode == Activity.RESULT_OK) {

                    SharedPreferences preferences = getSharedPreferences("TERMODEUSO", MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("ACEITETERMOV1" + sessao.getCustomerCode(), true);
                    edit.commit();
                }

                if (resultCode == Activity.RESULT_CANCELED) {
                    guardarCartaoCheck.setChecked(false);
                }
                break;
            // Scanner result: fills the card number and, when a month is present, the expiry as a
            // two-digit month plus the scanned year. For example, month 3 becomes "03/" followed
            // by the year, and focus then moves to the security code.
            case 5465:
                if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                    numeroCartao.setText(scanResult.cardNumber);

                    if(scanResult.expiryMonth > 0 && scanResult.expiryMonth > 0) {
                        String mes = scanResult.expiryMonth < 10 ? ("0" + String.valueOf(scanResult.expiryMonth)) : String.valueOf(scanResult.expiryMonth);
                        String validadeCartaoValor = mes + "/" + String.valueOf(scanResult.expiryYear);
                        validadeCartao.setText(validadeCartaoValor);
                    }

                    if(numeroCartao.getText().length() > 0) {
                        codigoSeguranca.requestFocus();
                    }
                } else {
                    // Wasn't able to get a result for this scan.
                    if (resultCode == Activity.RESULT_CANCELED || resultCode == CardIOActivity.RESULT_ENTRY_CANCELED) {
                        // Scan was canceled.
                    } else {
                        // Reached only when there is no scan result and the scan was not
                        // cancelled. A cancelled scan is ignored silently.
                        SnackbarHelper.make(findViewById(R.id.pagar_estacionamento_nepos_layout), R.string.erro_leitura_cartao_credito, 0).show();
                    }
                }
        }
    }
}
