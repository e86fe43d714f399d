/*
 * Loads the Oferta list of one Loja through an OfertasTask and shows it in a
 * ListarOfertasFragment, the empty-list layout or the no-internet layout. onCreate takes the Loja
 * from the 'loja' extra or from the 'oferta' extra, picks the title from its cardapio flag and
 * starts the first load. carregarOfertas resets the views, starts the task and shows a cancelable
 * progress dialog, which the ConnectionListener callbacks dismiss. Up navigation either finishes
 * or reopens the store screen, depending on veioDaLoja, and onDestroy cancels a pending task.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.OfertasTask;

import app.model.Loja;
import app.model.Oferta;

import session.SessionManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarOfertasActivity extends NavigationBaseActivity implements ConnectionListener, OnOfertaSelecionadaListener {
	public ProgressDialog progressDialog;
	public ArrayList<Oferta> ofertas;
	public OfertasTask ofertasTask;
	/**
	 * The store whose offers are listed. It is passed to every OfertasTask and to the store screen
	 * on up navigation.
	 */
	public Loja loja;
	/**
	 * Read from the 'veioDaLoja' extra, default false. It decides whether up just finishes or
	 * first starts the store screen.
	 */
	public boolean veioDaLoja;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_ofertas);

		Intent intent = getIntent();
		// The title, the list setup and the first load all happen only inside this check.
		if (intent != null) {
			// A loja vem direto no intent ou dentro da oferta recebida.
			loja = (Loja) intent.getParcelableExtra("loja");
			if (loja == null) {
				Oferta oferta = (Oferta) intent.getParcelableExtra("oferta");
				if (oferta != null)
					loja = oferta.loja;
			}
			
			veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);

			// A true cardapio flag uses the menu title, and false uses the showcase title.
			if (loja.cardapio)
				setMenuTitle(getString(R.string.actionbar_cardapio));
			else
				setMenuTitle(getString(R.string.actionbar_vitrine));
			
			ofertas = new ArrayList<Oferta>();
			
			carregarOfertas();
		}
	}
	
	@Override
	public final void onDestroy() {
		if (ofertasTask != null) {
			ofertasTask.cancel();
			ofertasTask = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_bt_atualizar, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (veioDaLoja) {
				finish();
			} else {
				Loja loja = ListarOfertasActivity.this.loja;
				Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.create(LojaActivity.class).getClass());
				// CLEAR_TOP with SINGLE_TOP brings back an existing store screen in the task and
				// removes the screens above it. This activity then finishes as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("loja", loja);
				startActivity(intent);
				finish();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_bt_atualizar) {
			Bundle bundle = new Bundle();
			bundle.putString("categoria", truncateText(getString(R.string.ga_oferta)));
			analytics.logEvent("recarregar_lista", bundle);
			
			carregarOfertas();
			return true;
				
		} else{
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public final void onBackPressed() {
		// Callers always see RESULT_OK when the user leaves with back.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	public final void carregarOfertas(){
		showContentLayout(R.id.ofertas_wrapper_layout);
		hideEmptyList();
		// The current loja and session are passed on each call, so a refresh reloads the same
		// store.
		ofertasTask = new OfertasTask(this, loja, SessionManager.getSession(this));
		ofertasTask.execute();
	 
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(15, this));
	}

	@Override
	public final void conexaoRetornouComSucesso(ConnectionTask task) {
		// The task type isn't checked here, so any successful task is read as the offer list.
		ofertas = (ArrayList<Oferta>) task.getResultado();
		
		// Zero offers hides the content and shows the empty layout. Otherwise a new fragment
		// replaces the old one, even after the state was saved.
		if (ofertas.size() == 0) {
			showContentLayout(null);
			showEmptyListLayout(R.id.ofertas_wrapper_layout);
		} else {
			ListarOfertasFragment ofertasFragment = (ListarOfertasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarOfertasFragment.class);
			Bundle args = new Bundle();
			args.putParcelableArrayList("ofertas", ofertas);
			ofertasFragment.setArguments(args);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.ofertas_lista_frag, ofertasFragment);
			transaction.commitAllowingStateLoss();
		}
		// The dialog is dismissed after either branch.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public final void conexaoRetornouComErro(ConnectionTask task) {
		// The dialog is dismissed for any failing task before the error code is checked.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	 
		if (task instanceof OfertasTask) {
			Log.e(this.getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_ofertas) + task.erro);
		}
		// -1000 and -1002 show the no-internet layout. Other codes show the error's message for
		// LENGTH_LONG.
		if (task.erro.codigo == -1000 || task.erro.codigo == -1002) {
			showNoInternetLayout(R.id.ofertas_wrapper_layout);
		} else {
			Snackbar.make(findViewById(R.id.lista_ofertas_layout), task.erro.getMensagem(), Snackbar.LENGTH_LONG).show();
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		AnalyticsTracker.trackScreen(this, getString(R.string.ga_ofertas));
	}
}
