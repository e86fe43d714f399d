/*
 * A label-button adapter over a list of stores. Tapping a store logs a ver_lista_de_itens
 * analytics event and then opens the coupon-by-type screen for that store. Label selection does
 * nothing.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;
import app.model.Loja;
import ui.LabelButtonAdapter;

public final class CuponsStoreClickAdapter extends LabelButtonAdapter {

    public final ListarCuponsActivity activity;

    public CuponsStoreClickAdapter(ListarCuponsActivity activity,ArrayList list, Context context) {
        super(list, activity.getResources().getDisplayMetrics().density, context);
        this.activity = activity;
    }

    @Override
    public final void onPositionSelected(int position) {
        // The activity class started is the runtime class of the object that apiClient.resolve
        // returns, not ListarCuponsTipoActivity named directly.
        Intent intent =  new Intent(this.activity.getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ListarCuponsTipoActivity.class).getClass());
        // Every entry in labels must be a Loja, because it is passed as a Parcelable extra here
        // and cast to Loja below.
        intent.putExtra("loja",(Parcelable) this.labels.get(position));
        Bundle params = new Bundle();
        // Both values go through truncateText, which keeps at most 100 characters. The event is
        // logged before startActivity runs.
        params.putString("categoria", this.activity.truncateText(this.activity.getString(R.string.ga_cupons_de_loja)));
        params.putString("item_nome", this.activity.truncateText(((Loja)this.labels.get(position)).nome));
        this.activity.analytics.logEvent("ver_lista_de_itens", params);
        this.activity.startActivity(intent);
    }

    @Override
    public final void onLabelSelected(String label) {

    }
}
