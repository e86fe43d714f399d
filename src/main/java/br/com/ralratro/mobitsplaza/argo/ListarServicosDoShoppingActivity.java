package br.com.ralratro.mobitsplaza.argo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.a_2;
import androidx.fragment.app.v0_2;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarServicosDoShoppingActivity extends br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity 
{

    @Override
    public final void onBackPressed() 
    {
        // RESULT_OK is set before super, so the caller receives it when the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Shows the given shopping services in the list fragment
     * @param servicos Data
     */
    @Override
    public final void exibirServicos(ArrayList servicos)
	{
        Fragment servicosFragment = (ListarServicosDoShoppingFragment) RalratroPlazaApplication.fabrica.getFragment(ListarServicosDoShoppingFragment.class);
        Bundle args = new Bundle();
        args.putParcelableArrayList("servicosShopping", servicos);
        // The arguments must be set before the transaction adds the fragment; Android rejects
        // setArguments once its state is saved.
        servicosFragment.setArguments(args);
        v0_2 fragmentManager = H();
        a_2 trans = new a_2(fragmentManager);
        trans.j(servicosFragment, R.id.shopping_servicos_frag);
        trans.e(true);
    }
}
