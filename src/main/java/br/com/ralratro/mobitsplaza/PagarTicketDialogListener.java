/*
 * One dialog button listener whose type selects an action on PagarTicketNEPOSActivity. Types 0 and
 * 5 do nothing. Type 1 resends the payment for the current ticket code with false, type 2 closes
 * the screen, type 3 clears saved data, and type 4 marks the ticket unpaid and queries it again.
 */
package br.com.ralratro.mobitsplaza;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.shopping.menu.CardUtils;

public final class PagarTicketDialogListener implements DialogInterface.OnClickListener {
@Override
public final void onClick(DialogInterface dialog, int id) {
PagarTicketNEPOSActivity activity = this.activity;
switch(this.type) {
case 0:
// break and return end the call the same way, since nothing follows the switch.
break;

case 1:
activity.enviarPagamento(activity.ticket.codigo,false);
break;

case 2:
activity.finish();
return;

case 3:
activity.clearSavedData(activity.context);
return;

case 4:
// The paid flag is cleared first, and only then does the ticket query start.
activity.ticketPago = false;
activity.consultarTicket();
return;

case 5:
return;

default:
// Any other type deletes the saved card kept under the customer's NEPOS id, switches the layouts back
// to the no-card state, and logs an apagar_item event.
CardUtils.clearCardPrefs(activity.context, activity.sessao.getUserId());
activity.layoutCartaoSalvo.setVisibility(View.GONE);
activity.layoutSemCartao.setVisibility(View.VISIBLE);
activity.guardarCartaoCheck.setVisibility(View.VISIBLE);
Bundle params = new Bundle();
params.putString("categoria", activity.truncateText(activity.getString(R.string.ga_estacionamento)));
params.putString("item_tipo", activity.truncateText(activity.getString(R.string.ga_cartao)));
activity.analytics.logEvent("apagar_item", params);
// After the deletion, the saved-card status is set to the ga_sucesso_nao string.
activity.statusCartaoGravado = activity.getString(R.string.ga_sucesso_nao);
return;
}
}

public final int type;
public final PagarTicketNEPOSActivity activity;

public PagarTicketDialogListener(PagarTicketNEPOSActivity activity,int type) {
this.type = type;
this.activity = activity;
}
}
