/*
 * When a dialog is cancelled, this stops one pending request on VerCupomActivity and clears its
 * field. Type 0 stops deepLinkRequest, type 1 stops cupomRequest and any other type stops
 * emitRequest. A null field is skipped, so a repeated cancel, or a cancel with no request running,
 * does nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

public final class VerCupomCancelListener implements DialogInterface.OnCancelListener {
@Override
public final void onCancel(DialogInterface dialog) {
switch(this.type) {
case 0:
if(this.activity.deepLinkRequest != null) {
this.activity.deepLinkRequest.cancel();
this.activity.deepLinkRequest = null;
}
return;

case 1:
if(this.activity.cupomRequest != null) {
this.activity.cupomRequest.cancel();
this.activity.cupomRequest = null;
}
return;

default:
if(this.activity.emitRequest != null) {
this.activity.emitRequest.cancel();
this.activity.emitRequest = null;
}
}
}

public final int type;
public final VerCupomActivity activity;

public VerCupomCancelListener(VerCupomActivity activity,int type) {
this.type = type;
this.activity = activity;
}
}
