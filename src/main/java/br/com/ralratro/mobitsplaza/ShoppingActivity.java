/*
 * Shows the mall's information screen. onCreate inflates the layout and calls loadShopping, which
 * opens a cancelable progress dialog and starts a ConnectionTask. The task's outcome comes back
 * through the ConexaoListener callbacks. On success the returned list becomes the arguments of a
 * ShoppingFragment placed in the shopping_principal_frag container; on failure the screen shows
 * either a no-internet layout or a snackbar. The click handlers read their target from the clicked
 * view's tag, log an analytics event and delegate to navigationHelper, and the refresh menu item
 * runs the whole load again.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.ConnectionTask;

import app.dialogs.SnackbarActionListener;


import session.SessionManager;

import java.util.ArrayList;

public class ShoppingActivity extends NavigationBaseActivity implements ConexaoListener {
	
    
	/**
	 * Replaced on every loadShopping call; the success callback reads returnValue from whichever
	 * task is stored here, and onDestroy cancels and clears it.
	 */
	public ConnectionTask connectionTask;
	/**
	 * The raw list from the task result, passed unchanged to the fragment as a parcelable list
	 * under the key "shopping".
	 */
	public ArrayList shoppings;
	
	public ProgressDialog progressDialog;

    public void irParaMapa(View v) {
		
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
		params.putString("aplicativo", truncateText(getString(R.string.ga_mapa)));
		analytics.logEvent("abrir_aplicativo", params);
    	
    	// Coordinates are stored as string resources and parsed, so a resource value of "-22.9"
    	// yields -22.9; the view's tag supplies the third map argument.
    	double latitude =  Double.parseDouble(getResources().getString(R.string.latitude_shopping));
        double longitude = Double.parseDouble(getResources().getString(R.string.longitude_shopping));
        String domMap = (String) v.getTag();
        navigationHelper.openMap(latitude, longitude, domMap);
    }

    public void enviarEmail(View v) {
		
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
		params.putString("aplicativo", truncateText(getString(R.string.ga_email)));
		analytics.logEvent("abrir_aplicativo", params);

        String email = v.getTag().toString();
        navigationHelper.sendEmail(email, "", "");
    }

    public void ligar(View v) {    	
    	
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
		params.putString("aplicativo", truncateText(getString(R.string.ga_telefone)));
		analytics.logEvent("abrir_aplicativo", params);
		
        String telefone = v.getTag().toString();
        navigationHelper.dialPhone(telefone);
    }
      
    public void irParaSite(View v){
    	// A missing or non-String tag ends the handler before any analytics event is logged or any
    	// site is opened.
    	if(!(v.getTag() instanceof String))
    		return;
    	
    	Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
		params.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_nao)));
		analytics.logEvent("abrir_navegador", params);
    	
        String domSite = (String) v.getTag();
        
        navigationHelper.openSite(domSite);    	
    }
    
	/*
     * metodo para ir para tela de servicos do shopping
     */
    public void irParaDetalheServicos(View v) {
		// The target activity class is the runtime class of the object the apiClient returns for
		// ListarServicosDoShoppingActivity.
		Intent itn = new Intent(this, RalratroPlazaApplication.apiClient.getViewModel(ListarServicosDoShoppingActivity.class).getClass());
		startActivity(itn);
		
	}
    
    public final void loadShopping(){
    	// Switches the container back to content before the request, so a no-internet layout from
    	// an earlier failure is replaced on retry.
    	showContentLayout(R.id.shopping_principal_frag);
        progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ActivityLoaderCancelListener(21, this));
    	connectionTask = new ConnectionTask(this, SessionManager.getSessionId(this), 9);
    	connectionTask.execute();
    }
  
  	/*
  	 * Implementação do listener de conexão para a requisição de listar.
  	 */
  	@Override
  	public final void conexaoRetornouComSucesso(ConexaoResultado resultado ) {  
  		// A null result means the request finished without data; this case is reported as an
  		// unexpected connection error instead of building an empty fragment.
  		shoppings = (ArrayList) connectionTask.returnValue;
  		if(shoppings == null){
  			if(progressDialog.isShowing())
  	            progressDialog.dismiss();
  			Snackbar snackbar = Snackbar.make(findViewById(R.id.shopping_layout), R.string.erro_conexao_inesperado, -1);
  			snackbar.addCallback(new SnackbarActionListener(this, 1));
  			snackbar.show();
  		} else {  		
			ShoppingFragment shoppingFragment = (ShoppingFragment) RalratroPlazaApplication.apiClient.getInstance(ShoppingFragment.class);
  			Bundle args = new Bundle();
  			args.putParcelableArrayList("shopping", shoppings);
  			shoppingFragment.setArguments(args);
  			//adiciona fragmento de shopping_frag no layout
			FragmentManager fm =  getSupportFragmentManager();
			FragmentTransaction fragTransaction = fm.beginTransaction();
			fragTransaction.replace(R.id.shopping_principal_frag, shoppingFragment);
			// The callback can arrive after the activity has saved its state, where a plain commit
			// would throw IllegalStateException; this variant commits anyway and the transaction
			// may be lost on restore.
			fragTransaction.commitAllowingStateLoss();
  		}
  		if(progressDialog.isShowing())
            progressDialog.dismiss();
  	}

  	@Override
  	public final void conexaoRetornouComErro(ConexaoResultado resultado) {
  		if(progressDialog.isShowing())
            progressDialog.dismiss();
  		// Codes -1000 and -1002 replace the container with the no-internet layout; every other
  		// code keeps the current content and shows a long snackbar.
  		switch(resultado.erro.codigo) {
  		case -1000:
  		case -1002:
  			showNoInternetLayout(R.id.shopping_principal_frag);
  			break;
  		default:
  			Snackbar.make(findViewById(R.id.shopping_layout), R.string.erro_carregar_shopping, Snackbar.LENGTH_LONG).show();
  			break;
  		}
  	}

  	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.shopping);
	    loadShopping();
	}

        
    /*
     * metodo para a criacao do menu 
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
    	
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu_bt_compartilhar, menu);
    	inflater.inflate(R.menu.menu_bt_atualizar, menu);
    	return true;
    }

    /*
     * metodo chamado para tratamento do item de opções do menu selecionado
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == R.id.menu_bt_compartilhar){
    		Bundle params = new Bundle();
			params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
			params.putString("meio", truncateText(getString(R.string.ga_sistema)));
			analytics.logEvent("compartilhar", params);

    		String message = getResources().getString(R.string.mensagem_compartilhar_shopping);
    		// The shared text is the configured message followed, on a new line, by the store link
    		// built from this package name.
    		message += "\n" + getString(R.string.url_google_play, getPackageName());
    		String shareTitle = getResources().getString(R.string.nome_extenso_shopping);
    		navigationHelper.shareText(shareTitle, message);
    		
    		return true;    		
    	}
    	else if(item.getItemId() == R.id.menu_bt_atualizar){
			Bundle params = new Bundle();
			params.putString("categoria", truncateText(getString(R.string.ga_shopping)));
			analytics.logEvent("recarregar_dados", params);
			// Refresh runs the full load again, creating a new dialog and a new task in place of
			// the previous ones.
			loadShopping();
    		return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }

	@Override
	public final void onDestroy() {
		if(connectionTask != null) {
			connectionTask.cancel();
			connectionTask = null;
		}
		if(progressDialog.isShowing())
	        progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Records a screen view each time the activity returns to the foreground, not only when it
		// is created.
		AnalyticsTracker.trackScreen(this, getApplication().getString(R.string.ga_shopping) );
	}
    
}
