/*
 * Shows the about screen. onCreate writes the installed version name with a "v" prefix. The click
 * handlers open the product site, a contact screen or the app's store rating page, and log
 * analytics events for the site and the rating actions.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Activity para exibir o conteudo da tela de informacoes.
 *
 */
public class SobreActivity extends NavigationBaseActivity{ 
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre);
		
		// The version is looked up by this package name; if the lookup fails, the label shows just
		// "v".
		String versao;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versao = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versao = "";
			e.printStackTrace();
		}
		
		TextView textoVersao = (TextView)findViewById(R.id.sobre_versao);
		textoVersao.setText("v" + versao);
	}
	
	/**
	 * Onclick para abrir o site.
	 */
	public void irParaSite(View v){
		
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_sobre)));
		params.putString("mini_browser", truncateText(getString(R.string.ga_sucesso_nao)));
		analytics.logEvent("abrir_navegador", params);
		
		navigationHelper.openSite(getString(R.string.url_site_ralratro_plaza));
	}
	
	//aciona a tela de contato
	public void enviarEmail(View v){
		Context context = getApplicationContext();
		// The target is the runtime class of the object the apiClient returns for ContatoActivity.
		Intent i = new Intent(context,RalratroPlazaApplication.apiClient.getViewModel(ContatoActivity.class).getClass() );
		startActivity(i);	
	}
	
	/*
     * metodo para ir para tela/acao de avaliação do app
     */
	public void irParaPaginaDeAvaliacao(View view) {
		
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_sobre)));
		params.putString("aplicativo", truncateText(getString(R.string.ga_loja_de_apps)));
		analytics.logEvent("abrir_aplicativo", params);			
		
		// The rating URL is a fixed prefix from resources with the package name appended.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_fixa_avaliacao_google_play) + getPackageName()));
		
		// Opens the store page as its own document in the recents list instead of inside this
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        startActivity(intent);
    }
	
	@Override
	public final void onResume() {
		super.onResume(); 
		// Records the screen view on every resume.
		AnalyticsTracker.trackScreen(this, getApplication().getString(R.string.ga_sobre) );
	}
	
}
