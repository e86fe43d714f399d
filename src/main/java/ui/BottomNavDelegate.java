/*
 * Sets up a toolbar and a bottom navigation bar for an activity and routes bar taps to the
 * matching screen. b() installs the toolbar before the superclass setup, finds the bar by resource
 * name, marks the current screen's item through syncMenuSelection, and then registers
 * onItemSelected; a() repeats the marking. A tapped id goes to openMenuItem, which maps it to a
 * screen class with screenFor and starts that screen. AreaSelectionDelegate and DrawerNavDelegate
 * also call these two static methods. selectedIndex is written by syncMenuSelection and read by
 * onItemSelected.
 */
package ui;

import navigation.MenuHandler;
import android.content.Intent;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEspetaculosActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarFavoritosActivity;
import br.com.ralratro.mobitsplaza.ListarFilmesActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarMeusCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarNoticiasActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.ListarServicosDoShoppingActivity;
import br.com.ralratro.mobitsplaza.LoginFidelidadeActivity;
import br.com.ralratro.mobitsplaza.MenuActivity;
import br.com.ralratro.mobitsplaza.PlantaGoogleMapsActivity;
import br.com.ralratro.mobitsplaza.ProgramaDeFidelidadeActivity;
import br.com.ralratro.mobitsplaza.QRCodeActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.ShoppingActivity;
import br.com.ralratro.mobitsplaza.SobreActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;

/**
 * {@link MenuHandler} subclass that adds a top toolbar, up navigation and
 * {@link BottomNavigationView} bottom navigation support.
 *
 * @see MenuHandler
 */
public final class BottomNavDelegate extends MenuHandler {

    /**
     * Found in b(). syncMenuSelection and onItemSelected dereference it, so both need b() to have
     * run first.
     */
    public BottomNavigationView bottomNavigation;
    /**
     * This is a position in the bar's menu, not an item id. It is -1 when no item matches the
     * current screen, and 0 before the first sync.
     */
    public int selectedIndex = 0;

    /**
     * Constructor for {@link BottomNavDelegate}.
     *
     * @param activity Application activity.
     */
    public BottomNavDelegate(NavigationBaseActivity activity) {
        super(activity);
    }

    @Override
    public final void a() {
        syncMenuSelection();
    }

    @Override
    public final void b() {
        // Setup Toolbar
        final int toolbarId = ((NavigationBaseActivity) K).getResources().getIdentifier("toolbar", "id",
                ((NavigationBaseActivity) K).getPackageName());
        final Toolbar toolbar = ((NavigationBaseActivity) K).findViewById(toolbarId);
        ((NavigationBaseActivity) K).setSupportActionBar(toolbar);
        super.b();

        // Setup bottom navigation
        final int bottomNavigationId = ((NavigationBaseActivity) K).getResources().getIdentifier("bottom_navigation",
                "id", ((NavigationBaseActivity) K).getPackageName());
        bottomNavigation = (BottomNavigationView) ((NavigationBaseActivity) K).findViewById(bottomNavigationId);
        // A null tint list shows each icon in its own colours instead of tinting it by selection
        // state.
        bottomNavigation.setItemIconTintList(null);

        syncMenuSelection();

        bottomNavigation.setOnItemSelectedListener(this::onItemSelected);
    }

    /**
     * On a top-level screen, the back action goes up to the declared parent and always finishes
     * this activity, even when there is no parent intent. It returns false otherwise, leaving the
     * press to the caller.
     */
    @Override
    public final boolean k() {
        // Navigate up to the parent Activity
        if (((NavigationBaseActivity) K).isTopLevelScreen()) {
            if (((NavigationBaseActivity) K).getParentActivityIntent() != null) {
                final Intent upIntent = ((NavigationBaseActivity) K).getParentActivityIntent();
                upIntent.putExtra("flag_navigate_parent_intent", true);
                // CLEAR_TOP together with SINGLE_TOP brings an existing parent instance forward
                // instead of stacking a new one on top.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((NavigationBaseActivity) K).startActivity(upIntent);
            }

            ((NavigationBaseActivity) K).finish();
            return true;
        }

        return false;
    }

