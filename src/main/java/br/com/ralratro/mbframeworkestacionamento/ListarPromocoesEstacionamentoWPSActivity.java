/*
 * Loads the discount list for one parking ticket and shows it as a list fragment, an empty-list
 * layout or a no-internet layout. The ticket comes from the launching intent, and
 * carregarPromocoes shows a progress dialog and starts a ConsultaTask with this activity as its
 * RequestListener. The task answers through onSuccess or onError, which dismiss the dialog and
 * pick the layout. The refresh menu item and onCreate both go through carregarPromocoes, and
 * onDestroy cancels whatever task is pending.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;

import app.backnav.GeofenceHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import java.util.ArrayList;

import feedback.MessageBar;

import parking.api.ConsultaResponse;
import parking.api.RequestListener;
import api.ConsultaTask;

import app.model2.ParkingTicket2;

import parking.ticket.DialogCancelListener;
import parking.ticket.BaseActivity;
import parking.ticket.OnPromocaoSelecionadaListener;
import parking.ticket.PromocaoListFragment;

public class ListarPromocoesEstacionamentoWPSActivity extends BaseActivity implements RequestListener, OnPromocaoSelecionadaListener {
	
	/**
	 * Recreated on every load; both request callbacks read it, so it is always set before the task
	 * starts.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Kept so onDestroy can cancel it; each reload overwrites it with a new task.
	 */
	public ConsultaTask loadTask;
	/**
	 * Raw list, empty until onSuccess replaces it with response.dados; it is then handed to the
	 * fragment as a parcelable list.
	 */
	public ArrayList promocoes;
	/**
	 * Set only from the intent; if the intent is null it stays null and the first load throws a
	 * NullPointerException when it reads numeroTicket.
	 */
	public ParkingTicket2 ticket;

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mb_lista_promocoes_estacionamento);
		setupToolbar(R.string.mb_actionbar_descontos);
		
		promocoes = new ArrayList();
		
		Intent intent = getIntent();
		if (intent != null) {
			// carregarPromocoes reads ticket.numeroTicket right after this, so the intent must carry a
			// "ticket" parcelable.
			ticket = intent.getParcelableExtra("ticket");
		}
		
		setEmptyListText(R.string.mb_nao_ha_descontos);
		
		carregarPromocoes();
	}
	
	/**
	 * Hides the empty layout before showing the dialog, so a reload after an empty result starts
	 * from the list layout again.
	 */
	public final void carregarPromocoes() {
		showListLayout(R.id.promocoes_estacionamento_wrapper_layout);
		findViewById(R.id.lista_vazia_layout).setVisibility(View.GONE);
		
		this.progressDialog = new ProgressDialog(this, R.style.MBAlertDialog);
		this.progressDialog.setMessage( this.getString(R.string.mb_carregando) );
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new DialogCancelListener(0, this));
		this.progressDialog.show();
		
		String numeroTicket = this.ticket.numeroTicket;
		String codigoCliente = MBFrameworkEstacionamento.getInstance(this).getCodigoCliente();
		// The activity is passed twice, as context and as the listener that receives the result.
		this.loadTask = new ConsultaTask(this, this, numeroTicket);
		this.loadTask.start();
	}
	
	//*** Menu options ***//
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mb_menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        
	        // Logs the refresh to both analytics helpers, then runs the same load as onCreate.
	        case R.id.menu_bt_atualizar:
	        	AnalyticsHelper.logEvent(this, new GeofenceHelper(R.string.mb_fb_cat_desconto_estacionamento, this, "recarregar_lista"));

	    		String ga0 = getString(R.string.mb_ga_promocoes);
	    		String ga1 = getString(R.string.mb_ga_recarregar);
	    		StringBuilder ga2 = new StringBuilder("").append(this.ticket.numeroTicket);
				AnalyticsTracker.trackEvent(this);
				
				carregarPromocoes();
	            return true;
	
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
	
	//*** Activity Lifecycle ***//
	
	@Override
	public final void onResume() {
		String ga0 = getString(R.string.mb_ga_descontos_estacionamento);
		AnalyticsTracker.trackScreen(this);
		
		AnalyticsHelper.logScreen(this, this.getString(R.string.mb_fb_sw_descontos_estacionamento));
		
		super.onResume();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 101 with RESULT_OK is handled: its data is passed back to this
		// screen's caller and the screen closes. Any other result leaves the list open.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	public final void onDestroy() {
		// Asks the pending load to cancel and drops the reference, so a later destroy does not
		// cancel it twice.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		
		super.onDestroy();
	}

	@Override
	public final void onBackPressed() {
		// Reports RESULT_CANCELED so the caller can tell a back press apart from the forwarded
		// RESULT_OK.
		setResult( Activity.RESULT_CANCELED );
		super.onBackPressed();
	}

	//*** Request callbacks ***//
	
	@Override
	public final void onError(ConsultaResponse response) {
		// Skips all UI work once the activity is closing, because the task can answer after
		// finish().
		if (this.isFinishing()) {
			return;
		}
		
		if ( this.progressDialog.isShowing() ) {
			this.progressDialog.dismiss();
		}
		
		// Os códigos -1000 e -1002 escondem a lista e exibem o layout sem internet;
		// os demais erros exibem a mensagem recebida para o usuário.
		int codErro = response.error.codigo;
		if (codErro == -1000 || codErro == -1002) {
			Integer wrapperId = R.id.promocoes_estacionamento_wrapper_layout;
			if (wrapperId != null && wrapperId.intValue() != 0) {
				findViewById(wrapperId).setVisibility(View.GONE);
			}
			findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);
		} else {
			MessageBar.make(findViewById(R.id.lista_promocoes_estacionamento_layout), response.error.getMessage(), 0).show();
		}
	}

	@Override
	public final void onSuccess(ConsultaResponse response) {
		if (this.isFinishing()) {
			return;
		}
		
		// The response payload replaces the list wholesale, so results from earlier loads are not
		// kept.
		this.promocoes = (ArrayList)response.dados;
		
		if (this.promocoes.size() == 0) {
			// An empty result clears the list layout and shows the empty-list text set in
			// onCreate.
			showListLayout(null);
			showEmptyList(R.id.promocoes_estacionamento_wrapper_layout);
			
		} else {
			Fragment frag = new PromocaoListFragment();
			// Cria um bundle que passa os parâmetros para o fragment da lista;
			// basicamente é só repassar o ArrayList
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("promocoesEstacionamento", this.promocoes);
			frag.setArguments(bundle);

			FragmentManager fmanager = getSupportFragmentManager();
			FragmentTransaction ft = fmanager.beginTransaction();
			ft.replace(R.id.promocoes_estacionamento_lista_frag, frag);
			// The callback can arrive after the state is saved, where commit() would throw
			// IllegalStateException. This call allows that, at the cost of losing the fragment
			// change if the state is restored.
			ft.commitAllowingStateLoss();
		}
	
		
		// Dismissed only after the layout is chosen, so the dialog covers the screen until then.
		if ( this.progressDialog.isShowing() ) {
			this.progressDialog.dismiss();
		}
	}

}
