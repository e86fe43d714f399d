/*
 * Positive-button handler for the partner removal prompt. It blocks ParceirosActivity behind a
 * progress dialog, logs an "excluir_item_iniciado" analytics event, then stores an
 * ExclusaoParceiroConnection in the activity's conexao field and starts it with the session, the
 * partner id, the current time in milliseconds and the lower-cased type.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import session.SessionManager;

public final class ConfirmarExclusaoParceiroListener implements DialogInterface.OnClickListener {

    public final ParceirosActivity activity;
    public final String tipo;
    public final String id;

    public ConfirmarExclusaoParceiroListener(ParceirosActivity parceirosActivity, String tipo, String id) {
        this.activity = parceirosActivity;
        this.tipo = tipo;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        ParceirosActivity parceirosActivity = this.activity;
        parceirosActivity.progressDialog = ProgressDialog.show(parceirosActivity, null, parceirosActivity.getString(R.string.carregando), true);
        // Not cancelable, so the back key cannot close the progress dialog while the removal
        // request is pending.
        parceirosActivity.progressDialog.setCancelable(false);
        // Lower-cased once and reused for both the analytics field and the connection, so both see
        // the same text; a null tipo throws NullPointerException here.
        String lowerCase = this.tipo.toLowerCase();
        Bundle bundle = new Bundle();
        bundle.putString("categoria",  parceirosActivity.truncateText(parceirosActivity.getString(R.string.ga_parceiro)));
        bundle.putString("item_tipo",  parceirosActivity.truncateText(lowerCase));
        parceirosActivity.analytics.logEvent("excluir_item_iniciado", bundle);

        // The connection is assigned to the activity before executar is called, so the activity
        // already holds it when the request starts.
        parceirosActivity.conexao = new conexoes.ExclusaoParceiroConnection( parceirosActivity,SessionManager.getSession( parceirosActivity), this.id, System.currentTimeMillis(),  lowerCase);
        parceirosActivity.conexao.executar();
    }
}
