/*
 * Shows the loyalty program screen: a pager whose tabs are chosen by resource flags, plus buttons
 * to send a new receipt and to list past ones. On creation it reads the stored client JSON and, if
 * the rules were not accepted, launches the acceptance screen for a result while setup goes on.
 * Results from that screen and from the receipts list can close this activity or clear the
 * session. The loyalty type from the activity's manifest metadata decides whether receipt listing
 * goes to an early-registration integrator or to the receipts list screen. Once created, that
 * integrator receives all other activity results and is released in onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import analytics.AnalyticsHelper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import br.com.ralratro.mobitsplaza.antecipado.IntegradorCadastroAntecipado;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.material.tabs.TabLayout;

import analytics.AnalyticsTracker;

import session.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramaDeFidelidadeActivity extends NavigationBaseActivity implements CupomSelectionListener, ListenerMarker {

    /**
     * Created only by onClickUltimasNotas for the crmall loyalty type and null otherwise, so the
     * forwarding and release calls check for null first.
     */
    public IntegradorCadastroAntecipado integradorCadastro;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Passed unchanged as the chave_leitor_mobile extra to the new-receipt and receipts-list
     * screens.
     */
    public String chaveLeitorMobile;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 103 is the receipts list started in onClickUltimasNotas. Only a cancelled
        // result that carries the sessaoExpirada flag acts; a cancel with null data or without the
        // flag does nothing.
        if (requestCode == 103 || requestCode == 105) {
            // The notes screens report an expired session
            if (resultCode == RESULT_CANCELED && data != null
                && data.getBooleanExtra("sessaoExpirada", false)) {
                SessionManager.clear(this);
                finish();
            }
        } else if (requestCode == 104 ) {
            // Leaving the rules screen without accepting closes the program
            if (resultCode == RESULT_CANCELED && data != null && !data.getBooleanExtra("aceiteRegulamento", false)) {
                // A cancelled result with null data never reaches this line, so in that case the
                // activity stays open.
                finish();
            }
        }else{
            // Every other request code belongs to the early-registration integrator. Before one
            // has been started, such results are ignored.
            if (integradorCadastro != null)
                integradorCadastro.onActivityResult(requestCode, resultCode);
        }
    }

    /**
     * Opens the send-receipt screen through the class that classFactory returns, without waiting
     * for a result.
     */
    public void onClickNovaNota(View view) {
        Intent intent = new Intent(getApplicationContext(),
            RalratroPlazaApplication.classFactory.newInstance(TipoEnvioNotasActivity.class).getClass());
        intent.putExtra("chave_leitor_mobile", this.chaveLeitorMobile);
        startActivity(intent);
    }

    public void onClickUltimasNotas(View view) {
        // Read from this activity's manifest metadata key TIPO_FIDELIDADE. A missing metadata
        // bundle or any lookup failure throws inside the try and leaves the value at 0.
        int tipoFidelidade = 0;
        try {
            ActivityInfo info = this.getPackageManager()
                .getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            tipoFidelidade = info.metaData.getInt("TIPO_FIDELIDADE", 0);
        } catch (Exception e) {
        }

        // For the crmall type an analytics event is logged and receipts go to the integrator. The
        // integrator is kept in the field so onActivityResult and onDestroy can reach it.
        if (tipoFidelidade == getResources().getInteger(R.integer.fidelidade_crmall)) {
            Bundle extras = new Bundle();
            extras.putString("categoria", truncateText(getString(R.string.ga_nota_parceiros)));
            AnalyticsHelper.logEvent(extras,"ver_lista_de_itens");

            integradorCadastro = IntegradorCadastroAntecipado.getIntegradorCadastroAntecipado(this, 2);
            integradorCadastro.iniciar();
        } else {
            Intent intent = new Intent(getApplicationContext(),
                RalratroPlazaApplication.classFactory.newInstance(ListarNotasActivity.class).getClass());
            intent.putExtra("chave_leitor_mobile", this.chaveLeitorMobile);
            // Started for result 103 so that an expired-session report from the list can close
            // this screen in onActivityResult.
            startActivityForResult(intent, 103);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programa_de_fidelidade);

        // If cliente_objeto is missing or is not valid JSON, parsing throws and an empty object is
        // used. The rules check below then treats the rules as not accepted.
        SharedPreferences preferences = getSharedPreferences("cliente", MODE_PRIVATE);

        JSONObject json;
        try {
            json = new JSONObject(preferences.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            json = new JSONObject();
        }

        boolean regulamentoAceito = false;
        try {
            // getBoolean throws when the key is absent or not a boolean, which leaves
            // regulamentoAceito false.
            regulamentoAceito = json.getBoolean("regulamento_aceito");
        } catch (JSONException e) {
        }

        if (!regulamentoAceito) {
            Intent intent = new Intent(getApplicationContext(),
                RalratroPlazaApplication.classFactory.newInstance(AceiteRegulamentoFidelidadeActivity.class).getClass());
            intent.putExtra("autenticado", true);
            // Setup below continues while the rules screen is shown; its outcome arrives later as
            // request 104.
            startActivityForResult(intent, 104);
        }

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        LayoutInflater li = LayoutInflater.from(this);
        // Fragments and tabs are appended in the same order, so each fragment's list index matches
        // its tab's position. For example, with benefits off and loyalty coupons on, the coupons
        // list is index 1 and its tab sits at position 1.
        ArrayList fragments = new ArrayList<>();

        fragments.add(RalratroPlazaApplication.classFactory.createFragment(MeusDadosFidelidadeFragment.class));
        TabLayout tabLayout = this.tabLayout;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.fidelidade_aba_meus_dados);
        tab.setTag("MEUS_DADOS");
        // A tab is selected only when it is the first one added, so Meus dados starts selected.
        tabLayout.addTab(tab, tabLayout.getTabCount() == 0);

        // Each further tab, with its fragment, is added only when its boolean resource is true;
        // the resource is read through the application context.
        if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.beneficios_fidelidade_habilitado)) {
            fragments.add(RalratroPlazaApplication.classFactory.createFragment(BeneficiosFidelidadeFragment.class));
            TabLayout tabLayout1 = this.tabLayout;
            TabLayout.Tab tab1 = tabLayout1.newTab();
            tab1.setText(R.string.fidelidade_aba_beneficios);
            tab1.setTag("BENEFICIOS");
            tabLayout1.addTab(tab1, tabLayout1.getTabCount() == 0);
        }

        if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.cupons_fidelidade_habilitado)) {
            fragments.add(RalratroPlazaApplication.classFactory.createFragment(ListarCuponsFidelidadeFragment.class));
            TabLayout tabLayout1 = this.tabLayout;
            TabLayout.Tab tab1 = tabLayout1.newTab();
            tab1.setText(R.string.fidelidade_aba_cupons);
            tab1.setTag("CUPONS_FIDELIDADE");
            tabLayout1.addTab(tab1, tabLayout1.getTabCount() == 0);
        }

        if (RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.cupons_modalidade_fidelidade_habilitado)) {
            fragments.add(RalratroPlazaApplication.classFactory.createFragment(ListarCuponsDeModalidadeFidelidadeFragment.class));
            TabLayout tabLayout1 = this.tabLayout;
            TabLayout.Tab tab1 = tabLayout1.newTab();
            tab1.setText(R.string.fidelidade_aba_cupons_beneficios);
            tab1.setTag("CUPONS_BENEFICIOS_FIDELIDADE");
            tabLayout1.addTab(tab1, tabLayout1.getTabCount() == 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        TabsAdapter mTabsAdapter = new TabsAdapter(fragmentManager, getLifecycle(), fragments);
        viewPager.setAdapter(mTabsAdapter);
        // Swiping is disabled, so the pager does not change page on swipe gestures.
        viewPager.setUserInputEnabled(false);

        // Register the tab selection listener only once
        TabLayout tabLayout1 = this.tabLayout;
        TabSelectedListener tabSelectedListener = new TabSelectedListener(this, mTabsAdapter);
        tabLayout1.addOnTabSelectedListener(tabSelectedListener);

        int tipoFidelidade = 0;
        try {
            ActivityInfo info = this.getPackageManager()
                .getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            tipoFidelidade = info.metaData.getInt("TIPO_FIDELIDADE", 0);
        } catch (Exception e) {
        }

        // The crmall type hides the new-receipt button. When the metadata read fails, the type is
        // 0 and other types keep the button.
        if (tipoFidelidade == getResources().getInteger(R.integer.fidelidade_crmall)) {
            findViewById(R.id.nova_nota_button).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bt_regulamento_fidelidade, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // The integrator is released before the base class tears the activity down.
        if (integradorCadastro != null)
            integradorCadastro.onDestroy();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_regulamento_fidelidade) {
            // Logs the rules screen, then passes trackEvent the rules URL (the base URL with
            // plataforma=android) and the rules title. Returning true consumes the item.
            AnalyticsTracker.sendScreen(this, getApplication().getString(R.string.ga_regulamento_fidelidade));
            trackEvent(
                RalratroPlazaApplication.getBaseUrl() + "/api/v1/fidelidade/regulamento?plataforma=android",
                getString(R.string.actionbar_fidelidade_regulamento));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCupomSelecionado(app.model.Cupom cupom) {
        // The target class is resolved through apiClient, and the selected coupon travels as the
        // cupom extra.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupom);
        startActivity(intent);
    }
}
