/*
 * A dialog button listener for VerCupomActivity. Type 0 cancels the dialog and clears saved data
 * using the activity itself as context, and type 1 does the same with the activity's activity
 * field instead. Type 2 dismisses the dialog and finishes the screen. Any other type calls
 * emitirCupom and leaves the dialog as it is.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

public final class VerCupomDialogListener implements DialogInterface.OnClickListener {
@Override
public final void onClick(DialogInterface dialog, int id) {
switch(this.type) {
case 0:
(dialog).cancel();
this.cupomActivity.clearSavedData(this.cupomActivity);
return;

case 1:
(dialog).cancel();
this.cupomActivity.clearSavedData(this.cupomActivity.activity);
return;

case 2:
(dialog).dismiss();
this.cupomActivity.finish();
return;

default:
this.cupomActivity.emitirCupom();
return;
}
}

public final int type;
public final VerCupomActivity cupomActivity;

public VerCupomDialogListener(VerCupomActivity cupomActivity,int type) {
this.type = type;
this.cupomActivity = cupomActivity;
}
}
