/*
 * Click listener for InstrucoesActivity: kind 0 finishes with result code 0 (RESULT_CANCELED), and
 * any other kind advances the pager one page. On the last page the advance also logs
 * exibir_tutorial with the promotion name, sets RESULT_OK and finishes.
 */
package app.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.InstrucoesActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class InstrucoesClickListener implements View.OnClickListener {
    public final int kind;
    public final InstrucoesActivity activity;

    public InstrucoesClickListener(InstrucoesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        InstrucoesActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.setResult(0);
                activity.finish();
                return;
            default:
                // E.g. with 3 pages on index 2, nextItem is 3, equal to getCount, so the tutorial
                // counts as finished; setCurrentItem still runs afterwards.
                int nextItem = activity.viewPager.getCurrentItem() + 1;
                if (nextItem == activity.pagerAdapter.getCount()) {
                    ServiceHelper params = ServiceHelper.forContext(activity);
                    params.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                    params.putString2("item_nome", activity.promocao.nome);
                    activity.analytics.logEvent("exibir_tutorial", (Bundle) params.slotA);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                activity.viewPager.setCurrentItem(nextItem);
                return;
        }
    }
}
