/*
 * Opens the loyalty program screen on a chosen tab: after the base onCreate, an "aba_fidelidade"
 * extra of any value selects the tab tagged CUPONS_BENEFICIOS_FIDELIDADE.
 */
package br.com.ralratro.mobitsplaza.argo;

import android.content.Intent;
import android.os.Bundle;

public class ProgramaDeFidelidadeActivity extends br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent originIntent = getIntent();
        if (originIntent != null) {
            String aba_fidelidade = originIntent.getStringExtra("aba_fidelidade");
            if (aba_fidelidade != null) {
                // The loop runs after super.onCreate has set up tabLayout; every tab whose tag
                // matches is selected, so the last match wins.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (tabLayout.getTabAt(i) != null) {
                        if (tabLayout.getTabAt(i).getTag().equals("CUPONS_BENEFICIOS_FIDELIDADE")) {
                            tabLayout.getTabAt(i).select();
                        }
                    }
                }
            }

        }
    }
}
