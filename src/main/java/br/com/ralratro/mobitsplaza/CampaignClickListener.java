/*
 * Click listener shared by two kinds of pager: kind 0 treats the target as a CampaignPagerAdapter
 * and opens the coupon list for the campaign at index, logging a ver_lista_de_itens event first.
 * Any other kind treats the target as w_2, builds an n_2 from index and clamps it between the J
 * and K bounds of the held c_2 before passing it to l and calling m(1).
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.k_2;
import com.google.android.material.datepicker.n_2;
import com.google.android.material.datepicker.w_2;

import app.model.Community;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public final class CampaignClickListener implements View.OnClickListener {
    /**
     * Position of the clicked page; kind 0 uses it as the list index and the other kind passes it
     * to n_2.a.
     */
    public final int index;
    public final int kind;
    public final Object target;

    public CampaignClickListener(int index, int kind, PagerAdapter target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                CampaignPagerAdapter adapter = (CampaignPagerAdapter) target;
                // The Intent uses the class of the object returned by apiClient.resolve, not
                // ListarCuponsTipoActivity directly.
                Intent intent = new Intent(adapter.activity.getApplicationContext(),
                        RalratroPlazaApplication.apiClient.resolve(ListarCuponsTipoActivity.class).getClass());
                ArrayList<Community> items = adapter.items;
                // The Community at index is sent as a Parcelable extra, so index must be inside
                // items or get throws IndexOutOfBoundsException.
                intent.putExtra("campanha_cupom", (Parcelable) items.get(index));
                Bundle params = new Bundle();
                ListarCuponsActivity activity = adapter.activity;
                // Both logged values go through truncateText before being put in the bundle.
                params.putString("categoria", activity.truncateText(activity.getString(R.string.ga_campanha_de_cupom)));
                params.putString("item_nome", activity.truncateText(items.get(index).name));
                activity.analytics.logEvent("ver_lista_de_itens", params);
                activity.startActivity(intent);
                return;
            }
            default: {
                // Moves the calendar to the chosen year, kept within the allowed range.
                w_2 holder = (w_2) target;
                n_2 nVar = n_2.a(index, holder.d.M.K);
                k_2 calendarSelector = holder.d;
                c_2 calendarConstraints = calendarSelector.L;
                n_2 start = calendarConstraints.J;
                Calendar calStart = start.J, calDay = nVar.J;
                // The comparison is on the Calendar values: a result before the start becomes the
                // start object itself, one after the end becomes the end object, and anything
                // between is kept.
                if (calDay.compareTo(calStart) < 0) nVar = start;
                else {
                    n_2 end = calendarConstraints.K;
                    if (calDay.compareTo(end.J) > 0) nVar = end;
                }
                // l always receives a value inside the J to K range of the constraints.
                calendarSelector.l(nVar);
                calendarSelector.m(1);
            }
        }
    }
}
