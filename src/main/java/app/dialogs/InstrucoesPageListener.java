/*
 * Keeps InstrucoesActivity's radio-button indicator and its cancel and next buttons in step with
 * the ViewPager page. Only page selection does anything; the scroll callbacks are empty.
 */
package app.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import br.com.ralratro.easypromo.InstrucoesActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import model.Instrucao;

import androidx.viewpager.widget.ViewPager;

public final class InstrucoesPageListener implements ViewPager.OnPageChangeListener {
    public final InstrucoesActivity activity;
    public final RadioGroup group;

    public InstrucoesPageListener(InstrucoesActivity activity, RadioGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        RadioGroup radioGroup = group;
        InstrucoesActivity instrucoesActivity = activity;
        // Pages 0 and 1 check their radio button and show cancel only when that page's Instrucao
        // has exibirCancelar (INVISIBLE keeps its space otherwise). They reset both labels, which
        // undoes the ep_finalizar_instrucoes text when the user swipes back from page 2.
        if (position == 0) {
            radioGroup.check(R.id.radioButton0);
            if (((Instrucao) instrucoesActivity.instrucoes.get(0)).exibirCancelar) {
                instrucoesActivity.cancelButton.setVisibility(View.VISIBLE);
            } else {
                instrucoesActivity.cancelButton.setVisibility(View.INVISIBLE);
            }
            instrucoesActivity.cancelButton.setText(R.string.ep_cancelar_instrucoes);
            instrucoesActivity.nextButton.setText(R.string.ep_proxima_instrucao);
        } else if (position == 1) {
            radioGroup.check(R.id.radioButton1);
            if (((Instrucao) instrucoesActivity.instrucoes.get(1)).exibirCancelar) {
                instrucoesActivity.cancelButton.setVisibility(View.VISIBLE);
            } else {
                instrucoesActivity.cancelButton.setVisibility(View.INVISIBLE);
            }
            instrucoesActivity.cancelButton.setText(R.string.ep_cancelar_instrucoes);
            instrucoesActivity.nextButton.setText(R.string.ep_proxima_instrucao);
        } else if (position == 2) {
            // Page 2 acts as the last page: cancel is hidden and next gets the finish label.
            // Positions above 2 change nothing, so extra pages leave the indicator as it was.
            radioGroup.check(R.id.radioButton2);
            instrucoesActivity.cancelButton.setVisibility(View.INVISIBLE);
            instrucoesActivity.nextButton.setText(instrucoesActivity.getString(R.string.ep_finalizar_instrucoes));
        }
    }
}
