/*
 * Serves two screens, each through its own method: onItemClick reads from NotasActivity and
 * onComplete from PromocoesActivity. tipo is not checked, so alvo must be the activity matching
 * the method that is called, or the cast fails.
 */
package callbacks;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.shopping.menu.ItemClickListener;

import br.com.ralratro.easypromo.NotaActivity;
import br.com.ralratro.easypromo.NotaEletronicaActivity;
import br.com.ralratro.easypromo.NotasActivity;
import br.com.ralratro.easypromo.PromocoesActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import models.NotaModel;

import tasks.TokenTask;

/**
 * Kind 8: tap on a receipt of NotasActivity. A photo stored on the app's own server opens in
 * NotaActivity, any other receipt (an electronic receipt's page) in NotaEletronicaActivity.
 * Kind 9: the push token asked from FirebaseMessaging by PromocoesActivity; a token received is
 * sent to the promotions server (TokenTask).
 */
public final class ItemClickCallback implements ItemClickListener, OnCompleteListener<String> {

    public final int tipo;
    public final Object alvo;

    public ItemClickCallback(int tipo, Object alvo) {
        this.tipo = tipo;
        this.alvo = alvo;
    }

    @Override
    public final void onItemClick(View view, int itemPosition) {
        NotasActivity activity = (NotasActivity) alvo;
        // Out-of-range taps are ignored. With 3 items, for example, positions 0 to 2 open a
        // receipt, while -1 or 3 do nothing.
        if (activity.items == null || itemPosition < 0 || itemPosition >= activity.items.size()) {
            return;
        }
        NotaModel nota = (NotaModel) activity.items.get(itemPosition);
        // The test is only whether the URL contains the base_url string. A null URL opens
        // NotaEletronicaActivity.
        Class<?> tela = nota.url != null && nota.url.contains(activity.getString(R.string.base_url))
                ? NotaActivity.class : NotaEletronicaActivity.class;
        Intent intent = new Intent(activity, tela);
        // The whole NotaModel is passed in the intent under the key "nota".
        intent.putExtra("nota", nota);
        activity.startActivity(intent);
    }

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        // A failed task or a null token sends nothing to the server.
        if (!task.isSuccessful() || task.getResult() == null) {
            return;
        }
        PromocoesActivity activity = (PromocoesActivity) alvo;
        // Saving the task on the activity replaces any earlier TokenTask, and it is started right
        // after.
        activity.tokenTask = new TokenTask(activity.getApplicationContext(), activity, task.getResult());
        activity.tokenTask.executar();
    }
}
