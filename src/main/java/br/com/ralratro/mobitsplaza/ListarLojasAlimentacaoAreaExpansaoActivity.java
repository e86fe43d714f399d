/*
 * Food-court expansion variant: getArea keeps the intent area only when it equals the food
 * expansion area and returns null otherwise, and ajustarTitulo, called from the base onCreate,
 * sets the food expansion title.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ListarLojasAlimentacaoAreaExpansaoActivity extends ListarLojasAlimentacaoActivity {

    @Override
    public final String getArea() {

        if (getString(R.string.area_alimentacao_expansao).equals(area)) {
            return area;
        }

        return null;
    }

    @Override
    public final void ajustarTitulo() {
        if (area != null && area.length() > 0 && getString(R.string.area_alimentacao_expansao).equals(area)) {
            setMenuTitle(getString(R.string.actionbar_alimentacao_expansao));
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
