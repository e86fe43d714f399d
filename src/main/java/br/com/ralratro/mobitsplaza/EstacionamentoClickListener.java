/*
 * A click listener that forwards to static handlers on EstacionamentoNEPOSFragment. Type 0 calls
 * onFirstClick and any other type calls onSecondClick, each receiving the fragment and the clicked
 * view.
 */
package br.com.ralratro.mobitsplaza;

import android.view.View;

public final class EstacionamentoClickListener implements View.OnClickListener {
@Override
public final void onClick(View v) {
switch(this.type) {
case 0:
EstacionamentoNEPOSFragment.onFirstClick(this.fragment, v);
break;
default:
EstacionamentoNEPOSFragment.onSecondClick(this.fragment, v);
}
}

public final int type;
public final EstacionamentoNEPOSFragment fragment;

public EstacionamentoClickListener(EstacionamentoNEPOSFragment fragment,int type) {
this.type = type;
this.fragment = fragment;
}
}
