/*
 * A snackbar callback that finishes VerCupomActivity on an event only when finishEnabled is true.
 * The constructor sets that final field to false.
 */
package br.com.ralratro.mobitsplaza;

import feedback.SnackbarCallback;

public final class VerCupomFinishCallback extends SnackbarCallback {
    public final VerCupomActivity activity;
    public final boolean finishEnabled;

    @Override
    public final void onEvent(int event, Object snackbar) {
        if (this.finishEnabled) {
            this.activity.finish();
        }

    }

    public VerCupomFinishCallback(VerCupomActivity activity) {
        super();
        this.activity = activity;
        this.finishEnabled = false;
    }
}
