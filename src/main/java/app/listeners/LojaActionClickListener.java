/*
 * Runs one of a store screen's actions on click, chosen by the kind given at construction. Kind 0
 * and the default branch first log a Firebase event built from the fragment's store, passing each
 * value through truncarFirebase. Kind 0 then opens the store URL in a browser, and the default
 * branch composes an email. Kinds 1 to 5 only delegate to the fragment's navigation methods.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.argo.LojaFragment;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class LojaActionClickListener implements View.OnClickListener {
    // Selects which store action this listener performs.
    public final int kind;
    public final LojaFragment fragment;

    public LojaActionClickListener(LojaFragment lojaFragment, int i) {
        this.kind = i;
        this.fragment = lojaFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LojaFragment lojaFragment = this.fragment;
                Bundle bundle = new Bundle();
                bundle.putString("categoria", lojaFragment.truncarFirebase(lojaFragment.getString(R.string.ga_loja)));
                // Reads loja from the fragment at click time, so the store must already be set on
                // the fragment, or loja.name throws NullPointerException.
                bundle.putString("item_nome", lojaFragment.truncarFirebase(lojaFragment.loja.name));
                bundle.putString("mini_browser", lojaFragment.truncarFirebase(lojaFragment.getString(R.string.ga_sucesso_nao)));
                bundle.putString("url", lojaFragment.truncarFirebase(lojaFragment.loja.url));
                // The event, with mini_browser set to the no string, is logged before
                // abrirUrlNavegador is called with the same store URL.
                lojaFragment.getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                lojaFragment.abrirUrlNavegador(lojaFragment.loja.url);
                return;
            case 1:
                this.fragment.irParaPlanta();
                return;
            case 2:
                this.fragment.clickBtPromo();
                return;
            case 3:
                this.fragment.irParaCupons();
                return;
            case 4:
                // Kinds 4 and 5 both call irParaVitrine.
                this.fragment.irParaVitrine();
                return;
            case 5:
                this.fragment.irParaVitrine();
                return;
            // Any kind outside 0 to 5 ends here. It logs abrir_aplicativo with the email label,
            // then calls enviarEmail with the store address and two empty strings.
            default:
                LojaFragment lojaFragment2 = this.fragment;
                Bundle bundle2 = new Bundle();
                bundle2.putString("categoria", lojaFragment2.truncarFirebase(lojaFragment2.getString(R.string.ga_loja)));
                bundle2.putString("item_nome", lojaFragment2.truncarFirebase(lojaFragment2.loja.name));
                bundle2.putString("aplicativo", lojaFragment2.truncarFirebase(lojaFragment2.getString(R.string.ga_email)));
                lojaFragment2.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle2);
                lojaFragment2.enviarEmail(lojaFragment2.loja.email, "", "");
                return;
        }
    }
}
