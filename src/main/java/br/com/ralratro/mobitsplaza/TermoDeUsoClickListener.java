/*
 * Dialog button listener for the terms of use screen, with kind choosing the action: 0 dismisses
 * and finishes the activity, 1 starts DestaquesActivity with CLEAR_TOP, 2 only dismisses, and 3
 * finishes with RESULT_CANCELED; other kinds do nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class TermoDeUsoClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final TermoDeUsoRalratroPlazaActivity activity;

    public TermoDeUsoClickListener(TermoDeUsoRalratroPlazaActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Default is listed first but only catches kinds outside 0 to 3.
            default:
                break;

            case 0:
                dialog.dismiss();
                activity.finish();
                break;

            case 1: {
                Intent intent = new Intent(activity.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
                // If a DestaquesActivity is already in the task, CLEAR_TOP finishes the activities
                // above it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }

            case 2:
                dialog.dismiss();
                break;

            case 3:
                // The result is set before finish so the caller receives RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
        }
    }
}
