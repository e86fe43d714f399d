/*
 * Fills three text views of the receipt layout from a ParkingTicket: the ticket number, the amount
 * paid with the registration date-time, and the valid-until time. Missing extras or a missing
 * ticket leave the layout unfilled instead of closing the screen. dataHora is package-visible and
 * shared with ReciboNeposActivity, so changing its format changes both receipts.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.model2.ParkingTicket;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;

/**
 * Receipt of one parking payment, from extra "recibo_linkc". With "pagamento_linkc" true it was just paid and the
 * host listener is told the receipt was shown. Same layout as the WPS card receipt.
 */
public class ReciboLinkcActivity extends BaseActivity {

    public ParkingTicket recibo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_comprovante_pagamento_estacionamento);
        setupToolbar(R.string.mb_actionbar_comprovante);
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        this.recibo = getIntent().getExtras().getParcelable("recibo_linkc");
        if (this.recibo == null) {
            return;
        }
        TextView numero = (TextView) findViewById(R.id.comprovante_numero_ticket);
        TextView texto = (TextView) findViewById(R.id.comprovante_texto);
        TextView saida = (TextView) findViewById(R.id.comprovante_hora_de_saida);
        // The powered-by view is hidden only when the framework singleton asks for it.
        if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
            findViewById(R.id.poweredbyView).setVisibility(View.GONE);
        }
        NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        numero.setText(recibo.ticket);
        // The amount is formatted as given, without dividing by 100, as pt-BR currency with comma
        // decimals.
        texto.setText(moeda.format(new java.math.BigDecimal(recibo.amountPaid)) + "\n" + dataHora(recibo.registeredAt, false));
        saida.setText(dataHora(recibo.validUntil, true));
        // Only a receipt opened with "pagamento_linkc" true reports back, and only when a listener
        // is registered; without the flag it stays silent.
        if (getIntent().getBooleanExtra("pagamento_linkc", false) && MBFrameworkEstacionamento.getInstance(this).getLinkcListener() != null) {
            MBFrameworkEstacionamento.getInstance(this).getLinkcListener().sucessoAoExibirComprovanteLinkc(this);
        }
    }

    /** A server date-time shown as the app's receipts show it (the time alone for the exit); an unreadable one as sent. */
    static String dataHora(String servidor, boolean soHora) {
        // soHora picks SessionManager.formatTime, otherwise formatarData; only ParseException is
        // caught.
        try {
            java.util.Date data = util.DateFormatter.parse(servidor);
            return soHora ? session.SessionManager.formatTime(data) : session.SessionManager.formatarData(data);
        } catch (java.text.ParseException e) {
            return servidor;
        }
    }
}
