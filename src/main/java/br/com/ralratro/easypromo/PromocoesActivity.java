/*
 * Shows the promotion list and switches the screen between a signed-in and a signed-out layout,
 * depending on whether CadastroResponse holds a token. onCreate asks for notification permission
 * on API 33+ and checks Google Play services. It then either asks Firebase Messaging for a token
 * or hands the stored one to TokenTask, wires the toolbar and buttons, and starts the first load.
 * PromocoesLoader, LogoutTask and TokenTask all report to onSucesso or onErro, which dismiss the
 * shared progress dialog and branch on the task's runtime type. The task fields are kept so
 * onDestroy can cancel what is still pending.
 */
package br.com.ralratro.easypromo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ItemClickCallback;

import br.com.ralratro.easypromo.componente.TextViewCustomFont;
import br.com.ralratro.easypromo.componente.ToolbarCustomFont;
import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogDismissAction;
import ui.ActionButtonListener;
import ui.ActivityDismissListener;
import ui.ToolbarOffsetListener;

import app.backnav.AlertDialogBuilder;

import adapters.PromocoesAdapter;

import tasks.PromocoesLoader;
import tasks.TaskResult;
import tasks.LogoutTask;
import tasks.TokenTask;
import tasks.PromocoesListener;

import modelo.CadastroResponse;

import java.util.ArrayList;

import listeners.AtributoParticipacao;

import recycler.RecyclerItemDecoration;

import util.DateFormatter;

import app.work.model.ServiceHelper;

