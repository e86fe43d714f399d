/*
 * A dialog button listener for EsqueciSenhaDialogFragment. With type 0 it cancels the fragment's
 * dialog, and any other type does nothing at all.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

public final class EsqueciSenhaCancelListener implements DialogInterface.OnClickListener {
@Override
public final void onClick(DialogInterface dialog, int i) {
switch(this.type) {
case 0:
this.fragment.getDialog().cancel();
return;
}
}

public final int type;
public final EsqueciSenhaDialogFragment fragment;

public EsqueciSenhaCancelListener(EsqueciSenhaDialogFragment fragment,int type) {
this.type = type;
this.fragment = fragment;
}
}
