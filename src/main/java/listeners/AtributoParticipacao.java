/*
 * Click listener for the promotions list: the tapped position is checked against the activity's
 * list, and the matching Promocao goes in the intent extra "promocao" to PromocaoActivity, started
 * for a result.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.model.Promocao;
import app.shopping.menu.ItemClickListener;

import br.com.ralratro.easypromo.PromocaoActivity;
import br.com.ralratro.easypromo.PromocoesActivity;

/**
 * Tap on a row of the promotions list (kind 15): the promotion opens (request 2, the list reloads
 * when it comes back).
 */
public final class AtributoParticipacao implements ItemClickListener {

    public final int tipo;
    public final PromocoesActivity activity;

    public AtributoParticipacao(int tipo, PromocoesActivity activity) {
        this.tipo = tipo;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int itemPosition) {
        // A negative position, or one at or past the list's size, is dropped, so a tap that lands
        // after the list has shrunk does nothing instead of throwing.
        if (itemPosition < 0 || itemPosition >= activity.promocoes.size()) {
            return;
        }
        Intent intent = new Intent(activity, PromocaoActivity.class);
        intent.putExtra("promocao", (Promocao) activity.promocoes.get(itemPosition));
        activity.startActivityForResult(intent, 2);
    }
}
