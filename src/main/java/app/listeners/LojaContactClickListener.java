/*
 * Opens a store contact on click, using either WhatsApp or a phone call with the stored value.
 * Each path first logs an abrir_aplicativo Firebase event naming the store and the app used, then
 * calls the fragment's matching action with value.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.argo.LojaFragment;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class LojaContactClickListener implements View.OnClickListener {
    // 0 opens WhatsApp, anything else places a phone call.
    public final int kind;
    public final LojaFragment fragment;
    /**
     * The contact string passed to abrirWhatsApp or ligarParaNumero; it is not added to the
     * analytics bundle.
     */
    public final String value;

    public LojaContactClickListener(LojaFragment lojaFragment, String str, int i) {
        this.kind = i;
        this.fragment = lojaFragment;
        this.value = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LojaFragment lojaFragment = this.fragment;
                Bundle bundle = new Bundle();
                bundle.putString("categoria", lojaFragment.truncarFirebase(lojaFragment.getString(R.string.ga_loja)));
                // Reads loja.name from the fragment at click time, so the store must be set by
                // then, or this throws NullPointerException.
                bundle.putString("item_nome", lojaFragment.truncarFirebase(lojaFragment.loja.name));
                bundle.putString("aplicativo", lojaFragment.truncarFirebase(lojaFragment.getString(R.string.ga_whatsapp)));
                lojaFragment.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);
                lojaFragment.abrirWhatsApp(this.value);
                return;
            default:
                LojaFragment lojaFragment2 = this.fragment;
                Bundle bundle2 = new Bundle();
                bundle2.putString("categoria", lojaFragment2.truncarFirebase(lojaFragment2.getString(R.string.ga_loja)));
                bundle2.putString("item_nome", lojaFragment2.truncarFirebase(lojaFragment2.loja.name));
                // The only difference from the WhatsApp event is the app label resource.
                bundle2.putString("aplicativo", lojaFragment2.truncarFirebase(lojaFragment2.getString(R.string.ga_telefone)));
                lojaFragment2.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle2);
                lojaFragment2.ligarParaNumero(this.value);
                return;
        }
    }
}
