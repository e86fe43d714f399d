/*
 * Shows a payment receipt from the Recibo passed in the Intent extra "recibo" and optionally
 * prints it. onCreate binds the TextView fields, copies each receipt field into them, and calls
 * ReceiptPrinter.imprimir only when the "pagamento" extra is true. onResume then logs one of two
 * screen names depending on recibo.comprovante, so it relies on onCreate having set recibo first.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import analytics.ReceiptPrinter;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.Recibo;

public class ReciboNEPOSActivity extends NavigationBaseActivity {
	
	public TextView cartaoDestaque,
			 saidaAteDestaque,
			 nomeEstabelecimento,
			 enderecoEstabelecimento,
			 ccmEstabelecimento,
			 cnpjEstabelecimento,
			 ieEstabelecimento,
			 rps,
			 serie,
			 operador,
			 cartao,
			 codBarras,
			 dataPagamento,
			 dataEntrada,
			 periodoTotal,
			 valorPago,
			 valorTotal,
			 gatewayName,
			 tid,
			 numeroAutorizacao;
	
	/**
	 * Filled in onCreate from the Intent and read again in onResume to pick the analytics screen
	 * name.
	 */
	public Recibo recibo;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recibo_nepos);

        cartaoDestaque = findViewById(R.id.recibo_nepos_cartao_destaque);
        saidaAteDestaque = findViewById(R.id.recibo_nepos_saida_ate_destaque);

		nomeEstabelecimento = findViewById(R.id.recibo_nepos_nome_estabelecimento);
		enderecoEstabelecimento = findViewById(R.id.recibo_nepos_endereco_estabelecimento);
		ccmEstabelecimento = findViewById(R.id.recibo_nepos_ccm_estabelecimento);
		cnpjEstabelecimento = findViewById(R.id.recibo_nepos_cnpj_estabelecimento);
		ieEstabelecimento = findViewById(R.id.recibo_nepos_ie_estabelecimento);

		rps = findViewById(R.id.recibo_nepos_rps);
		serie = findViewById(R.id.recibo_nepos_serie);
		operador = findViewById(R.id.recibo_nepos_operador);
		cartao = findViewById(R.id.recibo_nepos_cartao);
		codBarras = findViewById(R.id.recibo_nepos_cod_barras);
		dataPagamento = findViewById(R.id.recibo_nepos_data_pagamento);
		dataEntrada = findViewById(R.id.recibo_nepos_data_entrada);
		periodoTotal = findViewById(R.id.recibo_nepos_periodo_total);
		valorPago = findViewById(R.id.recibo_nepos_valor_pago);
		valorTotal = findViewById(R.id.recibo_nepos_valor_total);

		gatewayName = findViewById(R.id.recibo_nepos_gate2all);
		tid = findViewById(R.id.recibo_nepos_tid);
		numeroAutorizacao = findViewById(R.id.recibo_nepos_numero_autorizacao);

		boolean carregarImprimir = false;

		Intent i = getIntent();
		if (i != null) {
			recibo = (Recibo) i.getParcelableExtra("recibo");
			carregarImprimir = i.getBooleanExtra("pagamento", false);

			// The card number is written twice, once to the highlighted view and once to the
			// detail row.
			cartaoDestaque.setText(recibo.cartao);
			saidaAteDestaque.setText(recibo.saidaAte);

			nomeEstabelecimento.setText(recibo.nomeEstabelecimento);
			enderecoEstabelecimento.setText(recibo.enderecoEstabelecimento);
			ccmEstabelecimento.setText(recibo.ccmEstabelecimento);
			cnpjEstabelecimento.setText(recibo.cnpjEstabelecimento);
			ieEstabelecimento.setText(recibo.ieEstabelecimento);
			rps.setText(recibo.rps);
			serie.setText(recibo.serie);
			operador.setText(recibo.operador);
			cartao.setText(recibo.cartao);
			codBarras.setText(recibo.codBarras);
			// Date and time arrive as separate fields and are joined with one space.
			dataPagamento.setText(recibo.dataPagamento + " " + recibo.horaPagamento);
			dataEntrada.setText(recibo.dataEntrada + " " + recibo.horaEntrada);
			periodoTotal.setText(recibo.periodoTotal);
			// Amounts are shown as received, prefixed with "R$ " and not reformatted.
			valorPago.setText("R$ " + recibo.valorPago);
			valorTotal.setText("R$ " + recibo.valorTotal);

			gatewayName.setText(recibo.gateway);
			// TID and authorization number go through format string resources that take the raw
			// value as their argument.
			tid.setText(getString(R.string.recibo_ntk_tid, recibo.tid));
			numeroAutorizacao.setText(getString(R.string.recibo_ntk_numero_autorizacao, recibo.numeroAutorizacao));
		}

		// Printing runs last, after every text view has been filled, and only for the payment
		// flow.
		if (carregarImprimir) {
			ReceiptPrinter.imprimir(this);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A comprovante receipt is logged under the parking-receipt screen name; otherwise it is
		// logged as a statement.
		if(recibo.comprovante) {
			AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_comprovante_estacionamento));
		} else {
			AnalyticsTracker.registrarTela(this, getApplication().getString(R.string.ga_extrato));
		}
	}
}
