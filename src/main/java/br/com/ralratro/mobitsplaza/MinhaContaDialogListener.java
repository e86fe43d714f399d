/*
 * Dialog button listener for the account screen, with kind choosing the action. Kind 0 clears the
 * session, sets RESULT_OK and hands off to clearSavedData; kind 2 logs logout_iniciado and starts
 * a LogoutRequest behind a progress dialog; every other kind does nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import conexao.LogoutRequest;
import session.SessionManager;

public final class MinhaContaDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MinhaContaActivity activity;

    public MinhaContaDialogListener(MinhaContaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Default is listed first but only matches kinds other than 0 and 2, so kind 1 falls
            // here and does nothing.
            default:
                break;

            case 0:
                // The session is cleared, and RESULT_OK is set for the caller, before
                // clearSavedData ends it and opens the home screen.
                SessionManager.clearSession(activity.activity);
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.clearSavedData(activity.activity);
                break;

            case 2:
                activity.analytics.logEvent("logout_iniciado", null);
                // The progress dialog is indeterminate and made non-cancelable, so the back key
                // cannot close it; it stays until dismissed in code.
                activity.loadingDialog = ProgressDialog.show(activity, null, activity.getString(R.string.carregando), true);
                activity.loadingDialog.setCancelable(false);
                // The request gets the current session and the GCM token, and is kept in
                // pendingRequest before execute starts it.
                activity.pendingRequest = new LogoutRequest(activity, SessionManager.getSession(activity), RalratroPlazaApplication.getGcmToken(activity));
                activity.pendingRequest.execute();
        }
    }
}
