/*
 * Drives the card payment form for a parking ticket. onCreate binds the form views, attaches
 * listeners that tell fields apart by a numeric option, and shows the camera scan button only when
 * card reading is possible. Subclasses supply the ticket number, brand list, layout, the security
 * code rule and refreshCardFields. validateForm collects newline-joined messages in errorMessage
 * and returns true on any failure. startCardScan and onActivityResult share request code 5465 to
 * fill the number and an MM/yyyy expiry that validateForm later parses. startPaymentRequest turns
 * a consulta result into a TicketRequestTask.
 */
package parking.ticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;


import analytics.AnalyticsTracker;
import app.backnav.ActionClickListener;
import app.backnav.AlertDialogBuilder;
import app.backnav.GeofenceHelper;
import app.dialogs.ClickDispatcher;
import app.dialogs.DialogClickListener;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import parking.api.ConsultaResponse;
import parking.api.TicketRequestTask;

import app.analytics.CardValidator;

/**
 * Subclasses must let onCreate run before calling any method that reads the view fields, because
 * those fields are null until onCreate assigns them with findViewById.
 */
public abstract class CardPaymentActivity extends BaseActivity implements CardValidityDialogListener {

    public static final int NONE = 0;

    /**
     * Assigned in onCreate. maskedCardNumberInput and the layouts are bound here but are read only
     * by subclasses.
     */
    public EditText cardNumberInput, securityCodeInput, nameInput, documentInput, expiryInput, maskedCardNumberInput;
    public Button scanButton;
    public CheckBox saveCardCheckBox;
    public AutoCompleteTextView brandInput;
    public TextView ticketNumberText;
    public TextView entryText;
    public TextView tariffText;
    public TextView errorText;
    public LinearLayout formLayout;
    public LinearLayout errorLayout;
    public LinearLayout savedCardLayout;
    public LinearLayout noCardLayout;
    public ProgressDialog progressDialog;
    /**
     * Holds the joined messages from the last validation; validateForm resets it to "" and
     * checkDocument treats null as "".
     */
    public String errorMessage;

    public abstract String getTicketNumber();

    public abstract String[] getBrandOptions();

    /**
     * Passing false as the second argument to AutoCompleteTextView.setText skips filtering, so
     * setting the text this way does not open the brand dropdown.
     */
    public void setBrandText(String value) {
        brandInput.setText(value, false);
    }

    public abstract void loadPaymentData();

    public abstract int getLayoutId();

    /**
     * Nothing is sent when consulta is null. The error fields (message, details) are set only when
     * exibirTaxa (the error flag) is true; otherwise the task keeps its own values for them.
     */
    public final void startPaymentRequest(ConsultaResponse consulta, boolean exibirTaxa, String numeroCartao, String tokenCredito) {
        if (consulta != null) {
            // The task gets the fixed operation name "pagamento_ticket", the credit token and the
            // ticket number that the subclass currently reports.
            TicketRequestTask ticketTask = new TicketRequestTask(this, consulta, "pagamento_ticket", tokenCredito, getTicketNumber());
            if (exibirTaxa) {
                ticketTask.mostrarErro = exibirTaxa;
                ticketTask.mensagemErro = numeroCartao;
                ticketTask.detalheErro = consulta.getDetalhe();
            }
            ticketTask.start();
        }
    }

    public final void setupBrandAdapter() {
        // Reads getBrandOptions on every call. A pick from the list goes to
        // TicketItemClickListener with option 2 on this activity.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.mb_lista_item, getBrandOptions());
        brandInput.setAdapter(adapter);
        brandInput.setOnItemClickListener(new TicketItemClickListener(2, this));
    }

    /**
     * validateForm treats the raw text as the brand: empty means no brand chosen, and "Amex" is
     * matched case-insensitively.
     */
    public final String getBrand() {
        return brandInput.getText().toString();
    }

