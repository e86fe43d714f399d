/*
 * Dispatches the action buttons of a store page in LojaFragment, chosen by index. Index 0 opens
 * the store site in the external browser, and 1 starts an email to the store. Indexes 2 to 5 go to
 * coupons, the favourite toggle, the floor plan and the showcase, and any other index runs the
 * promo action. Only the site and email actions log a Firebase event first, with every value
 * passed through truncarFirebase.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class LojaAcoesClickListener implements View.OnClickListener {
    public final int index;
    public final LojaFragment fragment;

    public LojaAcoesClickListener(LojaFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_loja)));
                bundle.putString("item_nome", this.fragment.truncarFirebase(this.fragment.loja.nome));
                // mini_browser is logged with the "no" answer, matching this path, which opens the
                // site in the outside browser.
                bundle.putString("mini_browser", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_sucesso_nao)));
                bundle.putString("url", this.fragment.truncarFirebase(this.fragment.loja.site));
                this.fragment.getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);

                this.fragment.abrirUrlNavegador(this.fragment.loja.site);
                break;
            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_loja)));
                bundle.putString("item_nome", this.fragment.truncarFirebase(this.fragment.loja.nome));
                bundle.putString("aplicativo", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_email)));
                this.fragment.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);

                // Only the store's email is supplied; the other two arguments are empty strings.
                this.fragment.enviarEmail(this.fragment.loja.email, "", "");
                break;
            }
            case 2: {
                this.fragment.irParaCupons();
                break;
            }
            case 3: {
                this.fragment.toggleFavorito();
                break;
            }
            case 4: {
                this.fragment.irParaPlanta();
                break;
            }
            case 5: {
                this.fragment.irParaVitrine();
                break;
            }
            // Any index outside 0 to 5 lands here, including negative ones.
            default: {
                this.fragment.clickBtPromo();
            }
        }
    }
}
