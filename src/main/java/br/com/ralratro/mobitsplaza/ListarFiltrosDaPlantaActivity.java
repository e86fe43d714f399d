/*
 * Lets the user pick which filters of the floor plan to apply and returns the choice to the
 * caller. The list comes in through the "filtrar" extra and goes to ListarFiltrosDaPlantaFragment
 * under the same key. The select-all menu item marks every filter, or clears all of them when all
 * are already marked, then reloads the fragment and updates its own title. The apply item returns
 * the list as "filtros_selecionados" with RESULT_OK and finishes.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import app.model.Filtro;
import analytics.AnalyticsTracker;

import java.util.ArrayList;

public class ListarFiltrosDaPlantaActivity extends NavigationBaseActivity implements FiltroListener {

    /**
     * Assigned 0 in the static block below.
     */
    public static final int REQUEST_CODE;

    public ArrayList filtros;
    public ListarFiltrosDaPlantaFragment fragment;
    /**
     * Kept from onCreateOptionsMenu so atualizarTextoSelecionarTodos can find the select-all item;
     * it is null until the menu is created.
     */
    public Menu menu;

    static {
        REQUEST_CODE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_filtro);

        // inicializando array list
        filtros = new ArrayList<Filtro>();

        // buscando parametros passados
        Intent intent = getIntent();
        if (intent != null) {
            // The caller's list replaces the empty one created above, so the fragment and the
            // returned result use the caller's filters.
            filtros = intent.getParcelableArrayListExtra("filtrar");
        }

        // criando o fragment da lista de filtros
        fragment = (ListarFiltrosDaPlantaFragment) RalratroPlazaApplication.apiClient.createFragment(ListarFiltrosDaPlantaFragment.class);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("filtrar", filtros);
        fragment.setArguments(bundle);

        // adicionando o fragment a tela
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.filtro_lista_frag, fragment);
        // A plain commit is used because this runs in onCreate, before any state is saved.
        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bt_selecionar_todos, menu);

        this.menu = menu;

        // Called only after menu is stored, since atualizarTextoSelecionarTodos reads that field.
        atualizarTextoSelecionarTodos();

        return super.onCreateOptionsMenu(menu);

    }

    public void atualizarTextoSelecionarTodos() {

        MenuItem item = menu.findItem(R.id.menu_bt_selecionar_todos);
        boolean todosSelecionados = true;

        // ver se tem filtros nao selecionados
        for (Object object : filtros) {
            Filtro filtro = (Filtro) object;

            if (!filtro.selecionado) {
                todosSelecionados = false;
                break;
            }

        }

        if (todosSelecionados) {
            item.setTitle(R.string.menu_bt_desmarcar_todos);
        } else {
            item.setTitle(R.string.menu_bt_marcar_todos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_bt_aplicar) {

            Bundle params = new Bundle();
            params.putString("categoria", truncateText(getString(R.string.ga_planta)));
            analytics.logEvent("filtrar_lista", params);

            Intent intent = new Intent();
            // The same list objects edited on this screen go back to the caller, with their
            // selecionado flags set.
            intent.putExtra("filtros_selecionados", filtros);

            setResult(RESULT_OK, intent);

            finish();

            return true;

        } else if (itemId == R.id.menu_bt_selecionar_todos) {

            // Same check as in atualizarTextoSelecionarTodos: the state decides which way the
            // toggle goes.
            boolean todosSelecionados = true;

            // ver se tem filtros nao selecionados
            for (Object object : filtros) {
                Filtro filtro = (Filtro) object;

                if (!filtro.selecionado) {
                    todosSelecionados = false;
                    break;
                }

            }

            // All filters get the opposite of the current all-selected state: [true, false, true]
            // becomes all true, and [true, true] becomes all false.
            for (int i = 0; i < filtros.size(); i++) {
                ((Filtro) filtros.get(i)).selecionado = !todosSelecionados;
            }

            atualizarTextoSelecionarTodos();

            // The fragment shows its own list, so it must be reloaded to show the changed flags.
            fragment.reload(filtros);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackScreen(this, getString(R.string.ga_filtro_planta));
    }

}
