package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;

/**
 * A dialog button listener that forwards to EstacionamentoNEPOSFragment. Type 0 calls
 * onNegativeClick and any other type calls onPositiveClick, each receiving the fragment, the
 * dialog and the button id.
 */
public final class EstacionamentoDialogListener implements DialogInterface.OnClickListener {
@Override
public final void onClick(DialogInterface dialog, int id) {
switch(this.type) {
case 0:
EstacionamentoNEPOSFragment.onNegativeClick(this.fragment, dialog, id);
break;
default:
EstacionamentoNEPOSFragment.onPositiveClick(this.fragment, dialog, id);
}
}

public final int type;
public final EstacionamentoNEPOSFragment fragment;

public EstacionamentoDialogListener(EstacionamentoNEPOSFragment fragment,int type) {
this.type = type;
this.fragment = fragment;
}
}
