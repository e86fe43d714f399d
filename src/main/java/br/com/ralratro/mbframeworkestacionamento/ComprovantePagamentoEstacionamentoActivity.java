/*
 * Shows the receipt for a paid parking ticket. onCreate reads the ParkingTicket2 parcelable stored
 * under "ticket" in the intent extras and fills in the ticket number, the receipt text and, when
 * present, the exit time. It hides the powered-by logo if the framework singleton asks for that,
 * and notifies the framework's WPS listener when one is registered. onResume logs a screen view to
 * analytics.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import app.model2.ParkingTicket2;

import session.SessionManager;

import analytics.AnalyticsHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.ticket.BaseActivity;

public class ComprovantePagamentoEstacionamentoActivity extends BaseActivity {

    public ParkingTicket2 ticket;
    public TextView ticketNumberView;
    public TextView receiptTextView;
    public TextView exitTimeView;
    public ImageView poweredByView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_comprovante_pagamento_estacionamento);
		setupToolbar(R.string.mb_actionbar_comprovante);
		if (getIntent() != null){
			// Requires non-null extras holding a ticket, since ticket and its fields are used
			// below without checks.
			this.ticket = (ParkingTicket2)getIntent().getExtras().getParcelable("ticket");
			this.ticketNumberView = (TextView) findViewById(R.id.comprovante_numero_ticket);
			this.receiptTextView = (TextView) findViewById(R.id.comprovante_texto);
			this.exitTimeView = (TextView) findViewById(R.id.comprovante_hora_de_saida);
            this.poweredByView = (ImageView) findViewById(R.id.poweredbyView);

            if (MBFrameworkEstacionamento.getInstance(this).deveEsconderPoweredBy()) {
                poweredByView.setVisibility(View.GONE);
            }

            this.ticketNumberView.setText(this.ticket.numeroTicket);
            this.receiptTextView.setText(this.ticket.comprovante);
			// Exit time is optional; without it the view keeps whatever text the layout gives it.
			if (this.ticket.dataSaida != null){
				this.exitTimeView.setText(SessionManager.formatTime(this.ticket.dataSaida));
			}

            // The listener is told of success only after every view has been filled.
            if (MBFrameworkEstacionamento.getInstance(this).getWPSListener() != null)     {
                MBFrameworkEstacionamento.getInstance(this).getWPSListener().sucessoAoExibirComprovante(this);
            }

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        String ticket = this.ticket.numeroTicket;
		getString(R.string.mb_ga_comprovante_estacionamento);
		AnalyticsTracker.track(this);
        AnalyticsHelper.logScreenView(this, getString(R.string.mb_fb_sw_comprovante_estacionamento));
	}
}
