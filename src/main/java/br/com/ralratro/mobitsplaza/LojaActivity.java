/*
 * Shows one store passed in the launching intent. If the store already carries details, the
 * fragment is shown at once. Otherwise StoreHandler looks it up by id, and only when that lookup
 * returns nothing does a CuponsRequest start behind a cancelable progress dialog. The request
 * reports back through conexaoRetornouComSucesso or conexaoRetornouComErro, which close the dialog
 * and then either replace the store and show the fragment or show a snackbar. The veio* flags read
 * at creation decide where the home button leads, and both that handler and onPrepareOptionsMenu
 * dereference loja directly.
 */
package br.com.ralratro.mobitsplaza;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;


import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;

import conexoes.AsyncServiceListener;
import conexoes.ConnectionTask;
import conexao.CuponsRequest;
import app.backnav.AlertDialogBuilder;
import app.backnav.AlertParams;
import app.model.Loja;
import session.SessionManager;
import snackbar.SnackbarHelper;
import app.store.StoreHandler;

/**
 * Cuida do fluxo de telas da loja.
 */
public class LojaActivity extends NavigationBaseActivity implements AsyncServiceListener, EmptyMarker {

    /**
     * The store on display. It starts as the intent extra and may be replaced by the database copy
     * or by the network result; whatever it holds is what showLojaFragment hands to the fragment.
     */
    public Loja loja;
    /**
     * Origin flags are read once in onCreate and default to false when the extra is absent; the
     * home handler tests veioDaPlanta before veioDaPromo, so the first true one wins.
     */
    public boolean veioDaPlanta;
    public boolean veioDaPromo;
    public boolean veioDePush;
    public boolean veioDeFavoritos;

    /**
     * Stays null until showLojaFragment runs; onActivityResult forwards to it.
     */
    public LojaFragment lojaFragment;

