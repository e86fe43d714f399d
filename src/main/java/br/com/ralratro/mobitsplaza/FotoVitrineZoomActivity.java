/*
 * Shows one photo in a zoomable WebView. onCreate takes the photo path from the starting Intent,
 * fills the $srcImg placeholder of an HTML template from the app assets, and loads the result with
 * pinch zoom on and scroll bars off. A photo flagged as coming from the internet is prefixed with
 * the application's base URL; otherwise it is prefixed with the local asset path. An
 * InflateException whose message mentions XML is reported through a non-cancelable alert dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.webkit.WebView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.backnav.AlertDialogBuilder;
import app.dialogs.SiteWebViewClient;

import java.io.InputStream;

public class FotoVitrineZoomActivity extends NavigationBaseActivity
{
	public WebView webView;

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		try
		{
			super.onCreate (savedInstanceState);

			setContentView (R.layout.foto_simples_com_zoom);

			Intent intent = getIntent ();
			if (intent == null)
			{
				return;
			}

			String urlFoto = intent.getStringExtra ("urlFoto");
			// The flag defaults to true, so a caller that omits the extra gets a remote URL built
			// from the base URL.
			boolean ehDaInternet = intent.getBooleanExtra ("eh da internet", true);

			// Without a photo path there is nothing to show, so the activity closes itself before
			// touching the WebView.
			if (urlFoto == null)
			{
				finish ();
				return;
			}

			String html = null;

			try
			{
				// html starts as an empty string, so if opening or reading the asset fails the
				// WebView still loads an empty page rather than null.
				html = "";
				InputStream is = getAssets ().open ("foto_vitrine.html");
				int size = is.available ();
				byte[] buffer = new byte[size];
				is.read (buffer);
				is.close ();
				// The bytes are decoded with the platform default charset, not the utf-8 set on
				// the WebView below.
				String template = new String (buffer);
				if (ehDaInternet)
				{
					// String.replace swaps every $srcImg occurrence. For example, urlFoto
					// "fotos/a.jpg" becomes the base URL followed directly by fotos/a.jpg, so the
					// two parts must already agree on the separator between them.
					html = template.replace ("$srcImg", RalratroPlazaApplication.getBaseUrl () + urlFoto);
				}
				else
				{
					html = template.replace ("$srcImg", "file:///android_asset/" + urlFoto);
				}
			}
			catch (Exception e1)
			{
				Log.e (FilmeActivity.class.getName (),
					getResources ().getString (R.string.erro_asset_html_foto_zoom));
				e1.printStackTrace ();
			}

			webView = (WebView) findViewById (R.id.webview_simples_zoom);
			webView.getSettings ().setJavaScriptEnabled (true);
			webView.getSettings ().setDefaultTextEncodingName ("utf-8");
			// The encoding argument is read back from the settings, so it matches the utf-8 set
			// just above.
			webView.loadDataWithBaseURL ("",
				html,
				"text/html",
				webView.getSettings ().getDefaultTextEncodingName (),
				null);
			webView.setBackgroundColor (Color.TRANSPARENT);

			// Ativar zoom. Desabilita scrolls automaticos
			webView.getSettings ().setSupportZoom (true);
			webView.getSettings ().setBuiltInZoomControls (true);
			webView.getSettings ().setDisplayZoomControls (false); // zoom sempre definido pelo gesto do usuario
			webView.setVerticalScrollBarEnabled (false);
			webView.setHorizontalScrollBarEnabled (false);

			// Configuracoes iniciais do zoom e scroll
			webView.getSettings ().setLoadWithOverviewMode (true);
			// Overview mode together with a wide viewport starts the page zoomed out to fit its
			// width on screen.
			webView.getSettings ().setUseWideViewPort (true);

			webView.setWebViewClient (new SiteWebViewClient (9, this));
		}
		catch (InflateException e)
		{
			// falha ao inflar o layout do webview: avisa o usuario em vez de encerrar o aplicativo
			if ( (e.getMessage () != null) && e.getMessage ().contains ("XML"))
			{
				AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder (this);
				alertDialogBuilder.setMessage (R.string.erro);
				// Not cancelable, so the user has to press OK to leave the dialog.
				alertDialogBuilder.setCancelable (false);
				alertDialogBuilder.setMessageText (getString (R.string.erro_webview));
				alertDialogBuilder.setPositiveButton (R.string.ok,
					new DialogClickListener (6, this));
				alertDialogBuilder.show ();
			}
		}
	}

	@Override
	public final void onDestroy ()
	{
		super.onDestroy ();
	}
}
