/*
 * Click handler for a partner's revoke control. It builds an AlertDialog whose message names the
 * partner. OK attaches a ConfirmarExclusaoParceiroListener carrying the same tipo and id, and
 * Cancelar has no listener, so it only closes the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class RevogacaoClickListener implements View.OnClickListener {

    public final ParceirosActivity activity;
    public final String nome;
    public final String tipo;
    public final String id;

    public RevogacaoClickListener(ParceirosActivity parceirosActivity, String nome, String tipo, String id) {
        this.activity = parceirosActivity;
        this.nome = nome;
        this.tipo = tipo;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        int i = ParceirosActivity.DEFAULT_POSITION;
        ParceirosActivity parceirosActivity = this.activity;
        parceirosActivity.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(parceirosActivity);
        // nome fills the format placeholder of the parceiro_alerta_revogacao string resource.
        builder.setMessage(parceirosActivity.getString(R.string.parceiro_alerta_revogacao, nome));
        builder.setPositiveButton(R.string.ok, new ConfirmarExclusaoParceiroListener(parceirosActivity, tipo, id));
        builder.setNegativeButton(R.string.cancelar, null);
        builder.create().show();
    }
}