    /**
     * Opens the screen of a tapped item (the flavour class where one exists). The item of the
     * current screen opens nothing; an item with no screen is left unchecked.
     */
    public final boolean onItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A tap on the item already marked as current returns true and opens nothing. When
        // selectedIndex is -1, no item counts as current, so every tap goes to openMenuItem.
        if (selectedIndex >= 0 && bottomNavigation.getMenu().getItem(selectedIndex).getItemId() == id) {
            return true;
        }
        return openMenuItem(K, id);
    }

    /**
     * Starts the screen of a menu item id (shared with the drawer menus). Returns false for an
     * id with no screen.
     */
    public static boolean openMenuItem(android.app.Activity K, int id) {
        Class<?> screen = screenFor(id);
        if (screen == null) {
            return false;
        }
        // The started class is whatever apiClient.getActivityClass returns for the base class from
        // screenFor.
        Intent intent = new Intent(K, RalratroPlazaApplication.apiClient.getActivityClass(screen));
        // The same area strings are compared with getArea() in syncMenuSelection to tell the
        // expansion items apart from the plain ones.
        if (id == R.id.menu_lojas_expansao) {
            intent.putExtra("area", K.getString(R.string.area_loja_expansao));
        } else if (id == R.id.menu_alimentacao_expansao) {
            intent.putExtra("area", K.getString(R.string.area_alimentacao_expansao));
        } else if (id == R.id.menu_site) {
            intent.putExtra("url", K.getString(R.string.site_url));
        }
        // Tabs replace each other: an open instance of the screen is brought back to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        K.startActivity(intent);
        return true;
    }

    /**
     * The base screen class of a menu item id, or null.
     */
    public static Class<?> screenFor(int id) {
        // Returns null for any id not listed here, such as an id from another menu. openMenuItem
        // and the area list both treat null as "no screen".
        Class<?> screen = null;
        if (id == R.id.menu_destaques) screen = DestaquesActivity.class;
        else if (id == R.id.menu_lojas) screen = ListarLojasActivity.class;
        else if (id == R.id.menu_lojas_expansao) screen = br.com.ralratro.mobitsplaza.ListarLojasAreaExpansaoActivity.class;
        else if (id == R.id.menu_alimentacao) screen = ListarLojasAlimentacaoActivity.class;
        else if (id == R.id.menu_alimentacao_expansao) screen = br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoAreaExpansaoActivity.class;
        else if (id == R.id.menu_fidelidade) screen = LoginFidelidadeActivity.class;
        else if (id == R.id.menu_filmes) screen = ListarFilmesActivity.class;
        else if (id == R.id.menu_espetaculos) screen = ListarEspetaculosActivity.class;
        else if (id == R.id.menu_estacionamento) screen = EstacionamentoActivity.class;
        else if (id == R.id.menu_guardar_vaga) screen = GuardarVagaActivity.class;
        else if (id == R.id.menu_shopping) screen = ShoppingActivity.class;
        else if (id == R.id.menu_servicos_shopping) screen = ListarServicosDoShoppingActivity.class;
        else if (id == R.id.menu_planta) screen = PlantaGoogleMapsActivity.class;
        else if (id == R.id.menu_eventos) screen = ListarEventosActivity.class;
        else if (id == R.id.menu_promocoes) screen = ListarPromocoesActivity.class;
        else if (id == R.id.menu_noticias) screen = ListarNoticiasActivity.class;
        else if (id == R.id.menu_favoritos) screen = ListarFavoritosActivity.class;
        else if (id == R.id.menu_qrcode) screen = QRCodeActivity.class;
        else if (id == R.id.menu_sobre) screen = SobreActivity.class;
        else if (id == R.id.menu_site) screen = ExibirSiteActivity.class;
        else if (id == R.id.menu_meus_cupons) screen = ListarMeusCuponsActivity.class;
        else if (id == R.id.menu_cupons) screen = ListarCuponsActivity.class;
        else if (id == R.id.menu_menu) screen = MenuActivity.class;
        return screen;
    }

    /**
     * Works out which menu id matches the activity's type (and, for store lists, its area), finds
     * that id's position in the bar, and checks that item. If no item matches, it unchecks them
     * all. The result is stored in selectedIndex.
     */
    public final void syncMenuSelection() {
        int index;
        try {
            int selectedId = selectedIndex;
            if (K instanceof DestaquesActivity) {
                selectedId = R.id.menu_destaques;
            } else if (K instanceof ListarLojasActivity) {
                String areaActivity = ((ListarLojasActivity) K).getArea();
                // Only an activity that is also a ListarLojasActivity reaches this test; the area
                // string then chooses the plain item or the expansion item.
                if (K instanceof ListarLojasAlimentacaoActivity) {
                    // equals is called on the resource string, so a null area falls through to the
                    // plain item.
                    if (((NavigationBaseActivity) K).getString(R.string.area_alimentacao_expansao).equals(areaActivity)) {
                        selectedId = R.id.menu_alimentacao_expansao;
                    } else {
                        selectedId = R.id.menu_alimentacao;
                    }
                } else {
                    if (((NavigationBaseActivity) K).getString(R.string.area_loja_expansao).equals(areaActivity)) {
                        selectedId = R.id.menu_lojas_expansao;
                    } else {
                        selectedId = R.id.menu_lojas;
                    }
                }
            } else if (K instanceof LoginFidelidadeActivity || K instanceof ProgramaDeFidelidadeActivity) {
                selectedId = R.id.menu_fidelidade;
            } else if (K instanceof ListarFilmesActivity) {
                selectedId = R.id.menu_filmes;
            } else if (K instanceof ListarEspetaculosActivity) {
                selectedId = R.id.menu_espetaculos;
            } else if (K instanceof EstacionamentoActivity || K instanceof FrameworkEstacionamentoFragmentActivity) {
                selectedId = R.id.menu_estacionamento;
            } else if (K instanceof GuardarVagaActivity) {
                selectedId = R.id.menu_guardar_vaga;
            } else if (K instanceof ShoppingActivity) {
                selectedId = R.id.menu_shopping;
            } else if (K instanceof ListarServicosDoShoppingActivity) {
                selectedId = R.id.menu_servicos_shopping;
            } else {
                // compatibilidade com a Activity da planta do google maps ou do zapt
                boolean isPlanta = false;
                // If the activity is a PlantaGoogleMapsActivity, the || short-circuits and
                // Class.forName is never called. Otherwise, a missing class throws, the trace is
                // printed, and isPlanta stays false.
                try {
                    isPlanta =
                        K instanceof PlantaGoogleMapsActivity           // google maps
                        || K.getClass() == Class.forName("br.com.ralratro.mobitsplaza.zapt.PlantaZaptActivity");   // zapt
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isPlanta) {
                    selectedId = R.id.menu_planta;
                } else if (K instanceof ListarEventosActivity) {
                    selectedId = R.id.menu_eventos;
                } else if (K instanceof ListarPromocoesActivity) {
                    selectedId = R.id.menu_promocoes;
                } else if (K instanceof ListarNoticiasActivity) {
                    selectedId = R.id.menu_noticias;
                } else if (K instanceof ListarFavoritosActivity) {
                    selectedId = R.id.menu_favoritos;
                } else if (K instanceof QRCodeActivity) {
                    selectedId = R.id.menu_qrcode;
                } else if (K instanceof SobreActivity) {
                    selectedId = R.id.menu_sobre;
                } else if (K instanceof ExibirSiteActivity) {
                    selectedId = R.id.menu_site;
                } else if (K instanceof ListarMeusCuponsActivity) {
                    selectedId = R.id.menu_meus_cupons;
                } else if (K instanceof ListarCuponsActivity) {
                    selectedId = R.id.menu_cupons;
                } else if (K instanceof MenuActivity) {
                    selectedId = R.id.menu_menu;
                }
            }

            // The loop compares item ids, not positions. When nothing matches, it leaves index
            // equal to the menu size, e.g. 5 for five items.
            for (index = 0; index < bottomNavigation.getMenu().size(); index++) {
                if (bottomNavigation.getMenu().getItem(index).getItemId() == selectedId) {
                    break;
                }
            }
            // no menu item matches this Activity
            if (index == bottomNavigation.getMenu().size()) {
                // That out-of-range index, e.g. 5, becomes -1, meaning no item is current.
                index = -1;
            }
        } catch (NoSuchFieldError e) {
            // A NoSuchFieldError while reading the ids leaves no item selected rather than failing
            // the setup.
            e.printStackTrace();
            index = -1;
        }

        selectedIndex = index;
        if (selectedIndex >= 0) {
            // Checking one item in the bar's exclusive group unchecks the others.
            bottomNavigation.getMenu().getItem(selectedIndex).setChecked(true);
        } else {
            // deselect all items
            for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
                final MenuItem menuItem = bottomNavigation.getMenu().getItem(i);
                // The bar's group is exclusive, so one item always stays checked. Making the group
                // non-exclusive for the moment lets setChecked(false) clear this item, and
                // exclusivity is restored right after.
                bottomNavigation.getMenu().setGroupCheckable(menuItem.getGroupId(), true, false);
                menuItem.setChecked(false);
                bottomNavigation.getMenu().setGroupCheckable(menuItem.getGroupId(), true, true);
            }
        }
    }
}
