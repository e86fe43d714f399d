/*
 * Shows the receipt of one parking payment. onCreate inflates the receipt layout and reads a
 * ParkingReceipt parcel from the launching intent. It then fills in the ticket number, the paid
 * amount with its authorization code, and the exit time. The exit time comes from the "saida_ate"
 * extra when present, otherwise from the receipt's stayEnd. The framework's WPS listener is called
 * only after the views are filled, and only when the intent marks a successful payment.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.model2.ParkingReceipt;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;

/**
 * Receipt of one parking payment, from extra "recibo". With "sucesso" true it was just paid and the
 * host listener is told the receipt was shown. Same layout as the WPS card receipt.
 */
public class ReciboWPSActivity extends BaseActivity {

    /**
     * Set from the intent in onCreate, and stays null when no receipt parcel was passed.
     */
    public ParkingReceipt recibo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_comprovante_pagamento_estacionamento);
        setupToolbar(R.string.mb_actionbar_comprovante);
        // Without extras the screen keeps the bare layout and its toolbar: nothing is filled in
        // and the listener is never called.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        this.recibo = getIntent().getExtras().getParcelable("recibo");
        if (this.recibo == null) {
            return;
        }
        TextView numero = (TextView) findViewById(R.id.comprovante_numero_ticket);
        TextView texto = (TextView) findViewById(R.id.comprovante_texto);
        TextView saida = (TextView) findViewById(R.id.comprovante_hora_de_saida);
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            findViewById(R.id.poweredbyView).setVisibility(View.GONE);
        }
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        numero.setText(recibo.ticket);
        // Amounts are in cents, so 1250 becomes 12.5 and is printed as R$ 12,50 in the pt-BR
        // currency format. A null authorization code leaves the second line empty.
        texto.setText(moeda.format(recibo.amountPaidCents / 100.0) + "\n" + (recibo.authCode != null ? recibo.authCode : ""));
        // "saida_ate" is the time the car may leave by, in epoch milliseconds.
        long saidaAte = getIntent().getLongExtra("saida_ate", 0);
        // 0 is the extra's default, so a missing extra falls back to stayEnd. If both are absent,
        // the exit field keeps the text from the layout.
        if (saidaAte != 0) {
            saida.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(new java.util.Date(saidaAte)));
        } else if (recibo.stayEnd != null) {
            saida.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(recibo.stayEnd));
        }
        if (getIntent().getBooleanExtra("sucesso", false) && MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null) {
            MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoExibirComprovante(this);
        }
    }
}
