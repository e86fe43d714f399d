/*
 * Store expansion variant: getArea returns the intent area only when it equals the store expansion
 * area, otherwise null, and that value then reaches the request, the cache filter and the fragment
 * arguments.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

public class ListarLojasAreaExpansaoActivity extends ListarLojasActivity {

    @Override
    public final String getArea() {

        if (getString(R.string.area_loja_expansao).equals(area)) {
            return area;
        }

        return null;
    }

    @Override
    public final void onBackPressed() {
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
