/*
 * Displays a terms or document URL in a WebView and reports acceptance back to the caller.
 * onCreate normalizes the "URL" extra, configures the WebView and loads the page. aceitarTermo
 * returns RESULT_OK, while the back key and the home button return RESULT_CANCELED, and each of
 * them finishes the activity. The VERTERMO extra hides the accept button frame for view-only use,
 * and the refresh menu item reloads the stored url.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.dialogs.SiteWebChromeClient;
import app.dialogs.SiteWebViewClient;

import app.backnav.AlertDialogBuilder;

public class TermoDeUsoActivity extends NavigationBaseActivity{
	public WebView webView;
	public ProgressBar progressBar;
	/**
	 * Starts empty and keeps that value when there is no intent or no "URL" extra, so the WebView
	 * then loads an empty string.
	 */
	public String url = "";
	
	@Override
	public final void onCreate(Bundle savedInstancestate) {	
		try {
			super.onCreate(savedInstancestate);
			
			setContentView(R.layout.termo_de_uso);
			
			Intent intent = getIntent();
			if(intent != null){
				
				boolean verTermo = intent.getBooleanExtra("VERTERMO", false);
				if(verTermo){				
					
					View btnFrame = findViewById(R.id.termo_de_uso_layout_botao);
					btnFrame.setVisibility(View.GONE);	
				}
				
				if(intent.getExtras() != null){
					// An empty or absent extra leaves the default in place.
					if(!intent.getExtras().getString("URL", "").equalsIgnoreCase("")){
						url = intent.getExtras().getString("URL", "");
					}
				}
				
				// PDF links are routed through the Google Docs viewer URL; URLs that already carry
				// that prefix are skipped, so it is never added twice.
				if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=")){
					String extensao = "";

					String nomeArquivo = url.toLowerCase();
					// The extension is everything after the last dot of the whole lowercased URL.
					// So "site.com/termo.PDF" gives "pdf" and is wrapped, while "termo.pdf?v=2"
					// gives "pdf?v=2" and is not; a dot at index 0 does not count.
					int i = nomeArquivo.lastIndexOf('.');
					if (i > 0) {
					    extensao = nomeArquivo.substring(i+1);
					}
					
					if(extensao.equals("pdf")){
						url = "http://docs.google.com/gview?embedded=true&url=" + url;
					}
				}

				if(url.toLowerCase().startsWith("www")){
					url = "http://" + url;
				}
			}
			
			progressBar = (ProgressBar) findViewById(R.id.termo_de_uso_webview_progress);
			progressBar.setMax(100);

			//Criaçao e carregamento da URL.
			webView = (WebView) findViewById(R.id.termo_de_uso_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebViewClient(new SiteWebViewClient(11, this));
			webView.setWebChromeClient(new SiteWebChromeClient(this, 7));
			webView.loadUrl(url);

		} catch (InflateException e) {
			// Only inflation errors whose message mentions XML show the alert; any other
			// InflateException is caught with no further action.
			if (e.getMessage() != null && e.getMessage().contains("XML")){
				AlertDialogBuilder ad = new AlertDialogBuilder(this);
				ad.setTitle(R.string.erro);
				ad.setCancelable(false);
				ad.setMessage(getString(R.string.erro_webview));
				ad.setPositiveButton(R.string.ok, new DialogClickListener(16, this));
				ad.show();
			}
		} 
	}
	
	public void aceitarTermo(View v) {
		Intent resultIntent = new Intent();
		// The empty intent carries no data; the caller learns the outcome only from the result
		// code.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
	
	@Override
	public final void onBackPressed() {
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu_bt_atualizar, menu);
    	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_CANCELED, resultIntent);
			finish();
			return true;
		}
		if(item.getItemId() == R.id.menu_bt_atualizar){
			webView.loadUrl(url);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
