/*
 * Clears a stored payment card when the user confirms a dialog, picking the storage from the
 * payment type the listener was built with. For the PagPark type it empties a preferences file
 * keyed by client uuid and establishment. For the plain Nepos type it reads the client's Nepos
 * identity code and passes it to CardUtils.clearCardPrefs. After either branch it hides the
 * card-number container on the activity. The two type checks are independent, so a type matching
 * neither resource value clears nothing and hides nothing.
 */
package app.framework;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import app.shopping.menu.CardUtils;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class NeposCardClearListener implements DialogInterface.OnClickListener {

    public final NavigationBaseActivity activity;
    public final int paymentType;

    public NeposCardClearListener(NavigationBaseActivity activity, int paymentType) {
        this.activity = activity;
        this.paymentType = paymentType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Resources res = activity.getResources();
        String clientIdentity = "";
        if (paymentType == res.getInteger(R.integer.pagamento_nepos_pagpark)) {
            char[] characters = CardUtils.HEX_DIGITS;
            String establishmentId = activity.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark);
            // When the aggregator id is not empty, it replaces the establishment id in the
            // preferences file name.
            if (!activity.getString(R.string.id_agregador_estabelecimento_estacionamento_nepos_pagpark).isEmpty()) {
                establishmentId = activity.getString(R.string.id_agregador_estabelecimento_estacionamento_nepos_pagpark);
            }
            StringBuilder builder = new StringBuilder("CARTAONEPOS");
            SharedPreferences clientPrefs = activity.getSharedPreferences("cliente", 0);
            JSONObject clientJson;
            try {
                // An empty or unparsable stored client becomes an empty object, so the uuid lookup
                // below fails and leaves the uuid as "".
                clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clientJson = new JSONObject();
            }
            String uuid = "";
            try {
                uuid = clientJson.getString("uuid");
            } catch (JSONException e) {
                // no uuid stored for the client
            }
            // drop the stored PagPark card of this client and establishment
            SharedPreferences.Editor editor = activity.getSharedPreferences(builder.append(uuid).append(establishmentId).toString(), 0)
                    .edit();
            // The cleared file is named "CARTAONEPOS" + uuid + establishment id: uuid "u1" and id
            // "10" give "CARTAONEPOSu110", and with no uuid it is "CARTAONEPOS10". commit writes
            // synchronously, so the card is gone before the container is hidden.
            editor.clear();
            editor.commit();
            View container = activity.findViewById(R.id.informacao_numero_cartao_container);
            // The container may be absent from the current layout, so it is hidden only when
            // found.
            if (container != null) container.setVisibility(View.GONE);
        }
        if (paymentType == res.getInteger(R.integer.pagamento_nepos)) {
            SharedPreferences clientPrefs = activity.getApplicationContext().getSharedPreferences("cliente", 0);
            JSONObject clientJson;
            try {
                clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clientJson = new JSONObject();
            }
            try {
                // The identity is taken only when identidade_nepos and its codigo are present and
                // non-empty; otherwise clearCardPrefs receives "".
                if (!clientJson.isNull("identidade_nepos") && !clientJson.getJSONObject("identidade_nepos").isNull("codigo")
                        && !clientJson.getJSONObject("identidade_nepos").getString("codigo").equalsIgnoreCase("")) {
                    clientIdentity = clientJson.getJSONObject("identidade_nepos").getString("codigo");
                }
            } catch (JSONException e) {
                // keep the empty identity
            }
            CardUtils.clearCardPrefs(activity, clientIdentity);
            View container = activity.findViewById(R.id.informacao_numero_cartao_container);
            if (container != null) container.setVisibility(View.GONE);
        }
    }
}
