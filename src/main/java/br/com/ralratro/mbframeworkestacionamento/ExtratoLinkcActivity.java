/*
 * Fetches the client's payment statement with a StayPaymentsRequest and shows it as a list, with a
 * cancelable progress dialog while the request runs. The request reports back through onSuccess or
 * onError. Success fills the list through PromocaoAdapter mode 0 or shows the empty view; error
 * shows the empty view. The refresh menu item runs loadExtrato again, onDestroy cancels the
 * pending request, and tapping a row opens ReciboLinkcActivity for that entry.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import android.content.Intent;

import adapters.PromocaoAdapter;

import analytics.AnalyticsTracker;
import app.backnav.GeofenceHelper;

import parking.api.ConsultaResponse;
import parking.api.RequestListener;
import parking.api.StayPaymentsRequest;

import parking.ticket.BaseActivity;
import parking.ticket.DialogCancelListener;

import tracking.AnalyticsHelper;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ExtratoLinkcActivity extends BaseActivity implements RequestListener {

    //extrato
    public ArrayList items;
    /**
     * Created only when a response has at least one item.
     */
    public PromocaoAdapter adapter;
    /**
     * A new dialog is made on every load; both callbacks dismiss it if showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Latest request started by loadExtrato; cancelled and cleared in onDestroy.
     */
    public StayPaymentsRequest task;

    /**
     * Resets the screen to the list layout with the empty view hidden, starts the request, then
     * shows the loading dialog.
     */
    public final void loadExtrato() {
        showListLayout(R.id.extrato_wrapper_layout);
        View emptyView = findViewById(R.id.lista_vazia_layout);
        emptyView.setVisibility(View.GONE);

        // The request is built with the application context, this activity as listener, and the
        // client code from the framework singleton.
        task = new StayPaymentsRequest(getApplication(), this, MBFrameworkEstacionamento.getInstance(this).getCodigoCliente());
        task.start();

        progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
        progressDialog.setMessage(getString(R.string.mb_carregando));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Cancelling the dialog goes to DialogCancelListener mode 6.
        progressDialog.setOnCancelListener(new DialogCancelListener(6, this));
        progressDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Layout and empty text must be set before loadExtrato, which looks up views in that
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_extrato_estacionamento);
        setupToolbar(R.string.mb_actionbar_comprovantes);
        items = new ArrayList();
        setEmptyListText(R.string.mb_nao_ha_pagamento_extrato);

        //loading first Extrato
        loadExtrato();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mb_menu_bt_atualizar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.menu_bt_atualizar) {
            AnalyticsHelper.trackEvent(this, new GeofenceHelper(R.string.mb_fb_cat_recibos_estacionamento, this, "recarregar_lista"));
            getString(R.string.mb_ga_lista_extrato);
            getString(R.string.mb_ga_recarregar);
            AnalyticsTracker.trackRefresh(this);
            // Each refresh starts a new request and dialog; the previous task is overwritten in
            // the field, not cancelled here.
            loadExtrato();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public final void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getString(R.string.mb_ga_lista_extrato);
        AnalyticsTracker.trackScreen(this);
        AnalyticsHelper.trackScreenView(this, getString(R.string.mb_fb_sw_recibos_pagamentos_estacionamento));
    }

    @Override
    public final void onSuccess(ConsultaResponse response) {
        // A response can arrive after the activity began finishing; the UI is left alone then.
        if(isFinishing()){
            return;
        }

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // The response's dados list replaces items, so the adapter and the click handler both
        // index the same list.
        items = (ArrayList) response.dados;
        if (items.size() == 0) {
            // Empty result: no list layout, only the empty message inside extrato_wrapper_layout.
            showListLayout(null);
            showEmptyList(R.id.extrato_wrapper_layout);
        } else {
            ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setScrollingCacheEnabled(false);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // A statement row opens its receipt; it is not a payment that just happened.
                Intent intent = new Intent(this, ReciboLinkcActivity.class);
                // The tapped row, cast to ParkingTicket, is sent under the key recibo_linkc.
                intent.putExtra("recibo_linkc", (app.model2.ParkingTicket) items.get(position));
                intent.putExtra("pagamento_linkc", false);
                startActivity(intent);
            });
            // Adapter mode 0 selects the layout used for this statement type.
            adapter = new PromocaoAdapter(this, items, 0);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public final void onError(ConsultaResponse response) {
        if(isFinishing()){
            return;
        }

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // On error items keep their old value; only the empty view is shown.
        showEmptyList(R.id.extrato_wrapper_layout);
    }

}
