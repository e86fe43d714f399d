/*
 * Runs the parking screen, whose payment flow comes from the PAGAMENTO_DISPONIVEL manifest
 * meta-data value compared against integer resources. iniciarPagamento picks one step: ask for
 * login, start PaymentHandler for providers needing confirmation, send a NEPOS client who is not
 * yet registered to the intervention screen, or place EstacionamentoNEPOSFragment in
 * estacionamento_frag. Login and intervention both use request code 4000, and that result runs
 * iniciarPagamento again, so the chain moves one step at a time until a screen is shown or the
 * activity finishes. onActivityResult first forwards every result to the fragment in
 * estacionamento_frag.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import app.model.ClienteFidelidade;
import app.framework.PaymentHandler;
import session.SessionManager;

public class EstacionamentoActivity extends NavigationBaseActivity {

	public EstacionamentoActivity activity;
	public int pagamentoDisponivel;

	@Override
	public void inicializarLayout() {
		super.inicializarLayout();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estacionamento);
		activity = this;

		try {
	        android.content.pm.ApplicationInfo ai = getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle bundle = ai.metaData;
	        // Without manifest meta-data the bundle is null and the exception is caught, leaving
	        // pagamentoDisponivel at the int default 0 instead of the sem_pagamento resource
	        // value.
	        pagamentoDisponivel = bundle.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(R.integer.sem_pagamento));
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		// Runs on every creation, including re-creation, so the flow decision is made again each
		// time.
		iniciarPagamento();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu -- somente para o caso do NEPOS
		if (pagamentoDisponivel != getResources().getInteger(R.integer.sem_pagamento)) {
			if (pagamentoDisponivel == getResources().getInteger(R.integer.pagamento_nepos)) {
				getMenuInflater().inflate(R.menu.menu_bt_nepos_opcoes, menu);
			}
		}
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handledOption = false;
        switch (item.getItemId()) {
	        case R.id.menu_bt_comprovantes_nepos:
				NavigationHelpers.openNeposStatement(this, pagamentoDisponivel);
				handledOption = true;
				break;
        }
        
		// Unhandled items go to the superclass so the base navigation menu items still work.
		if (handledOption) {
			return true;
		} else {        	
        	return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The menu is set up again on every resume, since login or payment screens may have run in
		// between.
		setupMenu();
		AnalyticsTracker.registrarTela(
			this, getString(R.string.ga_estacionamento));
	}	
	
	public void iniciarPagamento() {
		if (pagamentoDisponivel != getResources().getInteger(R.integer.sem_pagamento)) {
			// An empty session token counts as not logged in. Login is checked before any payment
			// type, so no payment flow starts without a session.
			if (SessionManager.getToken(this).equalsIgnoreCase("")) {
				// exige login para a proxima tela
				Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(CadastrarContaActivity.class).getClass());
				intent.putExtra("index_tela", 101); 
				// On RESULT_OK the 4000 case calls iniciarPagamento again, now with a token; on
				// RESULT_CANCELED this activity finishes.
				startActivityForResult(intent, 4000);
			} else if (PaymentHandler.getInstance(this).requiresConfirmation()
					&& (pagamentoDisponivel == getResources().getInteger(R.integer.pagamento_wps)
					|| pagamentoDisponivel == getResources().getInteger(R.integer.pagamento_nepos_pagpark)
					|| pagamentoDisponivel == getResources().getInteger(R.integer.pagamento_linkc))) {
				PaymentHandler.getInstance(this).startPayment(this);
			} else if (pagamentoDisponivel == getResources().getInteger(R.integer.pagamento_nepos)) {
				// verifica se o cliente já está cadastrado ou não
				if (!new ClienteFidelidade(this).estaCadastrado()) {
					// entra na tela de intervenção
					Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.instanciarActivity(IntervencaoNEPOSActivity.class).getClass());
					// Shares request code 4000 with login, so a successful intervention runs the
					// decision chain again and reaches the fragment branch once the client is
					// registered.
					startActivityForResult(intent, 4000);
				} else {
	                setupMenu();
	                EstacionamentoNEPOSFragment frag = (EstacionamentoNEPOSFragment) RalratroPlazaApplication.apiClient.instanciarFragment(EstacionamentoNEPOSFragment.class);
	        		FragmentManager fragmentManager = getSupportFragmentManager();

	        		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        		fragmentTransaction.replace(R.id.estacionamento_frag, frag);
	        		// Allowing state loss lets this commit happen when iniciarPagamento runs from
	        		// onActivityResult after state may already be saved, where a plain commit
	        		// would throw IllegalStateException.
	        		fragmentTransaction.commitAllowingStateLoss();
	        		
				}
			}
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);
        
		FrameLayout contentView = (FrameLayout) findViewById(R.id.estacionamento_frag);
        
        // Every result, the barcode scan included, is first offered to the fragment in
        // estacionamento_frag, because EstacionamentoFragment starts its scanner from this
        // activity. Only IllegalStateException (no fragment attached to the view) is caught, and
        // the fragment is cast to EstacionamentoFragment.
        try {
	        View child = contentView.getChildAt(0);
	    	Fragment fragmentoOpcoesTemporario = FragmentManager.findFragment(child);
	    	if (fragmentoOpcoesTemporario == null)
	            throw new IllegalStateException("View " + child
	                    + " does not have a Fragment set");
	
	    	((EstacionamentoFragment)fragmentoOpcoesTemporario).onActivityResult(requestCode, resultCode, data);
        } catch (IllegalStateException e) {
        }
		
        // Codes 2000 and 2001 are handled the same way: result 0 with sessaoExpirada true closes
        // this screen.
        switch(requestCode) {
        	case 2001:
        		if(resultCode == 0) {
        			if (data!=null) {
        		        boolean sessionIn = data.getBooleanExtra("sessaoExpirada", false);
        		        if (sessionIn) {
        		        	finish();
        		        }
        			}
        		}
        		break;

        	case 2000:
        		if(resultCode == 0) {
        			if (data!=null) {
        		        boolean sessionIn = data.getBooleanExtra("sessaoExpirada", false);
        		        if (sessionIn) {
        		        	finish();
        		        }
        			}
        		}
        		break;
        	// RESULT_OK runs the flow again, RESULT_CANCELED leaves the screen, and any other
        	// result code leaves the activity as it is.
        	case 4000:
        		if (resultCode == Activity.RESULT_OK)
        		{
        			iniciarPagamento();
        		} else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
        		break;
        }

	}
	
}
