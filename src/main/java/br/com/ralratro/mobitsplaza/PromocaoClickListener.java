/*
 * Maps each button, by the kind fixed at construction, to a fragment method or an Intent; the
 * fragment's promocao and loja must be loaded before any button is tapped.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.view.View;

import session.SessionManager;

/**
 * Buttons of PromocaoFragment. Kind 0: the promotion's site. Kind 1: the store's screen. Kind 2:
 * the early-registration partner (asks for the account first when there is no session). Kind 3:
 * the BePromos partner. Kind 4: the promotion image, zoomed.
 */
public final class PromocaoClickListener implements View.OnClickListener {
	public final PromocaoFragment fragment;
	public final int kind;

	public PromocaoClickListener(PromocaoFragment fragment, int kind) {
		this.fragment = fragment;
		this.kind = kind;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				fragment.abrirUrl(fragment.promocao.site);
				break;
			case 1: {
				// The screen class passes through apiClient.resolve; the store goes along with
				// veioDaPromo set to true.
				Intent intent = new Intent(fragment.getActivity(),
						RalratroPlazaApplication.apiClient.resolve(LojaActivity.class).getClass());
				intent.putExtra("loja", fragment.loja);
				intent.putExtra("veioDaPromo", true);
				fragment.startActivity(intent);
				break;
			}
			case 2:
				// An empty token counts as signed out, and only then does the account screen come
				// before the partner.
				if (SessionManager.obterToken(fragment.requireContext()).equals("")) {
					fragment.irParaEntrarConta();
				} else {
					fragment.irParaAntecipado();
				}
				break;
			case 3:
				fragment.irParaBesistemas();
				break;
			case 4: {
				Intent intent = new Intent(fragment.getActivity(),
						RalratroPlazaApplication.apiClient.resolve(FotoVitrineZoomActivity.class).getClass());
				// This uses the same urlFoto key as the gallery's photo tap, so one zoom screen
				// serves both.
				intent.putExtra("urlFoto", fragment.promocao.urlFoto);
				fragment.startActivity(intent);
				break;
			}
		}
	}
}
