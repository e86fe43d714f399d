/*
 * Lists stored receipts for the current client and aggregator, with no refresh. The day limit and
 * aggregator id come from the framework's Nepos garage settings. An empty result shows the empty
 * message; otherwise rows use PromocaoAdapter mode 1 and tapping one opens ReciboNeposActivity.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import android.content.Intent;

import adapters.PromocaoAdapter;

import analytics.AnalyticsTracker;

import recibos.ArmazenamentoRecibos;

import parking.api.OrderExtractRequest;

import parking.ticket.BaseActivity;

import tracking.AnalyticsHelper;

import java.util.ArrayList;

/**
 * Receipts come from ArmazenamentoRecibos synchronously in onCreate. This screen has no refresh menu
 * and no request callback.
 */
@SuppressWarnings("unchecked")
public class ExtratoNeposActivity extends BaseActivity {

    //extrato
    public ArrayList items;
    public PromocaoAdapter adapter;
    public ProgressDialog progressDialog;

    public OrderExtractRequest task;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_extrato_estacionamento);
        setupToolbar(R.string.mb_actionbar_comprovantes);
        // Placeholder until the stored receipts replace it below.
        items = new ArrayList();
        setEmptyListText(R.string.mb_nao_ha_pagamento_extrato);

        // The list layout is shown with the empty view hidden before the result is known; the
        // empty branch undoes this.
        showListLayout(R.id.extrato_wrapper_layout);
        View emptyView = findViewById(R.id.lista_vazia_layout);
        emptyView.setVisibility(View.GONE);

        // Client code and aggregator id both come from the framework singleton, reached through
        // the application context.
        String codigoCliente = MBFrameworkEstacionamento.getInstance(getApplicationContext()).getCodigoCliente();
        String idAgregador = MBFrameworkEstacionamento.getInstance(getApplicationContext())
                .getMBGaragemNepos().getAgregadorIdEstacionamento();

        // Arguments are the day limit for receipts, this activity, the client code and the
        // aggregator id.
        items = ArmazenamentoRecibos.listarRecibos( MBFrameworkEstacionamento.getInstance(getApplicationContext()).getMBGaragemNepos().getLimiteDiasComprovantes(),
               this, codigoCliente, idAgregador);

        if (items.size() == 0) {
            showListLayout(null);
            showEmptyList(R.id.extrato_wrapper_layout);
        } else {
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setScrollingCacheEnabled(false);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // A statement row opens its receipt; it is not a payment that just happened.
                Intent intent = new Intent(this, ReciboNeposActivity.class);
                // Each row is cast to ParkingValidation and sent under recibo_nepos, with
                // comprovante false.
                intent.putExtra("recibo_nepos", (app.model2.ParkingValidation) items.get(position));
                intent.putExtra("comprovante", false);
                startActivity(intent);
            });
            // Adapter mode 1 is the layout used for this statement type.
            adapter = new PromocaoAdapter(this, items, 1);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public final void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getString(R.string.mb_ga_lista_extrato);
        AnalyticsTracker.trackScreen(this);
        AnalyticsHelper.trackScreenView(this, getString(R.string.mb_fb_sw_recibos_pagamentos_estacionamento));
    }
}
