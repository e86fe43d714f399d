/*
 * Dialog button handler for ExcluirContaActivity. Mode 0 shows a progress dialog, logs the start
 * of account deletion and starts an ExcluirContaConexao with the current session. Any other mode
 * cancels the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexoes.ExcluirContaConexao;

import session.SessionManager;

public final class ExcluirContaClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ExcluirContaActivity activity;

    public ExcluirContaClickListener(ExcluirContaActivity excluirContaActivity, int mode) {
        this.mode = mode;
        this.activity = excluirContaActivity;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        ExcluirContaActivity excluirContaActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The indeterminate dialog, with no title, is stored in the activity's
                // progressDialog field, replacing any earlier reference there.
                excluirContaActivity.progressDialog = ProgressDialog.show(excluirContaActivity, null, excluirContaActivity.getString(R.string.carregando), true);
                Bundle bundle = new Bundle();
                bundle.putString("categoria", excluirContaActivity.truncateText(excluirContaActivity.getString(R.string.ga_conta_shopping)));
                // The event excluir_conta_iniciado carries only the truncated category text.
                excluirContaActivity.analytics.logEvent("excluir_conta_iniciado", bundle);
                // The connection is stored in the activity's conexao field before n() starts it,
                // so the activity keeps a reference to the running request.
                excluirContaActivity.conexao = new ExcluirContaConexao(excluirContaActivity, SessionManager.getSession(excluirContaActivity));
                excluirContaActivity.conexao.n();
                break;
            default:
                // cancel() closes the dialog and takes no other action.
                dialogInterface.cancel();
                break;
        }
    }
}
