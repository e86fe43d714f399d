/*
 * One listener per account button of PromocoesActivity, chosen by tipo; each click starts a screen
 * or the logout.
 */
package ui;

import android.content.Intent;
import android.view.View;

import br.com.ralratro.easypromo.EdicaoActivity;
import br.com.ralratro.easypromo.LoginActivity;
import br.com.ralratro.easypromo.PromocoesActivity;
import br.com.ralratro.easypromo.TermoDeUsoActivity;

import tasks.LogoutTask;

/**
 * Account buttons of the promotions list: 0 log in (request 1), 1 log out (LogoutTask behind the
 * progress dialog), 2 edit the registration (request 3), 3 read the terms of use.
 */
public final class ActionButtonListener implements View.OnClickListener {

    public final PromocoesActivity activity;
    public final int tipo;

    public ActionButtonListener(PromocoesActivity activity, int tipo) {
        this.activity = activity;
        this.tipo = tipo;
    }

    @Override
    public final void onClick(View view) {
        switch (tipo) {
            case 0:
                // Started for a result; request codes 1 and 3 let the activity tell the returning
                // login and edit screens apart.
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                break;
            case 1:
                // The progress shows before the task starts. The task is kept in
                // activity.logoutTask, and with the activity as listener the outcome comes back to
                // it on the main thread.
                activity.mostrarProgresso();
                activity.logoutTask = new LogoutTask(activity.getApplicationContext(), activity);
                activity.logoutTask.executar();
                break;
            case 2:
                activity.startActivityForResult(new Intent(activity, EdicaoActivity.class), 3);
                break;
            // Any tipo other than 0, 1 or 2 opens the terms, without a result.
            default:
                activity.startActivity(new Intent(activity, TermoDeUsoActivity.class));
                break;
        }
    }
}
