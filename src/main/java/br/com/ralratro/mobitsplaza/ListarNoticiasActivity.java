/*
 * Loads the Noticia list through a NoticiasTask and shows it in a ListarNoticiasFragment, an
 * empty-list layout or a no-internet layout. carregarNoticias resets the content and empty views,
 * starts the task and shows a cancelable progress dialog. The ConnectionListener callbacks then
 * replace the fragment or show a fallback, and dismiss the dialog. The refresh menu item logs an
 * analytics event and reloads, onDestroy cancels a pending task, and back always reports RESULT_OK
 * to the caller.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.NoticiasTask;

import app.model.Noticia;

import session.SessionManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarNoticiasActivity extends NavigationBaseActivity implements OnNoticiaSelecionadaListener, ConnectionListener {
	public ProgressDialog progressDialog;
	public ArrayList<Noticia> noticias;
	public NoticiasTask noticiasTask;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_noticias);
		
		// Starts as an empty list so the field is not null before the first load returns.
		noticias = new ArrayList<Noticia>();
		fillEmptyView();
		
		carregarNoticias();
	}
	
	@Override
	public final int getEmptyImageResource() {
		return R.drawable.sem_noticias;
	}
	
	@Override
	public final int getEmptyTextResource() {
		return R.string.nao_ha_noticias;
	}
	
	@Override
	public final void onBackPressed() {
		// The result is set before super so it is already in place when the activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
	@Override
	public final void onDestroy() {
		if (noticiasTask != null) {
			noticiasTask.cancel();
			noticiasTask = null;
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
		if (item.getItemId() == R.id.menu_bt_atualizar) {
			Bundle bundle = new Bundle();
			// The category is run through truncateText before logging, the same as in the per-item
			// event in ListarNoticiasFragment.
			bundle.putString("categoria", truncateText(getString(R.string.ga_noticia)));
			analytics.logEvent("recarregar_lista", bundle);
			
			carregarNoticias();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	public final void carregarNoticias() {
		// Shows the list container and hides any earlier empty view, so a reload after an empty or
		// failed result starts from the content layout.
		showContentLayout(R.id.noticias_wrapper_layout);
		hideEmptyList();
	 
		// The task starts before the dialog is shown. Both fields are replaced on each call.
		noticiasTask = new NoticiasTask(this, SessionManager.getSession(this));
		noticiasTask.execute();
		
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(14, this));
	}

	@Override
	public final void conexaoRetornouComSucesso(ConnectionTask task) {
		if (task instanceof NoticiasTask) {
			noticias = (ArrayList<Noticia>) noticiasTask.getResultado();
		 
			// An empty result hides the content and shows the empty layout inside the wrapper.
			// Otherwise a new fragment replaces any earlier one in noticias_lista_frag, even when
			// the activity state was already saved.
			if (noticias.isEmpty()) {
				showContentLayout(null);
				showEmptyListLayout(R.id.noticias_wrapper_layout);
			} else {
				ListarNoticiasFragment noticiasFragment = (ListarNoticiasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarNoticiasFragment.class);
				Bundle args = new Bundle();
		 
				args.putParcelableArrayList("noticias", noticias);
				noticiasFragment.setArguments(args);
		 
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.noticias_lista_frag, noticiasFragment);
				transaction.commitAllowingStateLoss();
			}
		 
			// The dialog is dismissed only for NoticiasTask results, and other task types leave it
			// showing.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	@Override
	public final void conexaoRetornouComErro(ConnectionTask task) {
		if (task instanceof NoticiasTask) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		 
			Log.e(this.getClass().getSimpleName(), getResources().getString(R.string.erro_conexao_espetaculos));
			// -1000 and -1002 switch to the no-internet layout. Any other code shows the error's
			// own message in a Snackbar. Errors from other task types are ignored.
			if (task.erro.codigo == -1000 || task.erro.codigo == -1002) {
				showNoInternetLayout(R.id.noticias_wrapper_layout);
			} else {
				Snackbar.make(findViewById(R.id.lista_noticias_layout), task.erro.getMensagem(), Snackbar.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		AnalyticsTracker.trackScreen(this, getString(R.string.ga_noticias));
	}
}
