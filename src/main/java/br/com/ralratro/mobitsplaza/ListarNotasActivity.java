/*
 * Loads the signed-in session's Nota list through a NotasTask and shows it in a
 * ListarNotasFragment, or shows the empty-list layout, while a cancelable progress dialog is on
 * screen. onCreate reads the reader key extra and starts the first load. The task reports back
 * through the ConnectionListener callbacks, which dismiss the dialog and replace the fragment. The
 * menu opens the new-nota screen for result, and an OK result reloads the list. An error code of
 * -401 clears the session and returns RESULT_SESSAO_EXPIRADA with a sessaoExpirada flag, and
 * onDestroy cancels any pending task.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexao.ConexaoRecarregar;
import conexao.ConexaoSessaoExpirada;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.NotasTask;

import app.model.Nota;

import session.SessionManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarNotasActivity extends NavigationBaseActivity implements ConnectionListener {
	
	/**
	 * Equal to RESULT_CANCELED, so the caller can tell an expired session from a plain cancel only
	 * by the sessaoExpirada extra set in conexaoRetornouComErro.
	 */
	public static final int RESULT_SESSAO_EXPIRADA = Activity.RESULT_CANCELED;

	/**
	 * Self reference handed to the DialogClickListener of the expired-session alert.
	 */
	public final ListarNotasActivity activity = this;
	
	public ProgressDialog progressDialog;
	public NotasTask notasTask;
	public ArrayList<Nota> notas;
	/**
	 * Read from the 'chave_leitor_mobile' extra and only forwarded to the new-nota screen. It is
	 * null when the extra is missing.
	 */
	public String chaveLeitorMobile;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_notas);
		
		chaveLeitorMobile = getIntent().getStringExtra("chave_leitor_mobile");
		
		carregarNotas();
	}
	
	@Override
	public final void onDestroy() {
		// Cancels the in-flight load, if any, before the activity goes away, and clears the field
		// so nothing is cancelled twice.
		if (notasTask != null) {
			notasTask.cancel();
			notasTask = null;
		}
		
		super.onDestroy();
	}
	
	public final void carregarNotas() {
		// Each call shows a new dialog and replaces notasTask. It runs from onCreate, after an OK
		// result for request 100, and after a session-renewing task succeeds.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(13, this));
		// The session is read again on every call, so a reload triggered by ConexaoSessaoExpirada
		// or ConexaoRecarregar uses the session current at that moment.
		notasTask = new NotasTask(this, SessionManager.getSession(this));
		notasTask.execute();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// 100 is the request code used when opening the new-nota screen. Only RESULT_OK reloads,
		// and any other result leaves the list as it is.
		case 100:
			if (resultCode == Activity.RESULT_OK)
				carregarNotas();
			break;
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_bt_nova_nota_fidelidade, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_bt_nova_nota) {
			// The intent targets the runtime class of the object that apiClient.create returns for
			// TipoEnvioNotasActivity.
			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.create(TipoEnvioNotasActivity.class).getClass());
			intent.putExtra("chave_leitor_mobile", chaveLeitorMobile);
			startActivityForResult(intent, 100);
			
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Método obrigatório do listener de conexão. 
	 */
	@Override
	public final void conexaoRetornouComSucesso(ConnectionTask task) {
		if (task instanceof NotasTask) {
			// The cast expects NotasTask to yield an ArrayList<Nota>. An empty list shows the
			// empty layout instead of building a fragment.
			notas = (ArrayList<Nota>) task.getResultado();
			
			if (progressDialog.isShowing())
				progressDialog.dismiss();
				
			if (!notas.isEmpty()) {
				findViewById(R.id.lista_vazia_layout).setVisibility(View.GONE);
				
				ListarNotasFragment notasFragment = (ListarNotasFragment) RalratroPlazaApplication.apiClient.createFragment(ListarNotasFragment.class);
				Bundle args = new Bundle();
				args.putParcelableArrayList("notas", notas);
				notasFragment.setArguments(args);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.lista_ultimas_notas_frag, notasFragment);
				// commitAllowingStateLoss lets the replace go through even when the callback
				// arrives after the activity state was saved.
				transaction.commitAllowingStateLoss();
			} else {
				findViewById(R.id.lista_vazia_layout).setVisibility(View.VISIBLE);
			}
		}
		
		// Tasks that renew or reload the session also report success here. They trigger a fresh
		// load of the list instead of supplying data.
		if (task instanceof ConexaoSessaoExpirada || task instanceof ConexaoRecarregar) {
			carregarNotas();
		}
	}
	
	@Override
	public final void conexaoRetornouComErro(ConnectionTask task) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		
		// -401 is handled as an expired session. The alert can't be dismissed with back, the
		// stored session is cleared, and the result is set before returning, so the Snackbar
		// branches below are skipped.
		if (task.erro.codigo == -401) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ListarNotasActivity.this);
			builder.setTitle(R.string.aviso);
			builder.setMessage(R.string.erro_sessao_expirada);
			builder.setPositiveButton(android.R.string.ok, new DialogClickListener(10, activity));
			builder.setCancelable(false);
			builder.show();
			
			SessionManager.clearSession(this);
			
			Intent intent = new Intent();
			intent.putExtra("sessaoExpirada", true);
			setResult(RESULT_SESSAO_EXPIRADA, intent);
			return;
		}
		
		// -400 shows the error's own message. Every other code falls through to the generic
		// connection error text.
		if (task.erro.codigo == -400) {
			Snackbar.make(findViewById(R.id.lista_notas_layout), task.erro.getMensagem(), Snackbar.LENGTH_SHORT).show();
			return;
		}
		
		Snackbar.make(findViewById(R.id.lista_notas_layout), R.string.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		AnalyticsTracker.trackScreen(this, getString(R.string.ga_minhas_notas_fidelidade));
	}

}
