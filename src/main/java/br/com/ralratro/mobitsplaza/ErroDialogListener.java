/*
 * Click handler shared by three screens and chosen by the int tipo: 0 treats the listener as
 * ExcluirContaActivity, 1 treats it as ParceirosActivity, and any other value forwards the click,
 * the dialog and the button index to IntegradorCadastroAntecipado. In the first two cases, the
 * confirmado flag decides whether anything happens beyond the dialog closing.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.DialogInterface;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;

import session.SessionManager;

public final class ErroDialogListener implements DialogInterface.OnClickListener {

    public final int tipo;
    public final conexoes.ConnectionListener listener;
    public final boolean confirmado;

    public ErroDialogListener(conexoes.ConnectionListener connectionListener, boolean confirmado, int id) {
        this.tipo = id;
        this.listener = connectionListener;
        this.confirmado = confirmado;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.tipo) {
            case 0: {
                // Each branch casts the same listener to a different type, so the tipo passed in
                // must match the listener's real class or a ClassCastException is thrown.
                Activity activity = (ExcluirContaActivity) this.listener;
                int i = ExcluirContaActivity.CODIGO_PADRAO;
                // When confirmed, result code 1 is set before finish so the calling screen
                // receives it; unconfirmed clicks leave the activity open.
                if (this.confirmado) {
                    activity.setResult(1);
                    activity.finish();
                    return;
                }
                activity.getClass();
                return;
            }
            case 1: {
                ParceirosActivity parceirosActivity = (ParceirosActivity) this.listener;
                parceirosActivity.getClass();
                if (confirmado) {
                    // Only a confirmed error on the partners screen ends the session through
                    // SessionManager.logout.
                    SessionManager.logout(parceirosActivity);
                }
                return;
            }
            default:
                IntegradorCadastroAntecipado.tratarCliqueDialogo((IntegradorCadastroAntecipado) this.listener, this.confirmado, dialog, which);
                return;
        }
    }
}
