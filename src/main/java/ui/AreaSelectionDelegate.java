package ui;

import android.util.Log;

import androidx.appcompat.widget.x_2;

import br.com.ralratro.mobitsplaza.exceptions.AreaAtualNaoEscolhidaException;
import br.com.ralratro.mobitsplaza.BaseActivity4;

import app.analytics.j2;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link i.c_2} subclass that hides the action bar title and up button and
 * sets up the list of the current area.
 *
 * @see i.c_2
 */
public final class AreaSelectionDelegate extends i.c_2 {

    protected AreaSelectionDelegate() {
        super(null);
    }

    @Override
    public final void b() {
        super.b();

        ((BaseActivity4) K).M().n(false);
        ((BaseActivity4) K).M().m(false);
        ((BaseActivity4) K).M().o();

        BaseActivity4 activity = (BaseActivity4) K;
        x_2 listActivity = new x_2(activity, activity.getClass());
        // J gets an empty list before g() runs, so the adapter built below still receives a list
        // when g() throws.
        listActivity.J = new ArrayList<>();
        try {
            listActivity.g();
        } catch (AreaAtualNaoEscolhidaException e) {
            Log.e(x_2.class.getSimpleName(),
                    "Voce deve escolher uma area atual da aplicacao antes de chamar o metodo onCreate de BPSListActivity.");
            e.printStackTrace();
        }
        listActivity.K = new k4.l_2(((BaseActivity4) listActivity.L).getApplicationContext(), (List) listActivity.J);
        ((j2) listActivity.N).s();
        ((j2) listActivity.N).r((k4.l_2) listActivity.K, listActivity);
    }
}
