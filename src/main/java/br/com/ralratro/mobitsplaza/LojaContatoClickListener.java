/*
 * Handles taps on a store contact number in LojaFragment. Index 0 places a phone call and any
 * other index opens WhatsApp, both using the same contato string given at construction. Each path
 * first logs an abrir_aplicativo Firebase event naming the store and the target app, with values
 * truncated by truncarFirebase; the event is always logged before the launch is attempted.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class LojaContatoClickListener implements View.OnClickListener {
    public final int index;
    public final LojaFragment fragment;
    public final String contato;

    public LojaContatoClickListener(LojaFragment fragment, String contato, int index) {
        this.index = index;
        this.fragment = fragment;
        this.contato = contato;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_loja)));
                bundle.putString("item_nome", this.fragment.truncarFirebase(this.fragment.loja.nome));
                bundle.putString("aplicativo", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_telefone)));
                this.fragment.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);

                // contato is passed exactly as it was given to the constructor.
                this.fragment.ligarParaNumero(this.contato);
                break;
            }
            // Every index other than 0 is treated as WhatsApp.
            default: {

                Bundle bundle = new Bundle();
                bundle.putString("categoria", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_loja)));
                bundle.putString("item_nome", this.fragment.truncarFirebase(this.fragment.loja.nome));
                bundle.putString("aplicativo", this.fragment.truncarFirebase(this.fragment.getString(R.string.ga_whatsapp)));
                this.fragment.getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);

                this.fragment.abrirWhatsApp(this.contato);

                break;
            }
        }
    }
}