    /**
     * Kept so onDestroy can cancel and drop a request that is still pending.
     */
    public CuponsRequest carregaCuponsTask;
    /**
     * Created only on the network path; both connection callbacks use it to close the loading
     * indicator.
     */
    public ProgressDialog progress;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loja);
        Intent intent = getIntent();
        if(null != intent) {
            loja = intent.getParcelableExtra("loja");

            veioDaPlanta = intent.getBooleanExtra("veioDaPlanta", false);
            veioDaPromo = intent.getBooleanExtra("veioDaPromo", false);
            veioDePush = intent.getBooleanExtra("veioDePush", false);
            veioDeFavoritos = intent.getBooleanExtra("veioDeFavoritos", false);
            String mensagemPush = intent.getStringExtra("textoNotificacao");
            // Without a store no fragment is shown and no request starts; only the push analytics
            // below still run.
            if(null != loja) {
                if(null != loja.details) {
                    showLojaFragment();
                } else {
                    StoreHandler lh = new StoreHandler(getApplicationContext(), 12);
                    Loja lojaBanco = null;
                    // A lookup error is only printed and leaves lojaBanco null, which sends
                    // control to the network request below.
                    try {
                        lojaBanco = lh.findStoreById(loja.id);
                    } catch (ErroAoBuscarEntidadeException e) {
                        e.printStackTrace();
                    }
                    if(null != lojaBanco) {
                        if(veioDaPlanta) {
                            // Mantém a posição vinda da planta e salva a loja no banco
                            lojaBanco.posX = loja.posX;
                            lojaBanco.posY = loja.posY;
                            try {
                                // Checks again by id before writing, so an existing row is updated
                                // with saveStore and a missing one is inserted; an error here
                                // skips the write, but the database copy is still shown.
                                if(lh.findStoreById(lojaBanco.id) != null) {
                                    lh.saveStore(lojaBanco);
                                } else {
                                    lh.insertStore(lojaBanco);
                                }
                            } catch (ErroAoBuscarEntidadeException e) {
                                e.printStackTrace();
                            }
                        }
                        // From here the database copy, not the intent extra, is the store shown.
                        loja = lojaBanco;
                        showLojaFragment();

                    } else {
                        // Cancelling this dialog hands control to ActivityLoaderCancelListener
                        // with this activity.
                        progress = ProgressDialog.show( this, null, getString(R.string.carregando), true);
                        progress.setCancelable(true);
                        progress.setOnCancelListener(new ActivityLoaderCancelListener(18, this));

                        // Its outcome arrives later in one of the two connection callbacks at the
                        // end of the class.
                        carregaCuponsTask = new CuponsRequest(this, loja, SessionManager.getSession(this), 2);
                        carregaCuponsTask.execute();
                    }
                }
            }

            if(veioDePush) {
                Bundle bundle = new Bundle();
                // Both event values pass through truncateText before being logged under
                // abrir_notificacao.
                bundle.putString("categoria", truncateText(getString(R.string.ga_notificacao)));
                bundle.putString("mensagem", truncateText(mensagemPush));
                analytics.logEvent("abrir_notificacao", bundle);
            }


        }
    }

    /**
     * Builds a new fragment through the application factory with the current loja as its argument.
     * It replaces whatever is in lojas_detalhes_frag, so a second call after the network result
     * swaps in a fresh fragment.
     */
    public final void showLojaFragment() {
        lojaFragment = (LojaFragment) RalratroPlazaApplication.factory.createFragment(LojaFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("loja", loja);
        lojaFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.lojas_detalhes_frag, lojaFragment);
        // Allowing state loss lets the swap run even when it happens after the activity state was
        // saved, as a late network callback can.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_opcoes_convidar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result before the superclass does.
        lojaFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Back always reports RESULT_OK, whereas the home path may set code 4 instead.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        if(null != carregaCuponsTask) {
            carregaCuponsTask.cancel();
            carregaCuponsTask = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The invite item is visible only for stores whose alimentacao flag is true.
        menu.findItem(R.id.menu_bt_convidar).setVisible(loja.alimentacao);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            Intent intent;
            if(veioDaPlanta) {
                Loja l = loja;
                intent = NavigationHelpers.createPlantaIntent(this);
                // CLEAR_TOP with SINGLE_TOP reuses a floor-plan activity already in the back stack
                // and removes the ones above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("loja_planta", l.plantaId);
                intent.putExtra("loja", l);
                startActivity(intent);
                finish();
            } else if(veioDaPromo) {
                finish();
            } else {
                if(veioDeFavoritos) {
                    // Only the favorites origin sets result code 4, and finish below delivers it
                    // to the caller.
                    setResult(4);
                }
                // There are four possible targets: the food or regular list, each split by whether
                // area equals its expansion string. For example, a food store whose area matches
                // area_alimentacao_expansao opens ListarLojasAlimentacaoAreaExpansaoActivity.
                if(loja.alimentacao) {
                    if (getString(R.string.area_alimentacao_expansao).equals(loja.area)) {
                        intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.createActivity(ListarLojasAlimentacaoAreaExpansaoActivity.class).getClass());
                    } else {
                        intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.createActivity(ListarLojasAlimentacaoActivity.class).getClass());
                    }
                } else {
                    if (getString(R.string.area_loja_expansao).equals(loja.area)) {
                        intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.createActivity(ListarLojasAreaExpansaoActivity.class).getClass());
                    } else {
                        intent = new Intent(getApplicationContext(), RalratroPlazaApplication.factory.createActivity(ListarLojasActivity.class).getClass());
                    }
                }
                // The area extra travels with the intent so the list opens on the same area.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("area", loja.area);
                startActivity(intent);
                finish();
            }
            return true;
        } else if(item.getItemId() == R.id.menu_bt_convidar) {
            // The dialog lists the escolher_convite strings and routes a tap to
            // DialogClickListener.
            String[] convidar = getResources().getStringArray(R.array.escolher_convite);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.convidar);
            DialogClickListener dialogClickListener = new DialogClickListener(12, this);
            AlertParams params = (AlertParams) builder.params;
            params.items = convidar;
            params.onClickListener = dialogClickListener;
            builder.create().show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask conn) {
        // progress exists here because only the network path creates it and starts this request.
        if(progress.isShowing()) {
            progress.dismiss();
        }
        SnackbarHelper snackbarHelper = SnackbarHelper.make(findViewById(R.id.loja_layout), R.string.erro_buscar_dados_lojas, 0);
        // ActivityFinishCallback receives this activity once the snackbar is added.
        snackbarHelper.addCallback(new ActivityFinishCallback(1, this));
        snackbarHelper.show();

    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask conn) {
        if(progress.isShowing()) {
            progress.dismiss();
        }
        Object obj = conn.getResult();
        // The result is cast to Loja and replaces the store before the fragment is built from it.
        this.loja = (Loja) obj;
        showLojaFragment();
    }
}
