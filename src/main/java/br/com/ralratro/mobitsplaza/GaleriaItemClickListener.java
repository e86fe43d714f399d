/*
 * Turns a tap on a grid cell into an Intent for a detail screen; a kind without a case ignores the
 * tap.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tap on a grid cell. Kind 0: a photo of GaleriaFotosOfertaFragment opens zoomed in
 * FotoVitrineZoomActivity. Kind 4: a receipt of ListarNotasFragment opens NotaActivity at that
 * position of the list.
 */
public final class GaleriaItemClickListener implements AdapterView.OnItemClickListener {
	public final int kind;
	public final Object target;

	public GaleriaItemClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (this.kind) {
			case 0: {
				GaleriaFotosOfertaFragment fragment = (GaleriaFotosOfertaFragment) this.target;
				// The screen class passes through apiClient.resolve, and the Intent targets the
				// class of the object it returns.
				Intent intent = new Intent(fragment.getActivity(),
						RalratroPlazaApplication.apiClient.resolve(FotoVitrineZoomActivity.class).getClass());
				// position indexes getFotos directly, so the grid must show the offer's photos in
				// that same order.
				intent.putExtra("urlFoto", fragment.oferta.getFotos().get(position));
				fragment.startActivity(intent);
				break;
			}
			case 4: {
				ListarNotasFragment fragment = (ListarNotasFragment) this.target;
				Intent intent = new Intent(fragment.getActivity(),
						RalratroPlazaApplication.apiClient.resolve(NotaActivity.class).getClass());
				// The whole receipt list travels with the tapped index, so NotaActivity starts on
				// that receipt and the rest stay available.
				intent.putParcelableArrayListExtra("notas", fragment.notas);
				intent.putExtra("posicao", position);
				fragment.startActivity(intent);
				break;
			}
		}
	}
}