public class PromocoesActivity
        extends BaseAnalyticsActivity implements PromocoesListener {
    /**
     * Raw list bound to the adapter on the first non-empty load; later loads refill this same
     * instance so the adapter keeps pointing at it.
     */
    public ArrayList promocoes;
    /**
     * Has the same value as Activity.RESULT_CANCELED, so onActivityResult treats a cancelled child
     * screen as this case.
     */
    public static final int NO_RESULT_CODE = 0;
    /**
     * Stays null until the first non-empty result; onSucesso uses the null check to decide between
     * binding a new adapter and refreshing the existing one.
     */
    public PromocoesAdapter adapter;
    public RecyclerView promocoesRecyclerView;
    public TextView termoUsoTextView;
    public LinearLayout acoesAutenticadoLayout;
    public Button accessAccountButton;
    public ProgressDialog progressDialog;
    public TokenTask tokenTask;
    public PromocoesLoader promocoesLoader;
    public LogoutTask logoutTask;
    public PromocoesActivity activityContext;

    /**
     * A non-null token counts as signed in. The terms link uses INVISIBLE rather than GONE when
     * signed out, so it keeps its space in the layout. This dereferences views looked up in
     * onCreate, so it must not run before them; it is called from onResume and limparSessao.
     */
    public final void atualizarVisibilidadeAcoes() {
        if (CadastroResponse.getInstance(this).getToken() != null) {
            acoesAutenticadoLayout.setVisibility(View.VISIBLE);
            termoUsoTextView.setVisibility(View.VISIBLE);
            accessAccountButton.setVisibility(View.GONE);
        } else {
            acoesAutenticadoLayout.setVisibility(View.GONE);
            termoUsoTextView.setVisibility(View.INVISIBLE);
            accessAccountButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new loader and overwrites the field, so onDestroy can cancel only the
     * most recent one; the result arrives in onSucesso or onErro.
     */
    public final void carregarPromocoes() {
        mostrarProgresso();
        promocoesLoader = new PromocoesLoader(this, this);
        promocoesLoader.executar();
    }

    /**
     * Returns early while a dialog is already visible, so a refresh during a load reuses one
     * dialog instead of stacking them. It is not cancellable, so it stays up until a task callback
     * or onDestroy dismisses it.
     */
    public final void mostrarProgresso() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setMessage(getString(R.string.ep_aguarde));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        progressDialog.show();
    }

    /**
     * The stored registration is cleared first, so the visibility update sees a null token and
     * shows the signed-out actions before the list reloads.
     */
    public final void limparSessao() {
        CadastroResponse.getInstance(this).limpar();
        atualizarVisibilidadeAcoes();
        carregarPromocoes();
    }

    /**
     * Writes under the same "gcmToken" key that onCreate reads, in the preferences file named by
     * shared_pref_prefix (mode 0 is MODE_PRIVATE). Putting null removes the key, so the next
     * onCreate takes the Firebase getToken branch. commit() writes synchronously on this thread,
     * and its result is ignored.
     */
    public final void salvarTokenLocal(String token) {
        SharedPreferences sp = getApplicationContext().
                getSharedPreferences(getApplicationContext().getString(R.string.shared_pref_prefix), 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gcmToken", token);
        editor.commit();
    }

    @Override
    public final void onErro(TaskResult task) {
        // Dismissed before branching, so every kind of failure ends the wait.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (task instanceof PromocoesLoader) {
            // The toast text comes from the error code through ErroConexaoException, and the
            // empty-list notice is shown in place of the list.
            Toast.makeText(this, ErroConexaoException.messageResourceFor(task.erro.code), Toast.LENGTH_SHORT).show();
            findViewById(R.id.avisoLayout).setVisibility(View.VISIBLE);
        } else if (task instanceof LogoutTask) {
            // A connection error with code -401 is handled like a successful logout: the local
            // session is cleared and the list reloads. Any other logout failure only shows a
            // generic toast.
            if (task.erro instanceof ErroConexaoException && ((ErroConexaoException) task.erro).code == -401) {
                limparSessao();
            } else {
                Toast.makeText(this, R.string.ep_erro_conexao_inesperado, Toast.LENGTH_SHORT).show();
            }
        } else if (task instanceof TokenTask) {
            android.util.Log.i("teste", "ERRO ao enviar token servidor");
            // Clearing the saved token makes the next onCreate request a fresh one instead of
            // resending this one.
            salvarTokenLocal(null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Login
        if (requestCode == 1) {
            // RESULT_OK reloads the list, while a cancelled result (0) clears the session, which
            // also reloads it.
            if (resultCode == Activity.RESULT_OK) {
                carregarPromocoes();
            } else if (resultCode == NO_RESULT_CODE) {
                limparSessao();
            }
        }
        else if (requestCode == 2) {
            // For request code 2, both outcomes reload the list; on a cancelled result the action
            // visibility is refreshed as well.
            if (resultCode == Activity.RESULT_OK) {
                carregarPromocoes();
            } else if (resultCode == NO_RESULT_CODE) {
                carregarPromocoes();
                atualizarVisibilidadeAcoes();
            }
        }
        //Logout
        else if (requestCode == 3) {
            // A result code of 401 logs logout_iniciado and clears the session. It then logs
            // logout_concluido from the same helper bundle with a success value added. Finally it
            // reopens LoginActivity with request code 1, so that screen's result comes back
            // through the first branch above.
            if (401 == resultCode) {
                ServiceHelper helper = ServiceHelper.forContext(activityContext);
                helper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                analytics.logEvent("logout_iniciado", (Bundle) helper.slotA);
                limparSessao();
                helper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                helper.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
                analytics.logEvent("logout_concluido", (Bundle) helper.slotA);

                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promocoes);

        // Set before anything else, because the analytics calls in onActivityResult,
        // onOptionsItemSelected and onSucesso build their ServiceHelper from this field.
        activityContext = this;

        // POST_NOTIFICATIONS exists only from API 33. Before the first denial, the flag is false
        // and the request is made directly. After a denial, onRequestPermissionsResult sets the
        // flag, and the request is repeated only while shouldShowRequestPermissionRationale is
        // true, which stops once the user has chosen not to be asked again. Request code 1 is the
        // one onRequestPermissionsResult checks.
        if (android.os.Build.VERSION.SDK_INT >= 33 && !(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) {
            SharedPreferences pref = this.getSharedPreferences(getString(R.string.shared_pref_prefix), 0);
            if (!pref.getBoolean("pediuPermissaoNotificacaoAnteriormente", false)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1
                );
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        1
                );
            }
        }

        GoogleApiAvailability gooApiAva = GoogleApiAvailability.getInstance();
        int type = gooApiAva.isGooglePlayServicesAvailable(this);
        boolean gsPresent = type == ConnectionResult.SUCCESS;
        if (!gsPresent) {
            // A resolvable problem gets the non-cancellable Play services dialog with request code
            // 9000. Otherwise the device is only logged, and the token steps are skipped.
            if (gooApiAva.isUserResolvableError(type)) {
                Dialog dlg = gooApiAva.getErrorDialog(this, type, 9000, null);
                dlg.setCancelable(false);
                dlg.setOnDismissListener(new ActivityDismissListener(this));

                dlg.show();
            } else {
                Log.i(getClass().getSimpleName(), "This device is not supported.");
            }
            gsPresent = false;
        }

        // Token handling needs Play services. With no saved token, Firebase is asked for one. With
        // a saved one, TokenTask is started: onSucesso saves its token field again, and onErro
        // clears it.
        if (gsPresent) {
            SharedPreferences sp = this.getSharedPreferences(
                    this.getString(R.string.shared_pref_prefix) ,0);
            String token = sp.getString("gcmToken", null);
            if (token == null) {
                final FirebaseMessaging msg = FirebaseMessaging.getInstance();

                Task<String> task = msg.getToken();

                task.addOnCompleteListener(new ItemClickCallback(9, this));
            } else {
                tokenTask = new TokenTask(getApplicationContext(), this, token);
                tokenTask.executar();
            }
        }

        final ToolbarCustomFont toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbarLayout);
        collapsingToolbarLayout.setTitleEnabled(false);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new ToolbarOffsetListener(toolbar));

        TextView nomeTextView = findViewById(R.id.textoTextView);
        nomeTextView.setText(getString(R.string.ep_nome_shopping));

        acoesAutenticadoLayout = findViewById(R.id.acoesAutenticadoLayout);
        accessAccountButton = findViewById(R.id.acessarContaButton);

        // One listener class serves all four clickable views, told apart only by its second
        // argument.
        accessAccountButton.setOnClickListener(new ActionButtonListener(this, 0));

        Button sairButton = findViewById(R.id.sairButton);
        sairButton.setOnClickListener(new ActionButtonListener(this, 1));

        Button alterarCadastroButton = findViewById(R.id.alterarCadastroButton);
        alterarCadastroButton.setOnClickListener(new ActionButtonListener(this, 2));

        termoUsoTextView = findViewById(R.id.termoUso);
        termoUsoTextView.setOnClickListener(new ActionButtonListener(this, 3));

        TextViewCustomFont versaoTextView = findViewById(R.id.versao);
        // If the app's own package cannot be found, the exception is only printed and the version
        // label keeps its layout text.
        try {
            String version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            versaoTextView.setText(getString(R.string.ep_versao, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        promocoesRecyclerView = findViewById(R.id.recyclerView);
        promocoesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        promocoesRecyclerView.setLayoutManager(layoutManager);
        promocoesRecyclerView.addOnItemTouchListener(new RecyclerItemDecoration(this, new AtributoParticipacao(15, this)));
        // First load; mostrarProgresso shows the blocking dialog until a callback arrives.
        carregarPromocoes();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_atualizar, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Each pending task is cancelled and its field cleared.
        if (tokenTask != null) {
            tokenTask.cancel();
            tokenTask = null;
        }

        if (promocoesLoader != null) {
            promocoesLoader.cancel();
            promocoesLoader = null;
        }

        if (logoutTask != null) {
            logoutTask.cancel();
            logoutTask = null;
        }

        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Logs recarregar_lista with the category, then reloads; a dialog already on screen is
        // reused.
        if (item.getItemId() == R.id.action_atualizar) {
            ServiceHelper helper = ServiceHelper.forContext(activityContext);
            helper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            analytics.logEvent("recarregar_lista", (Bundle) helper.slotA);
            carregarPromocoes();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial of the request-code-1 request is handled. An empty grantResults array is
        // ignored. After the explanation dialog, the flag is stored so onCreate stops asking
        // unconditionally.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.ep_permissao_notificacao_negada, getString(R.string.app_name)));
            builder.setPositiveButton(R.string.ep_botao_ok, new DialogDismissAction(0));
            builder.create().show();
            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE).edit();
            editor.putBoolean("pediuPermissaoNotificacaoAnteriormente", true);
            editor.apply();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-run each time the screen returns, so the buttons always match the token currently
        // stored.
        atualizarVisibilidadeAcoes();
        DateFormatter.registrarTela(this, getString(R.string.ep_ga_tela_promocoes));
    }

    @Override
    public final void onSucesso(TaskResult task) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (task instanceof PromocoesLoader) {
            ArrayList promocoes = (ArrayList) task.getResultado();
            // An empty result shows the notice and leaves any existing list and adapter untouched,
            // so previously loaded items stay on screen.
            if (!promocoes.isEmpty()) {
                if (adapter == null) {
                    this.promocoes = promocoes;
                    adapter = new PromocoesAdapter(this, this.promocoes, 1);
                    promocoesRecyclerView.setAdapter(adapter);
                } else {
                    this.promocoes.clear();
                    this.promocoes.addAll(promocoes);
                    adapter.notifyDataSetChanged();
                }

                findViewById(R.id.avisoLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.avisoLayout).setVisibility(View.VISIBLE);
            }
        } else if (task instanceof LogoutTask) {
            // A successful logout logs logout_concluido, then clears the session, which shows the
            // signed-out actions and reloads the list.
            ServiceHelper helper = ServiceHelper.forContext(activityContext);
            helper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            helper.putStringResource(R.string.ep_ga_com_sucesso, "sucesso");
            analytics.logEvent("logout_concluido", (Bundle) helper.slotA);
            limparSessao();
        } else if (task instanceof TokenTask) {
            // Saving the token that was just handed over lets the next onCreate send it again
            // rather than asking Firebase.
            String token = ((TokenTask) task).token;
            salvarTokenLocal(token);
            android.util.Log.i("teste", "token enviado ao servidor - salva localmente agora");
        }
    }
}
