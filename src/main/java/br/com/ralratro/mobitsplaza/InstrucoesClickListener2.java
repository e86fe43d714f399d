/*
 * One listener class serves several controls of InstrucoesMigracaoActivity, chosen by index.
 * Indexes 0 and 1 log the tutorial as finished with success yes or no, set RESULT_OK or
 * RESULT_CANCELED and close the screen, so the caller learns the outcome from the result code.
 * Index 2 logs the event and opens the terms page. Any other index keeps the next button in step
 * with the accept checkbox.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public final class InstrucoesClickListener2 implements View.OnClickListener {
    public final int index;
    public final InstrucoesMigracaoActivity activity;

    public InstrucoesClickListener2(InstrucoesMigracaoActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {

                int i = InstrucoesMigracaoActivity.CODIGO_PADRAO;

                Bundle b = new Bundle();
                // Both analytics values pass through truncateText before logging.
                b.putString("categoria", this.activity.truncateText(this.activity.getString(R.string.ga_fidelidade)));
                b.putString("sucesso", this.activity.truncateText(this.activity.getString(R.string.ga_sucesso_sim)));
                this.activity.analytics.logEvent("exibir_tutorial_concluido", b);

                // The result must be set before finish for the caller to receive it.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                break;
            }
            case 1: {

                int i = InstrucoesMigracaoActivity.CODIGO_PADRAO;

                Bundle b = new Bundle();
                b.putString("categoria", this.activity.truncateText(this.activity.getString(R.string.ga_fidelidade)));
                b.putString("sucesso", this.activity.truncateText(this.activity.getString(R.string.ga_sucesso_nao)));
                this.activity.analytics.logEvent("exibir_tutorial_concluido", b);

                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
                break;
            }
            case 2: {

                int i = InstrucoesMigracaoActivity.CODIGO_PADRAO;

                Bundle b = new Bundle();
                b.putString("categoria", this.activity.truncateText(this.activity.getString(R.string.ga_fidelidade)));
                this.activity.analytics.logEvent("exibir_termos", b);

                // The screen launched is the runtime class of the object criarInstancia returns
                // for TermoDeUsoActivity. VERTERMO and URL tell it to show the terms at base_url
                // plus the fixed document path.
                Intent i2 = new Intent(this.activity.getApplicationContext(), RalratroPlazaApplication.apiClient.criarInstancia(TermoDeUsoActivity.class).getClass());
                i2.putExtra("VERTERMO", true);
                i2.putExtra("URL", this.activity.getString(R.string.base_url) + "/docs/termos_conta_shopping.html");
                this.activity.startActivity(i2);
                break;
            }
            default: {
                // For index 3 or higher, proximo is enabled exactly while aceitarTermo is checked.
                this.activity.proximo.setEnabled(this.activity.aceitarTermo.isChecked());
            }
        }
    }
}
