/*
 * Click handler for dialogs on AceiteRegulamentoFidelidadeActivity whose behaviour is fixed by the
 * int given at construction: 0 dismisses the dialog and finishes the activity, and any other value
 * asks the activity to retry.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

public final class AceiteDialogListener implements DialogInterface.OnClickListener {

    public final int tipo;
    public final AceiteRegulamentoFidelidadeActivity activity;

    public AceiteDialogListener(AceiteRegulamentoFidelidadeActivity aceiteRegulamentoFidelidadeActivity, int id) {
        this.tipo = id;
        this.activity = aceiteRegulamentoFidelidadeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AceiteRegulamentoFidelidadeActivity aceiteRegulamentoFidelidadeActivity = this.activity;
        // Any tipo other than 0 (for example 1) takes the retry branch, which passes the
        // activity's own self field back into tentarNovamente.
        switch (this.tipo) {
            case 0:
                dialogInterface.dismiss();
                aceiteRegulamentoFidelidadeActivity.finish();
                return;
            default:
                aceiteRegulamentoFidelidadeActivity.tentarNovamente(aceiteRegulamentoFidelidadeActivity.self);
                return;
        }
    }
}
