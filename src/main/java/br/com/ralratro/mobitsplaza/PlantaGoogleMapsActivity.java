/*
 * Shows the mall floor plan on a Google map, one floor at a time, with markers for stores and
 * services on that floor. onCreate requests the map and reads an optional "loja" extra. Once the
 * map is ready, onMapReady starts a connection request, and its success callback stores the floor
 * list, builds the filter list and picks the starting floor. updateCamera then centres the camera,
 * and once a building is focused, activateIndoorLevel redraws the markers and activates the
 * matching indoor level. The floor buttons and the filter screen's result change pisoIndex and
 * filters, and then trigger the same camera or redraw path.
 */
package br.com.ralratro.mobitsplaza;

import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AlertDialog;
import analytics.AnalyticsHelper;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.IndoorLevel;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.ConnectionTask;

import app.model.Filtro;
import app.model.Loja;
import app.model.Piso;
import modelo.Servico;

import session.SessionManager;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Receives the map through OnMapReadyCallback and the floor data through ConexaoListener. Its
 * state is kept in public fields, and the activity passes itself to each PlantaMapsHolder and
 * PlantaDialogClickListener it creates.
 */
public class PlantaGoogleMapsActivity extends NavigationBaseActivity implements OnMapReadyCallback, ConexaoListener {

	public static final int									DEFAULT_POSITION			= 0;

	/**
	 * Null until onMapReady assigns it; redrawMarkers, updateCamera and addStoreMarker all
	 * dereference it without a check.
	 */
	public GoogleMap									map;

	/**
	 * Cached by updateCamera from getFocusedBuilding; while it is null, no indoor level is
	 * activated and markers are not redrawn by that path.
	 */
	public IndoorBuilding 									indoorBuilding;
	public AlertDialog											alertDialog;

	/**
	 * redrawMarkers reads the entries at positions 0 and 1 as the switches for non-store and store
	 * entries of a floor's lojas, and matches every selected entry's name against service
	 * categories.
	 */
	public ArrayList<Filtro>									filters;
	/**
	 * Null until the success callback; pisoIndex indexes into it.
	 */
	public ArrayList<Piso>									floors;
	public FusedLocationProviderClient 													locationClient;

	/**
	 * Both maps link a marker back to its model object; they are replaced with empty maps on every
	 * redraw because map.clear() removes the old markers.
	 */
	public HashMap<Marker, Loja>						storeMarkers;
	public HashMap<Marker, Servico>						markerStores;

	public ConnectionTask							connectionRequest;
	/**
	 * Kept within 0..floors.size()-1 by changeFloor, which refuses to step past either end.
	 */
	public int												pisoIndex;
	public LatLngBounds										bounds;
	/**
	 * Null at creation; addStoreMarker shows store names only when this is set and its zoom is at
	 * least 19.5.
	 */
	public CameraPosition									cameraPosition;
	public ImageView										btSubir;
	public ImageView										btDescer;
	public TextView										nomePiso;

	public Loja									selectedStore;
	/**
	 * True while the screen was opened for a specific store. Floor changes and opening the filter
	 * menu clear it, so the camera stops recentring on that store.
	 */
	public boolean											fromStore;
	public ProgressDialog									progressDialog;

	@Override
	public final int getNavigationType() {
		// Opening with a store extra switches to the configured no-menu-with-up navigation.
		if(getIntent() != null && getIntent().hasExtra("loja")) {
			return getResources().getInteger(R.integer.config_sem_menu_com_up);
		} else {
			return super.getNavigationType();
		}
	}

	/* (non-Javadoc)
	 * @see conexao.ConexaoListener#conexaoRetornouComErro(conexao.ConexaoResultado)
	 */
	@Override
	public final void conexaoRetornouComErro(ConexaoResultado result) {
		// progressDialog was created in onMapReady before the request started, so it is non-null
		// here.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		// Hides the floor bar so the up/down buttons cannot act on a missing floor list.
		findViewById(R.id.planta_barra_com_botoes_piso).setVisibility(View.GONE);
		Log.e("PlantaGoogleMapsActivity", getResources().getString(R.string.erro_conexao_planta) + result.erro);

		// The dialog offers retry (listener code 1) and cancel (listener code 0).
		showErrorDialog(result.erro.getMensagem());
	}

