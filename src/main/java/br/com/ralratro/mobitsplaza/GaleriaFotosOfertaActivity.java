/*
 * Hosts the photo gallery of one offer. onCreate reads the offer and an origin flag from the
 * Intent. On first creation only, it adds a GaleriaFotosOfertaFragment, built through the
 * application's API client, with the offer as its argument. The site button opens the offer link
 * with openUrl or openSite depending on tipoLink and logs an analytics event. Up returns to the
 * previous screen when the user came from the offer list; otherwise it opens the store's offer
 * list and finishes.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Oferta;

public class GaleriaFotosOfertaActivity extends NavigationBaseActivity implements GaleriaFotosListener
{
	public Oferta oferta;
	public boolean veioDaListaOfertas;

	@Override
	public final void onBackPressed ()
	{
		// The caller receives RESULT_OK on back, including when Up navigation takes this path.
		setResult (RESULT_OK);
		super.onBackPressed ();
	}

	public void onClickOfertaSite (android.view.View v)
	{
		Bundle bundle = new Bundle ();
		bundle.putString ("categoria", truncateText (getString (R.string.ga_oferta)));
		bundle.putString ("item_id", truncateText (String.valueOf (oferta.id)));
		String linkOferta = oferta.link;
		// tipoLink "browser" goes to openUrl and is logged with mini_browser no; any other value
		// goes to openSite and is logged with yes.
		if (oferta.tipoLink.equals ("browser"))
		{
			bundle.putString ("mini_browser", truncateText (getString (R.string.ga_sucesso_nao)));
			navigationHelper.openUrl (linkOferta);
		}
		else
		{
			bundle.putString ("mini_browser", truncateText (getString (R.string.ga_sucesso_sim)));
			navigationHelper.openSite (linkOferta);
		}
		analytics.logEvent("abrir_navegador", bundle);
	}

	@Override
	public final void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.galeria_fotos_oferta);

		Intent intent = getIntent ();
		if (intent != null)
		{
			// The offer is read even on recreation, because Up navigation and the site button need
			// it.
			oferta = (Oferta) intent.getParcelableExtra ("oferta");
			veioDaListaOfertas = intent.getBooleanExtra ("veioDaListaOfertas", false);

			// The restored fragment is already attached after recreation.
			if (savedInstanceState != null)
			{
				return;
			}

			GaleriaFotosOfertaFragment fragment =
					(GaleriaFotosOfertaFragment) RalratroPlazaApplication.apiClient
							.createFragment (GaleriaFotosOfertaFragment.class);
			Bundle args = new Bundle ();
			args.putParcelable ("oferta", oferta);
			fragment.setArguments (args);

			FragmentManager
							  fragmentManager = getSupportFragmentManager ();
			androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction ();

			transaction.add (R.id.ofertas_detalhes_frag,
					fragment);
			transaction.commit ();
		}
	}

	@Override
	public final boolean onOptionsItemSelected (MenuItem item)
	{

		switch (item.getItemId ())
		{
			case android.R.id.home:

				if (veioDaListaOfertas)
				{
					//voltar para listar ofertas
					onBackPressed ();
				}
				else
				{
					// The target class is taken from the instance the API client returns, so
					// whatever ListarOfertasActivity subclass the client supplies is the one
					// launched.
					Intent intent =
							new Intent (getApplicationContext (),
									RalratroPlazaApplication.apiClient
											.createActivity (ListarOfertasActivity.class).getClass ());
					intent.putExtra ("loja", oferta.loja);
					startActivity (intent);
					// finish removes this gallery, so back from the list does not reopen it.
					finish ();
				}
				return true;
		}
		return super.onOptionsItemSelected (item);
	}


}
