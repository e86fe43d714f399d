/*
 * A base activity for screens whose menu style comes from their manifest meta-data. onCreate sets
 * the window animation and analytics before the platform call, and creates the IntentHelper after
 * it. setContentView and onResume both call setupMenu, which builds a MenuHandler once and
 * refreshes it on later calls; back presses and options-menu events go to that handler first.
 * Other helpers switch between the content, empty-list and no-internet layouts by id, fill the
 * empty view from resource hooks that subclasses override, and cut strings to 100 characters.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.backnav.ParkingHostContext;
import navigation.MenuHandler;
import ui.AreaSelectionDelegate;
import ui.BottomNavDelegate;
import ui.DrawerNavDelegate;
import ui.SideMenuDelegate;
import ui.ToolbarModeDelegate;
import app.shopping.menu.IntentHelper;

public abstract class NavigationBaseActivity extends ParkingHostContext {

    /**
     * This stays null until onCreate runs, so trackEvent, openCustomTab and clearSavedData's
     * sibling helpers need onCreate to have run first.
     */
    public IntentHelper navigationHelper;
    /**
     * This stays null until setupMenu runs. onBackPressed, onCreateOptionsMenu and
     * onOptionsItemSelected use it without a check, so setContentView or onResume must have run
     * before them.
     */
    public MenuHandler menu;
    public FirebaseAnalytics analytics;

    /**
     * A subclass must set this before super.onCreate runs, because the window feature is requested
     * there, before any content exists.
     */
    public boolean indeterminateProgress = false;

    /**
     * Forwards both arguments unchanged to openSiteWithTitle.
     */
    public final void trackEvent(String screenName, String token) {
        this.navigationHelper.openSiteWithTitle(screenName, token);
    }

    public final void openCustomTab(String url) {
        this.navigationHelper.openCustomTab(url);
    }

    /**
     * The first call picks a delegate from the navigation type and calls b() on it. Every later
     * call, such as the one from onResume, calls a() on the same delegate instead.
     */
    public final void setupMenu() {
        if (this.menu == null) {
            MenuHandler delegate;
            int tipoNavegacao = this.getNavigationType();
            Resources resources = this.getResources();
            // The type is compared with integer resources in this order: config_sem_menu_com_up
            // gives ToolbarModeDelegate with 1, then drop-down, left side menu, right side menu
            // and bottom bar. Any other value, including the config_sem_menu default, gives
            // ToolbarModeDelegate with 0.
            if (tipoNavegacao == resources.getInteger(R.integer.config_sem_menu_com_up)) {
                delegate = new ToolbarModeDelegate(this,1);
            } else {
                resources = this.getResources();
                if (tipoNavegacao == resources.getInteger(R.integer.config_menu_drop_down)) {
                    delegate = new AreaSelectionDelegate(this);
                } else  {
                    resources = this.getResources();
                    if (tipoNavegacao == resources.getInteger(R.integer.config_menu_lateral)) {
                        delegate = new DrawerNavDelegate(this);
                    } else {
                        resources = this.getResources();
                        if (tipoNavegacao == resources.getInteger(R.integer.config_menu_lateral_direita)) {
                            delegate = new SideMenuDelegate(this);
                        } else {
                            resources = this.getResources();
                            if (tipoNavegacao == resources.getInteger(R.integer.config_menu_bottom_bar)) {
                                delegate = new BottomNavDelegate(this);
                            } else delegate = new ToolbarModeDelegate(this, 0);
                        }
                    }
                }
            }

            this.menu = delegate;
            this.menu.b();
        } else {
            this.menu.a();
        }

    }

    public void inicializarLayout() {
        // Layout hook for subclasses; the base screen has nothing to set up here.
    }

    public final void hideEmptyList() {
        this.findViewById(R.id.lista_vazia_layout).setVisibility(View.GONE);
    }

    /**
     * A null or 0 id skips the show step. sem_internet_layout is hidden afterwards in every case,
     * if the layout has it.
     */
    public final void showContentLayout(Integer layoutId) {
        if (layoutId != null && layoutId != 0) {
            this.findViewById(layoutId).setVisibility(View.VISIBLE);
        }

        // The parameter is reused as a local variable from this point on.
        layoutId = R.id.sem_internet_layout;
        View ll = this.findViewById(layoutId);
        if(ll != null)
            ll.setVisibility(View.GONE);
    }

    /**
     * Calling showContentLayout with null only hides the no-internet view. The given layout is
     * then hidden and the empty-list view shown, so the two states never appear together.
     */
    public final void showEmptyListLayout(Integer layoutId) {
        this.showContentLayout((Integer)null);
        if (layoutId != null && layoutId != 0) {
            this.findViewById(layoutId).setVisibility(View.GONE);
        }

        this.findViewById(R.id.lista_vazia_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The given layout is hidden and the no-internet view shown; lista_vazia_layout is left as it
     * is.
     */
    public final void showNoInternetLayout(Integer layoutId) {
        if (layoutId != null && layoutId != 0) {
            this.findViewById(layoutId).setVisibility(View.GONE);
        }

        this.findViewById(R.id.sem_internet_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Reads TIPO_NAVEGACAO from this activity's manifest meta-data. If the activity has no
     * meta-data, metaData is null and the NullPointerException is caught, so the result stays 0
     * and becomes config_sem_menu.
     */
    public int getNavigationType() {
        int result = 0;

        try {
            ActivityInfo app = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            result = app.metaData.getInt("TIPO_NAVEGACAO");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result == 0) {
            result = this.getResources().getInteger(R.integer.config_sem_menu);
        }

        return result;
    }

    /**
     * Reads TELA_DE_PRIMEIRO_NIVEL the same way and gives false when the key is absent or the
     * lookup fails.
     */
    public final boolean isTopLevelScreen() {
        boolean topLevel = false;

        try {
            ActivityInfo app = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            topLevel = app.metaData.getBoolean("TELA_DE_PRIMEIRO_NIVEL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topLevel;
    }

    /**
     * Subclasses override these three hooks. A return value of 0 from the subtext hook makes
     * fillEmptyView hide the subtext.
     */
    public int getEmptySubtextResource() {
        return 0;
    }

    public int getEmptyImageResource() {
        return 0;
    }

    public int getEmptyTextResource() {
        return 0;
    }

    /**
     * Each of the three views is optional, and any view missing from the layout is skipped.
     */
    public final void fillEmptyView() {
        TextView mainText = this.findViewById(R.id.lista_vazia_texto);
        TextView subText = this.findViewById(R.id.lista_vazia_sub_texto);
        if(mainText != null)
            mainText.setText(this.getEmptyTextResource());
        if(subText != null) {
            int sub = this.getEmptySubtextResource();
            if(sub == 0) subText.setVisibility(View.GONE);
                else subText.setText(sub);
        }
        View img = this.findViewById(R.id.lista_vazia_img);
        if(img != null)
            img.setBackgroundResource(this.getEmptyImageResource());
    }

    public final void setMenuTitle(String title) {
        if(this.menu != null)
            this.menu.setTitle(title);
    }

    /**
     * Returns at most the first 100 characters. A 150-character name becomes its first 100
     * characters, a 40-character name comes back whole, and null stays null.
     */
    public final String truncateText(String original) {
        if (original == null) {
            return null;
        } else {
            int finalSize;
            if(original.length() >= 100)
                finalSize = 100;
            else
                finalSize = original.length();
            String truncated = original.substring(0, finalSize);
            return truncated;
        }
    }

    public final void clearSavedData(Context context) {
        IntentHelper.clearSavedData(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Only the dialog-style action bar theme is changed. It requests an action bar and sets
        // flag 2 (FLAG_DIM_BEHIND) with a 0.5 dim, full height and a width of dialog_largura in
        // dp. For example, 400 at density 2 gives 800 px.
        if (resid == R.style.Theme_Mobitsplaza_Dialog_ActionBar) {
            this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            this.getWindow().setFlags(2, 2);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.width = (int)TypedValue.applyDimension(1, (float)this.getResources().getInteger(R.integer.dialog_largura), this.getResources().getDisplayMetrics());
            attributes.alpha = 1.0F;
            attributes.dimAmount = 0.5F;
            this.getWindow().setAttributes(attributes);
        }

        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when k() returns false.
        if(!this.menu.k())
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because window features cannot be requested once
        // content exists.
        if(this.indeterminateProgress)
            this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.getWindow().getAttributes().windowAnimations = R.style.Transition;
        this.analytics = FirebaseAnalytics.getInstance(this);
        super.onCreate(savedInstanceState);
        this.navigationHelper = new IntentHelper((Context)this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu handler's l gets the first chance; only when it returns false does the platform
        // build the menu.
        return this.menu.l(menu) ?  true : super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.menu.o(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first build, setupMenu calls a() on the existing handler.
        this.setupMenu();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The menu is set up only after the layout has been set. Whichever of this call and
        // onResume comes first builds the handler.
        this.setupMenu();
    }
}