	/* (non-Javadoc)
	 * @see conexao.ConexaoListener#conexaoRetornouComSucesso(conexao.ConexaoResultado)
	 */
	@Override
	public final void conexaoRetornouComSucesso(ConexaoResultado result) {

		btSubir = (ImageView) findViewById(R.id.planta_bt_subir);
		btDescer = (ImageView) findViewById(R.id.planta_bt_descer);
		// The result is cast unchecked; the request is expected to deliver a list of Piso.
		floors = (ArrayList<Piso>) result.getResultado();

		// An empty floor list is treated the same as a failed request.
		if (floors.size() > 0) {
			// Starts with the two fixed filters, then adds one entry per service on every floor,
			// duplicates included; for example, services with categories "banheiro", "banheiro"
			// and "caixa" add three entries.
			filters = new ArrayList<Filtro>();
			Filtro alimentacao = new Filtro("alimentacao");
			filters.add(alimentacao);
			Filtro lojas = new Filtro("loja");
			filters.add(lojas);
			for (int i = 0; i < floors.size(); i++) {
				Piso piso = floors.get(i);
				for (int j = 0; j < piso.servicos.size(); j++) {
					Filtro filtro = new Filtro(piso.servicos.get(j).categoria);
					filters.add(filtro);
				}
			}
			// The TreeSet uses a Filtro as its comparator, so entries the comparator treats as
			// equal collapse into one. The list is refilled in the comparator's order, which can
			// move the two fixed filters away from positions 0 and 1.
			Filtro comparador = new Filtro();
			TreeSet<Filtro> set = new TreeSet<Filtro>(comparador);
			set.addAll(filters);
			filters.clear();
			filters.addAll(set);

			try {
				// With no store selected, the first floor marked principal is chosen; if none is
				// marked, floor 0 is used.
				if (!fromStore) {
					// Seleciona o piso principal
					pisoIndex = 0;
					for (int i = 0; i < floors.size(); i++) {
						if (floors.get(i).principal) {
							pisoIndex = i;
							break;
						}
					}
				} else {
					// Seleciona o piso da loja
					if (floors != null) {
						// Picks the floor whose id equals the store's idPiso, falling back to
						// floor 0 when no floor matches.
						pisoIndex = 0;
						for (int i = 0; i < floors.size(); i++) {
							if (floors.get(i).id == selectedStore.idPiso) {
								pisoIndex = i;
								break;
							}
						}
					} else {
						pisoIndex = 404;
					}
				}

				Bundle params = new Bundle();
				params.putString("categoria", truncateText(getString(R.string.ga_planta)));
				// Logs which floor is being viewed; the name is truncated like every other
				// analytics value here.
				params.putString("item_nome", truncateText(floors.get(pisoIndex).nome));
				AnalyticsHelper.registrarEvento(params, "ver_item");

				if (floors != null && floors.size() != 0) {
					findViewById(R.id.planta_barra_com_botoes_piso).setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.planta_nome_piso)).setText(floors.get(pisoIndex).nome);
				}

				if (floors != null && floors.size() != 0) {
					// Both buttons are enabled first, then each end is disabled; with a single
					// floor, index 0 equals size-1, so both end up disabled.
					enableButton(btDescer);
					enableButton(btSubir);

					if (pisoIndex == 0) {
						disableButton(btDescer);
					}

					if (pisoIndex == floors.size() - 1) {
						disableButton(btSubir);
					}
				}

				// Makes onPrepareOptionsMenu run again; filters is now non-null, so the filter
				// menu appears.
				supportInvalidateOptionsMenu();

				// Centres on the chosen floor or store, and activates the indoor level if a
				// building is focused.
				updateCamera();
			} catch (IndexOutOfBoundsException e) {
				showErrorDialog(getResources().getString(R.string.erro_conexao_inesperado));
			}
		} else {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			showErrorDialog(getResources().getString(R.string.erro_conexao_inesperado));
		}
	}

	/**
	 * Rebuilds every marker for the current floor. Store entries with non-zero coordinates are
	 * drawn when the filter at position 0 is selected (non-store) or the one at position 1 is
	 * selected (store). Services are drawn when their category matches a selected filter name,
	 * ignoring case.
	 */
	public final void redrawMarkers() {
		// Remove todos os marcadores do mapa
		map.clear();
		Log.e("PlantaGoogleMapsActivity", "map.clear()");
		nomePiso = null;
		storeMarkers = new HashMap<Marker, Loja>();
		markerStores = new HashMap<Marker, Servico>();

		if (floors != null) {
			if (floors.get(pisoIndex).lojas != null) {
				for (Loja loja : floors.get(pisoIndex).lojas) {
					if (filters.get(0).selecionado && loja.latitude != 0 && loja.longitude != 0 && !loja.ehLoja) {
						addStoreMarker(loja);
					}
					if (filters.get(1).selecionado && loja.latitude != 0 && loja.longitude != 0 && loja.ehLoja) {
						addStoreMarker(loja);
					}
				}
			}

			if (floors.get(pisoIndex).servicos != null) {
				for (Servico filtro : floors.get(pisoIndex).servicos) {
					// Stays false unless at least one selected filter's name matches this
					// service's category.
					boolean mostrarMarker = false;

					for (Filtro categoria : filters) {
						if (categoria.selecionado) {
							if (filtro.categoria.equalsIgnoreCase(categoria.nome)) {
								mostrarMarker = true;
							}
						}
					}

					// Service coordinates can be null, unlike store coordinates, and such services
					// are skipped.
					if (filtro.latitude != null && filtro.longitude != null && mostrarMarker) {
						LatLng pos = new LatLng(filtro.latitude, filtro.longitude);
						// Both the icon and the title string resource are derived from the
						// service's tipo.
						int iconId = StringUtils.getIcone(filtro.tipo);
						// Cria o descritor do ícone a partir do recurso
						BitmapDescriptor image = BitmapDescriptorFactory.fromResource(iconId);
						MarkerOptions options = new MarkerOptions();
						options.title(getString(StringUtils.getNome(filtro.tipo)));
						options.position(pos);
						options.icon(image);
						// Centres the icon on the coordinate.
						options.anchor(0.5f, 0.5f);
						Marker markerFiltro = map.addMarker(options);

						markerStores.put(markerFiltro, filtro);
					}
				}
			}
		} else {
			// With no floor data, shows a non-cancelable dialog whose only button uses listener
			// code 2.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.erro_inesperado);
			builder.setPositiveButton("Ok", new PlantaDialogClickListener(this, 2));

			alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
		// Ends the loading dialog shown in onMapReady once markers are in place.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Requires indoorBuilding and floors to be set, since floors.get runs before the null check.
	 * It compares each level's name with the current floor's nivelIndoor, ignoring case, and on a
	 * match redraws the markers and then activates that level.
	 */
	public final void activateIndoorLevel() {
		Log.e("PlantaGoogleMapsActivity", "ativarIndoorLevel: " + indoorBuilding);
		// Obtém os níveis do prédio em foco
		List<IndoorLevel> indoorLevels = indoorBuilding.getLevels();
		for (IndoorLevel level : indoorLevels) {
			String floorName = level.getName();
			if (floorName.equalsIgnoreCase(floors.get(pisoIndex).nivelIndoor)) {
				// Uses the same lock as the redraw in onActivityResult, so the two redraws do not
				// interleave.
				synchronized (this) {
					if (floors != null) {
						redrawMarkers();
					}
				}
				// Ativa o nível correspondente ao piso atual
				level.activate();
			}
		}
	}

	public final void updateCamera() {
		if (floors != null && floors.size() != 0) {
			double latitude = floors.get(pisoIndex).latitude;
			double longitude = floors.get(pisoIndex).longitude;

			LatLng southwest = new LatLng(floors.get(pisoIndex).latitudeSudoeste, floors.get(pisoIndex).longitudeSudoeste);
			LatLng northeast = new LatLng(floors.get(pisoIndex).latitudeNordeste, floors.get(pisoIndex).longitudeNordeste);
			// Built from the floor's southwest and northeast corners; nothing else in this class
			// reads it.
			bounds = new LatLngBounds(southwest, northeast);

			// A store with a zero coordinate keeps the camera on the floor centre instead.
			if (fromStore && selectedStore.latitude != 0.0f && selectedStore.longitude != 0.0f) {
				latitude = selectedStore.latitude;
				longitude = selectedStore.longitude;
			}

			LatLng position = new LatLng(latitude, longitude);
			map.moveCamera(CameraUpdateFactory.newLatLng(position));
		}

		// A fresh indoor listener is registered on each call, including every floor change.
		map.setOnIndoorStateChangeListener(new PlantaMapsHolder(this));
		Log.e("PlantaGoogleMapsActivity", "trocaIndoorLevel: " + indoorBuilding);
		// When no building is cached, the focused building is looked up; if none is focused yet,
		// the method returns without activating a level or redrawing markers.
		if (indoorBuilding == null) {
			indoorBuilding = map.getFocusedBuilding();
			Log.e("PlantaGoogleMapsActivity", "map.getFocusedBuilding(): " + indoorBuilding);
			if (indoorBuilding == null) {
				return;
			}
		}
		activateIndoorLevel();
	}

	/**
	 * Renders the icone_loja layout into a bitmap and uses it as the marker icon. The image is
	 * chosen by ehLoja, and the name label is drawn only at high zoom.
	 */
	public final void addStoreMarker(Loja loja) {
		double latitude = loja.latitude;
		double longitude = loja.longitude;
		LatLng latlng = new LatLng(latitude, longitude);

		RelativeLayout markerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.icone_loja, new LinearLayout(this), false);
		ImageView imagem = (ImageView) markerView.findViewById(R.id.imagem_icone_loja);
		TextView nome = (TextView) markerView.findViewById(R.id.nome_icone_loja);

		if (loja.ehLoja) {
			imagem.setImageResource(2131231727);
		} else {
			imagem.setImageResource(2131231725);
		}
		nome.setText(loja.nome);
		// Measuring with 0 specs means UNSPECIFIED, so the name reports its natural text size.
		nome.measure(0, 0);
		markerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// The image's layout params take the name's measured width and height, and those same
		// params are then set on markerView.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagem.getLayoutParams();
		params.width = nome.getMeasuredWidth();
		params.height = nome.getMeasuredHeight();
		markerView.setLayoutParams(params);

		
		// For example, at zoom 19.0 the name is hidden and at 19.5 it is shown; a null
		// cameraPosition also hides it.
		if (cameraPosition != null && cameraPosition.zoom >= 19.5f) {
			nome.setVisibility(View.VISIBLE);
		} else {
			nome.setVisibility(View.GONE);
		}
		
		nome.setGravity(Gravity.CENTER);

		/* Create an empty, mutable bitmap */
		Bitmap bitmap = Bitmap.createBitmap(
				markerView.getMeasuredWidth(), 
				markerView.getMeasuredHeight(), 
				Bitmap.Config.ARGB_8888);
		/* get a canvas to paint over the bitmap */
		Canvas canvas = new Canvas(bitmap);

		// Drawing uses the earlier measurement; the zero layout rectangle only positions the view
		// at the origin before drawing.
		markerView.layout(0, 0, 0, 0);
		markerView.draw(canvas);

		// Cria o descritor do ícone a partir do bitmap
		BitmapDescriptor image = BitmapDescriptorFactory.fromBitmap(bitmap);

		// Vertical anchor fraction: half the drawable's height over the bitmap height; for
		// example, a 40px drawable in a 100px bitmap gives 0.2, so the point sits 20px from the
		// top.
		float anchor = imagem.getDrawable().getIntrinsicHeight() / 2.0f / markerView.getMeasuredHeight();

		MarkerOptions options = new MarkerOptions();
		options.title(loja.nome);
		options.position(latlng);
		options.icon(image);
		options.anchor(0.5f, anchor);
		Marker storeMarker = map.addMarker(options);

		// Lets listeners map a clicked marker back to its Loja.
		storeMarkers.put(storeMarker, loja);

		// Opens the info window only for the store the screen was opened with.
		if (fromStore && selectedStore.id == loja.id) {
			// Exibe a janela de informações da loja selecionada
			storeMarker.showInfoWindow();
		}

	}

	/**
	 * Subir de piso
	 */
	public void subirPiso(View view) {
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_planta)));
		params.putString("item_nome", truncateText("piso superior"));
		AnalyticsHelper.registrarEvento(params, "selecionar_item");

		// Direction 1 means up.
		changeFloor(1);
	}

	/**
	 * Descer de piso
	 */
	public void descerPiso(View view) {
		Bundle params = new Bundle();
		params.putString("categoria", truncateText(getString(R.string.ga_planta)));
		params.putString("item_nome", truncateText("piso inferior"));
		AnalyticsHelper.registrarEvento(params, "selecionar_item");

		// Direction 0 means down.
		changeFloor(0);
	}

	/**
	 *
	 * @param direction 0 = down  |  1 = up
	 */
	public final void changeFloor(int direction){
		// Offline, the floor stays unchanged and only a snackbar is shown.
		if (RalratroPlazaApplication.isInternetConnected()) {

			// Cleared so updateCamera centres on the new floor rather than the selected store.
			fromStore = false;

			//SOBE
			if (direction == 1) {

				// Already at the top: nothing changes and no camera update runs.
				if (pisoIndex == floors.size() - 1) {
					return;
				}
				enableButton(btDescer);
				pisoIndex ++;

				// For example, with 3 floors, moving from index 1 to 2 reaches the top and
				// disables the up button.
				if (pisoIndex == (floors.size() - 1)) {
					disableButton(btSubir);
				}
				//DESCE
			} else {
				// Already at the bottom: nothing changes.
				if (pisoIndex == 0) {
					return;
				}

				enableButton(btSubir);
				pisoIndex--;

				if (pisoIndex == 0) {
					disableButton(btDescer);
				}

			}
			// Recentres the camera and re-activates the indoor level, which redraws the markers
			// for the new pisoIndex.
			updateCamera();
			((TextView) findViewById(R.id.planta_nome_piso)).setText(floors.get(pisoIndex).nome);

		} else {
			Snackbar.make(findViewById(R.id.planta_layout), R.string.sem_internet_lista, Snackbar.LENGTH_LONG).show();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planta);

		// Resets the fields the callbacks test before the map and the data arrive.
		cameraPosition = null;
		nomePiso = null;
		floors = null;
		storeMarkers = new HashMap<Marker, Loja>();
		markerStores = new HashMap<Marker, Servico>();

		fromStore = false;

		// onMapReady runs later, after the map is available.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// Solicita o mapa de forma assíncrona
		mapFragment.getMapAsync(this);

		Intent it = getIntent();

		if (it != null) {
			// A "loja" extra means the screen opens focused on that store and its floor.
			selectedStore = it.getParcelableExtra("loja");
			if (selectedStore != null) {
				fromStore = true;
			}
		}

		// Used by minhaLocalizacao to fetch the last known location.
		locationClient = LocationServices.getFusedLocationProviderClient(this);
	}

	/**
	 * Stores the map, starts the floor request, applies the style and UI settings, registers the
	 * listeners (all PlantaMapsHolder) and centres the camera on the mall.
	 */
	@Override
	public final void onMapReady(GoogleMap googleMap) {
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		Log.e("PlantaGoogleMapsActivity", "onMapReady");
		// The indoor and camera-idle handlers read map, so it is assigned before any listener is
		// registered.
		map = googleMap;
		// Shown before the request starts; redrawMarkers or the error callback dismisses it.
		showProgressDialog();
		// Its outcome arrives through conexaoRetornouComSucesso or conexaoRetornouComErro.
		connectionRequest = new ConnectionTask(this, SessionManager.getSession(this), 7);
		connectionRequest.start();
		pisoIndex = 0;

		map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
		// The built-in level picker is off because floors are switched with the activity's own
		// buttons.
		map.getUiSettings().setIndoorLevelPickerEnabled(false);
		map.getUiSettings().setTiltGesturesEnabled(false);
		map.getUiSettings().setMapToolbarEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.setBuildingsEnabled(true);
		map.setIndoorEnabled(true);

		map.setInfoWindowAdapter(new PlantaMapsHolder(this));
		map.setOnCameraIdleListener(new PlantaMapsHolder(this));
		map.setOnInfoWindowClickListener(new PlantaMapsHolder(this));
		// The indoor listener clears itself once a level has been activated.
		map.setOnIndoorStateChangeListener(new PlantaMapsHolder(this));

		// Start centred on the mall's coordinates
		LatLng shoppingPosition = new LatLng(Double.parseDouble(getString(R.string.latitude_shopping)), Double.parseDouble(getString(R.string.longitude_shopping)));
		map.moveCamera(CameraUpdateFactory.newLatLng(shoppingPosition));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_bt_filtrar_planta, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsTracker.registrarTela(this, getString(R.string.ga_mapa_do_shopping));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the menu until the success callback has built filters.
		return filters != null;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == R.id.menu_bt_filtro_planta) {
			// Leaving for the filter screen drops the store focus for later camera updates.
			fromStore = false;

			Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.criarInstancia(ListarFiltrosDaPlantaActivity.class).getClass());
			// Sends the current filters; request code 1502 is matched in onActivityResult.
			intent.putExtra("filtrar", filters);
			startActivityForResult(intent, 1502);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/* (non-Javadoc)
	 * @see br.com.ralratro.mobitsplaza.NavigationBaseActivity#onNewIntent(android.content.Intent)
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A new store extra re-enables store focus; without one, fromStore keeps its previous
			// value.
			selectedStore = intent.getParcelableExtra("loja");
			if (selectedStore != null) {
				fromStore = true;
			}
		}

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1502) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A missing or empty list leaves the current filters untouched.
					ArrayList<Filtro> filtros = data.getParcelableArrayListExtra("filtros_selecionados");

					if (filtros != null && filtros.size() != 0) {
						// The list is refilled in place, so filters keeps the returned order.
						if (filters == null)
							filters = new ArrayList<Filtro>();
						else
							filters.clear();

						filters.addAll(filtros);

						// Redraws only once floor data exists, under the same lock used by
						// activateIndoorLevel.
						synchronized (this) {
							if (floors != null) {
								redrawMarkers();
							}
						}
					}
				}
			}
		}
	}

	public final void disableButton(ImageView button) {
		button.setEnabled(false);
		// An alpha of 125 out of 255 shows the button at about half opacity.
		button.getBackground().setAlpha(125);
	}

	public final void enableButton(ImageView button) {
		button.setEnabled(true);
		button.getBackground().setAlpha(255);
	}

	public final void showProgressDialog() {
		// Prevents stacking a second loading dialog over one already showing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
			progressDialog.setCancelable(false);
		}
	}

	public final void showErrorDialog(String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.erro));
		builder.setMessage(errorMessage);
		// Listener code 1 is for retry and code 0 is for cancel; the dialog cannot be dismissed
		// with the back button.
		builder.setPositiveButton(getString(R.string.tentar_novamente), new PlantaDialogClickListener(this, 1));
		builder.setNeutralButton(getString(R.string.cancelar), new PlantaDialogClickListener(this, 0));

		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public final void onDestroy() {
		// Stops any pending floor request and drops the reference before the activity is torn
		// down.
		if (this.connectionRequest != null) {
			this.connectionRequest.cancelar();
			this.connectionRequest = null;
		}

		super.onDestroy();
	}

	/**
	 * Ativa a camada de localização do mapa e busca a última posição conhecida.
	 */
	public void minhaLocalizacao(View view) {
		// Without location permission, setMyLocationEnabled throws SecurityException, which ends
		// in the snackbar below.
		try {
			// Ativa a camada "minha localização" do mapa
			map.setMyLocationEnabled(true);
			// Busca a última localização conhecida; the listener is removed when the activity stops.
			// A known position brings the camera there (onCameraIdle keeps it inside the plan).
			OnSuccessListener<Location> listener = location -> {
				// getLastLocation yields null when no fix is known, and the camera then stays
				// where it is.
				if (location != null) {
					map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
				}
			};
			locationClient.getLastLocation().addOnSuccessListener(this, listener);
		} catch (SecurityException ex) {
			Snackbar.make(findViewById(R.id.planta_layout), R.string.sem_permissao_buscar_posicao, Snackbar.LENGTH_SHORT).show();
		}
	}

}