    /**
     * Returns true when there are errors, not when the form is valid. Every check runs, so all
     * problems are reported together; a "\n" separator goes in only when errorMessage already has
     * text, so an empty number plus an empty brand gives the number message, a newline, then the
     * brand message.
     */
    public final boolean validateForm() {
        errorMessage = "";
        boolean hasError = false;
        // Only length is checked here: 1 to 12 characters gives the invalid-number message, 13 or
        // more passes, and there is no upper bound.
        if (cardNumberInput.length() == 0) {
            errorMessage = getString(R.string.mb_numero_cartao_vazio);
            hasError = true;
        } else if (cardNumberInput.length() < 13) {
            errorMessage = getString(R.string.mb_erro_numero_cartao_invalido);
            hasError = true;

        }

        if (getBrand().isEmpty()) {
            if (!errorMessage.equalsIgnoreCase(""))
                errorMessage += "\n";
            errorMessage += getString(R.string.mb_bandeira_vazia);
            hasError = true;
        }

        if (expiryInput.length() == 0) {
            if (!errorMessage.equalsIgnoreCase(""))
                errorMessage += "\n";
            errorMessage += getString(R.string.mb_validade_vazio);
            hasError = true;
        } else {
            // Non-lenient parsing makes a month such as "13" throw instead of rolling into the
            // next year. With "yyyy", a two-digit year is read literally, so "05/25" means year 25
            // and then fails as expired.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
            sdf.setLenient(false);
            try {
                Date date = sdf.parse(expiryInput.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar months are zero-based, so both sides of the month comparison below use
                // the same 0–11 scale.
                int expiryEstimatedMonth = cal.get(Calendar.MONTH);
                Calendar now = Calendar.getInstance();

                // The current month is still valid; earlier months or years are expired
                if (date.before(new Date()) && (cal.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                        || expiryEstimatedMonth < now.get(Calendar.MONTH))) {
                    if (!errorMessage.equalsIgnoreCase("")) {
                        errorMessage += "\n";
                    }
                    errorMessage += getString(R.string.mb_validade_invalida_menor_atual);
                    hasError = true;
                }
            } catch (ParseException e) {
                if (!errorMessage.equalsIgnoreCase(""))
                    errorMessage += "\n";
                errorMessage += getString(R.string.mb_validade_invalida);
                hasError = true;
            }
        }

        // Left to the subclass; when false, the security code is not checked at all.
        if (isSecurityCodeRequired()) {
            if (securityCodeInput.length() == 0) {
                if (!errorMessage.equalsIgnoreCase("")) {
                    errorMessage += "\n";
                }
                errorMessage += getString(R.string.mb_cod_seguranca_vazio);
                hasError = true;
            } else if ("Amex".equalsIgnoreCase(getBrand())) {
                if (securityCodeInput.length() < 4) {
                    if (!errorMessage.equalsIgnoreCase(""))
                        errorMessage += "\n";
                    errorMessage += getString(R.string.mb_cod_seguranca_invalido);
                    hasError = true;
                }
            } else {
                if (securityCodeInput.length() != 3) {
                    if (!errorMessage.equalsIgnoreCase(""))
                        errorMessage += "\n";
                    errorMessage += getString(R.string.mb_cod_seguranca_invalido);
                    hasError = true;
                }
            }
        }

        // Runs on every validation, whatever the earlier checks found, and before the name and
        // document checks.
        refreshCardFields();

        if (nameInput.getText().length() == 0) {
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(R.string.mb_nome_impresso_invalido);
            hasError = true;
        } else if (!nameInput.getText().toString().matches("[a-zA-Z ]*")) {
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(R.string.mb_nome_impresso_invalido_caracteres_especiais);
            hasError = true;
        }
        // An empty document is accepted; only text that is neither a valid CPF nor a valid CNPJ
        // adds a message.
        if (checkDocument(documentInput)) {
            hasError = true;
        }

        return hasError;
    }

    /**
     * Returns true for an error and appends its message to errorMessage. The null guard lets it
     * run before validateForm has ever set the field.
     */
    public final boolean checkDocument(EditText editText) {
        if (errorMessage == null) {
            errorMessage = "";
        }
        if ((editText.length() > 0) && (!CardValidator.isValidCpf(editText.getText().toString()) && !CardValidator.isValidCnpj(editText.getText().toString()))) {
            if (!errorMessage.equalsIgnoreCase("")) {
                errorMessage += "\n";
            }
            errorMessage += getString(R.string.mb_cpf_cnpj_invalido);
            return true;
        }
        return false;
    }

    public abstract boolean isSecurityCodeRequired();

    public abstract void refreshCardFields();

    public final void startCardScan() {
        // Logs the scan analytics first, then launches the scanner. It requires an expiry and
        // suppresses the confirmation screen, manual entry and the logo, so a result always comes
        // straight from the camera.
        GeofenceHelper event = new GeofenceHelper(R.string.mb_fb_cat_estacionamento, this, "escanear_item");
        event.putItemType(R.string.mb_fb_item_tipo_cartao_de_credito);
        AnalyticsHelper.logEvent(this, event);

        String pagarEstacionamento = getString(R.string.mb_ga_pagar_estacionamento);
        String scanCard = getString(R.string.mb_ga_escanear_cartao);
        String label = "" + getTicketNumber();
        AnalyticsTracker.trackEvent(this);

        Intent intent = new Intent(this, CardIOActivity.class);
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        // Must match the request code tested in onActivityResult, or the scan result is ignored.
        startActivityForResult(intent, 5465);
    }

    public void apagarCartao(View v) {
        // The dialog cannot be dismissed without a choice. "Yes" goes to DialogClickListener
        // option 2 on this activity; "no" goes to NoOpDialogClickListener.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.mb_titulo_confirmar_apagar);
        dialog.setMessage(R.string.mb_mensagem_confirmar_apagar);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.mb_sim, new DialogClickListener(2, this));
        dialog.setNegativeButton(R.string.mb_nao, new NoOpDialogClickListener(1));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupToolbar(R.string.mb_actionbar_pagamento);

        expiryInput = findViewById(R.id.pagamento_validade_cartao);
        formLayout = findViewById(R.id.pagamento_formulario);
        errorLayout = findViewById(R.id.pagamento_layout_erros);
        savedCardLayout = findViewById(R.id.pagamento_layout_cartao_salvo);
        noCardLayout = findViewById(R.id.pagamento_layout_sem_cartao);
        saveCardCheckBox = findViewById(R.id.pagamento_guardar_cartao_check);
        errorText = findViewById(R.id.pagamento_texto_erros);
        nameInput = findViewById(R.id.pagamento_nome_cartao);
        documentInput = findViewById(R.id.pagamento_documento_cartao);
        maskedCardNumberInput = findViewById(R.id.pagamento_numero_cartao_mascarado);
        ticketNumberText = findViewById(R.id.pagamento_numero_ticket);
        entryText = findViewById(R.id.pagamento_entrada_ticket);
        tariffText = findViewById(R.id.pagamento_tarifa_ticket);

        brandInput = findViewById(R.id.pagamento_bandeira_cartao);

        // The three text watchers share one class and are told apart by option: 0 for the brand, 1
        // for the card number, 2 for the security code.
        brandInput.setOnFocusChangeListener(new BrandFocusListener(this));

        brandInput.addTextChangedListener(new CardNumberTextWatcher(this, 0));
        cardNumberInput = findViewById(R.id.pagamento_numero_cartao);
        cardNumberInput.clearFocus();
        cardNumberInput.addTextChangedListener(new CardNumberTextWatcher(this, 1));

        securityCodeInput = findViewById(R.id.pagamento_codigo_cartao);
        securityCodeInput.addTextChangedListener(new CardNumberTextWatcher(this, 2));

        scanButton = findViewById(R.id.botao_scanner_cartao);
        // The button is made visible first and then hidden again when card.io cannot read with the
        // camera; otherwise a click goes to ClickDispatcher option 3.
        scanButton.setVisibility(View.VISIBLE);
        if (CardIOActivity.canReadCardWithCamera()) {
            scanButton.setOnClickListener(new ClickDispatcher(3, this));
        } else {
            scanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the camera permission request. An empty grantResults array, which
            // Android returns when the request is interrupted, is treated like a denial and shows
            // the OK-only dialog.
            case 1: {
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCardScan();
                } else {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                    dialog.setMessage(R.string.mb_sem_permissao_camera);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.mb_ok, null);
                    dialog.show();
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        String pagarEstacionamento = getString(R.string.mb_ga_pagar_estacionamento);
        String label = "" + getTicketNumber();
        MBFrameworkEstacionamento.getInstance(this).getPlaca();

        AnalyticsTracker.trackScreen(this);
        AnalyticsHelper.logScreen(this, getString(R.string.mb_fb_sw_pagar_estacionamento));

        // The expiry click listener, ActionClickListener option 9, is set again on every resume.
        expiryInput.setOnClickListener(new ActionClickListener(9, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled; other request codes reach only the superclass.
        if (requestCode == 5465) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                cardNumberInput.setText(scanResult.cardNumber);

                // An expiry month of 0 leaves the expiry field as it was. Months below 10 get a
                // leading zero, so month 3 becomes "03/" plus the year, in the MM/yyyy form that
                // validateForm expects.
                if (scanResult.expiryMonth > 0) {
                    String mes = scanResult.expiryMonth < 10 ? "0" + scanResult.expiryMonth : scanResult.expiryMonth + "";
                    expiryInput.setText(mes + "/" + scanResult.expiryYear);
                }

            } else if (resultCode == RESULT_CANCELED || resultCode == CardIOActivity.RESULT_ENTRY_CANCELED) {
            } else {
                // Reached when there is no scan result and the scan was not cancelled; a
                // cancellation leaves the form unchanged with no dialog.
                showWarningDialog(this, getString(R.string.mb_erro_leitura_cartao_credito));
            }
        }
    }
}
