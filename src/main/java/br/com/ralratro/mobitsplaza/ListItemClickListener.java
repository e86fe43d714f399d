/*
 * Every kind reads the row's object from the adapter, so each list's adapter must hold what its
 * kind casts to: Cupom for kinds 1 and 3, FieldBundle for kind 2.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.model.Cupom;
import app.model.FieldBundle;

/**
 * Row taps of the list screens. Kind 1: coupon list fragment, hands the coupon to its host.
 * Kind 2: home search results, opens the tapped result with request code 1. Kind 3: coupon list
 * screen, opens the coupon.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	public final int kind;
	public final Object target;

	public ListItemClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads from the adapter, so the item is whatever the list's adapter
		// holds at that row.
		Object item = parent.getItemAtPosition(position);
		switch (this.kind) {
			case 1: {
				ListarCuponsFragment fragment = (ListarCuponsFragment) this.target;
				fragment.listener.onCupomSelecionado((Cupom) item);
				break;
			}
			case 2: {
				// A result carries its type in "third" and the item itself in "extra".
				DestaquesActivity activity = (DestaquesActivity) this.target;
				FieldBundle resultado = (FieldBundle) item;
				Class<?> tela;
				switch (resultado.third) {
					case "loja":
						tela = LojaActivity.class;
						break;
					case "promocao":
						tela = PromocaoActivity.class;
						break;
					case "evento":
						tela = EventoActivity.class;
						break;
					case "filme":
						tela = FilmeActivity.class;
						break;
					case "noticia":
						tela = NoticiaActivity.class;
						break;
					case "espetaculo":
						tela = EspetaculoActivity.class;
						break;
					case "cupom":
						tela = VerCupomActivity.class;
						break;
					case "oferta":
						tela = GaleriaFotosOfertaActivity.class;
						break;
					default:
						// A result of any other type opens nothing.
						return;
				}
				// The chosen class passes through apiClient.resolve, and the Intent targets the
				// class of the returned object.
				Intent intent = new Intent(activity, RalratroPlazaApplication.apiClient.resolve(tela).getClass());
				// The extra's key is the type string itself, so a loja result reaches LojaActivity
				// under the key loja; extra must be Parcelable for this cast.
				intent.putExtra(resultado.third, (Parcelable) resultado.extra);
				// The home activity's onActivityResult receives the return of these screens with
				// request code 1.
				activity.startActivityForResult(intent, 1);
				break;
			}
			case 3: {
				ListarCuponsActivity activity = (ListarCuponsActivity) this.target;
				activity.openCupom((Cupom) item);
				break;
			}
		}
	}
}
