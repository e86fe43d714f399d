/*
 * Picks the action from the contact's type, and every branch passes contato.valor to a
 * LojaFragment helper. The comparison works on a lower-cased copy, so "WhatsApp" and "EMAIL" match
 * their cases.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

import java.util.Locale;

import app.model.ContatoEspecial;

/**
 * A store's special contact (button of LojaFragment, kind 1; row of the flavour's LojaFragment,
 * kind 6). The contact's type picks the action: a call, a WhatsApp chat, an e-mail, or else its
 * value opened as a link.
 */
public final class ContatoEspecialClickListener implements View.OnClickListener {
    public final LojaFragment fragment;
    public final int kind;
    public final ContatoEspecial contato;

    public ContatoEspecialClickListener(LojaFragment fragment, int kind, ContatoEspecial contato) {
        this.fragment = fragment;
        this.kind = kind;
        this.contato = contato;
    }

    @Override
    public final void onClick(View view) {
        switch (contato.tipo.toLowerCase(Locale.ROOT)) {
            case "telefone":
                fragment.ligarParaNumero(contato.valor);
                break;
            case "whatsapp":
                fragment.abrirWhatsApp(contato.valor);
                break;
            case "email":
                // Subject and body are left empty.
                fragment.enviarEmail(contato.valor, "", "");
                break;
            default:
                // Any type without a case, such as "site", is treated as a link.
                fragment.abrirUrlNavegador(contato.valor);
                break;
        }
    }
}
