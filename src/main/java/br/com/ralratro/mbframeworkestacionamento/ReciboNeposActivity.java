/*
 * Same steps as ReciboLinkcActivity, applied to a ParkingValidation: the media id as the number,
 * then amount, transaction date-time and integration id on three lines, and the to-validate-at
 * time as the exit. It reuses ReciboLinkcActivity.dataHora, so both receipts format dates the same
 * way, and unlike that screen it never calls the host listener.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.model2.ParkingValidation;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;

/**
 * Receipt of one parking payment, from extra "recibo_nepos". "comprovante" tells a payment just made from a
 * statement row. Same layout as the WPS card receipt.
 */
public class ReciboNeposActivity extends BaseActivity {

    public ParkingValidation recibo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_comprovante_pagamento_estacionamento);
        setupToolbar(R.string.mb_actionbar_comprovante);
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        this.recibo = getIntent().getExtras().getParcelable("recibo_nepos");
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
        numero.setText(recibo.mediaId);
        // amountPaid is taken as cents and divided by 100.0, so 1250 shows as R$ 12,50; the
        // integration id goes on its own third line.
        texto.setText(moeda.format(recibo.amountPaid / 100.0) + "\n" + ReciboLinkcActivity.dataHora(recibo.transactionDate, false) + "\n" + recibo.integrationId);
        saida.setText(ReciboLinkcActivity.dataHora(recibo.toValidateAt, true));
    }
}
