/*
 * Shows shopping services by placing a factory-made list fragment into shopping_servicos_frag,
 * passing the data through its arguments. Back navigation reports RESULT_OK to the caller.
 */
package br.com.ralratro.mobitsplaza.argo;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import java.util.ArrayList;

public class ListarServicosDoShoppingActivity extends br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity 
{

    @Override
    public final void onBackPressed() 
    {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // does not receive it.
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
        // The fragment comes from the application's factory keyed by class and is cast to
        // ListarServicosDoShoppingFragment.
        Fragment servicosFragment = (ListarServicosDoShoppingFragment) RalratroPlazaApplication.fabrica.getFragment(ListarServicosDoShoppingFragment.class);
        Bundle args = new Bundle();
        // The fragment reads the list under the "servicosShopping" key. Because the list is a raw
        // ArrayList, each element must be Parcelable.
        args.putParcelableArrayList("servicosShopping", servicos);
        servicosFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.shopping_servicos_frag, servicosFragment);
        // commitAllowingStateLoss lets the replace run even after state is saved, but the change
        // may be lost if the activity is restored.
        trans.commitAllowingStateLoss();
    }
}
