/*
 * Screen that offers sign-up and sign-in choices (email registration, Facebook login, or entering
 * an existing account) and hands the session token back to its caller through setResult. onCreate
 * picks which explanatory section to show from the "index_tela" extra, and getCategoriaTela maps
 * the same extra to the analytics category used by the click handlers and onResume. A Facebook
 * callback is registered on callbackManager. When a ClienteConnectionTask succeeds,
 * conexaoRetornouComSucesso saves the customer and session. It then opens the terms screen
 * (request 6), returns the token, or opens registration (request 1) when the server returned no
 * id. onActivityResult resolves those requests and forwards every result to callbackManager so the
 * Facebook SDK can finish its login.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import connection.ClienteConnectionTask;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;

import imaging.BitmapHelper;

import app.model.ClienteFidelidade;

import session.SessionManager;

import app.backnav.AlertDialogBuilder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionListener so connection tasks report back through conexaoRetornouComSucesso
 * and conexaoRetornouComErro.
 */
public class CadastrarContaActivity extends NavigationBaseActivity implements ConnectionListener {
    /**
     * Set to this activity in onCreate and used there to read the package name.
     */
    public CadastrarContaActivity _this;
    public ImageView fotoDestaque, imagemFundo;
    public TextView textoInicial;
    public RelativeLayout telefoneLayout, estacionamentoLayout, fidelidadeLayout,
            promocaoLayout, cupomLayout, reservaMesaLayout, clubeLayout;
    public LinearLayout foodstopLayout, foodstopLayoutScardlet;
    /**
     * Screen index taken from the "index_tela" extra; 100 shows the phone section, and both
     * onCreate and getCategoriaTela overwrite it from the intent.
     */
    public int telaIndex = 100;

    /**
     * Request in flight; onDestroy cancels it and clears the field.
     */
    public ClienteConnectionTask pendingRequest;
    /**
     * Facebook SDK callback manager; it only receives login results because onActivityResult
     * forwards them.
     */
    public CallbackManager callbackManager;
    /**
     * Facebook id handed to the registration screen when the server finds no customer with a
     * non-zero id.
     */
    public String pendingFacebookId;
    public ProgressDialog progressDialog;
    /**
     * Started in onResume when not already tracking, and stopped in onDestroy and before the
     * sign-in screen opens.
     */
    public IntTaskCallback facebookTracker;


    @Override
    public final int getNavigationType() {
        // The "primeiroAcesso" flag defaults to true when never written, so on a first launch the
        // screen uses the no-menu navigation configuration; onPrepareOptionsMenu writes false once
        // the screen is opened with "cadastrarPrimeiroAcesso".
        SharedPreferences preferences = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        boolean primeiroAcesso = preferences.getBoolean("primeiroAcesso", true);
        if (getIntent() != null && primeiroAcesso) {
            return getResources().getInteger(R.integer.config_sem_menu);
        }
        return super.getNavigationType();
    }

    //Conexão bem sucedida; pega o TOKEN gerado na API do servidor
    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask connection) {
        // Dismissed before any result handling, so the dialog does not linger over the terms or
        // registration screen opened below.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only client requests are handled; other task types produce no action.
        if (connection instanceof ClienteConnectionTask) {
            boolean openTermo = false;
            ClienteFidelidade customer = (ClienteFidelidade) connection.getResult();
            customer.save(this);
            // Stays 0 when the customer JSON has no readable "id", which sends the flow to the
            // registration screen further down.
            int clientId = 0;
            try {
                clientId = customer.json.getInt("id");
            } catch (JSONException e) {
            }

            // A non-zero id means the server matched an existing customer, so the login is logged
            // as completed through Facebook.
            if (clientId != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncateText(getString(R.string.ga_conta_shopping)));
                bundle.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
                bundle.putString("meio", truncateText(getString(R.string.ga_facebook)));
                analytics.logEvent("login_concluido", bundle);

                // The session is saved before isLoggedIn is checked, so that check sees the new
                // session.
                SessionManager.saveSession(this, connection.data);

                //Verifica se o usuário está logado e se o termo já foi aceito
                if (SessionManager.isLoggedIn(this)) {
                    // A missing or malformed "cliente_objeto" becomes an empty object, and a
                    // missing "termo_aceito" keeps hasTermoAceito false, so in both cases the
                    // terms screen opens.
                    SharedPreferences preferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);
                    boolean hasTermoAceito = false;
                    JSONObject customerJson;

                    try {
                        customerJson = new JSONObject(preferences.getString("cliente_objeto", ""));
                    } catch (JSONException e) {
                        customerJson = new JSONObject();
                    }

                    try {
                        hasTermoAceito = customerJson.getBoolean("termo_aceito");
                    } catch (JSONException e) {
                    }

                    // Terms not yet accepted: the terms screen opens with request code 6, and the
                    // token is only returned once onActivityResult sees RESULT_OK for that code.
                    if (!hasTermoAceito) {
                        openTermo = true;
                        Intent termo = new Intent(getApplicationContext(),
                                RalratroPlazaApplication.apiClient.resolve(TermoDeUsoRalratroPlazaActivity.class).getClass());
                        termo.putExtra("aceitar_termo", true);
                        startActivityForResult(termo, 6);
                    }
                }

                // openTermo stays false when the user is not logged in or has already accepted the
                // terms, so the token is returned right away.
                if (!openTermo) {
                    returnResultWithToken();
                }
            } else {
                // No id: the server has no customer for this Facebook account, so registration
                // opens with the pending Facebook id.
                openCadastroActivity(pendingFacebookId);
            }
        }
    }

    /**
     * Clears "exibirMenuPular", then returns the stored session token to the caller as
     * "tokenUsuario" and closes the screen.
     */
    public final void returnResultWithToken() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShared = sharedPreferences.edit();
        editorShared.putBoolean("exibirMenuPular", false);
        editorShared.apply();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("tokenUsuario", SessionManager.getToken(this));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public final void conexaoRetornouComErro(ConnectionTask connection) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The server message is shown when it is non-empty; an empty message falls back to the
        // generic account connection error.
        String error = connection.result.getMessage();
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.erro);
        builder.setMessage(error.isEmpty() ?
                getString(R.string.erro_conexao_conta) :
                error
        );

        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }



    /**
     * Request code 1 is shared with the sign-in screen, so onActivityResult handles both results
     * the same way. An empty facebookId marks an email registration.
     */
    public final void openCadastroActivity(final String facebookId) {
        Intent intentCC = new Intent(getApplicationContext(),
                RalratroPlazaApplication.apiClient.resolve(CadastroContaActivity.class).getClass());

        intentCC.putExtra("cadastro_facebook", facebookId);
        startActivityForResult(intentCC, 1);
    }


    /**
     * Used for index 100 and for every index without its own case in onCreate.
     */
    public void showPhoneSection() {
        imagemFundo.setVisibility(View.VISIBLE);
        telefoneLayout.setVisibility(View.VISIBLE);
    }

    public final String getCategoriaTela() {
        // The default here is 99 (start-screen category), unlike onCreate's 100; without an intent
        // the current telaIndex is kept. Indices without a case, such as 108 or 112, yield an
        // empty string.
        if (getIntent() != null)
            telaIndex = getIntent().getIntExtra("index_tela", 99);
        switch (telaIndex) {
            case (100):
                return getString(R.string.ga_solicitacao_conta_instrucao);

            case (101):
                return getString(R.string.ga_solicitacao_conta_estacionameto);

            case (102):
                return getString(R.string.ga_solicitacao_conta_fidelidade);

            case (103):
                return getString(R.string.ga_solicitacao_conta_promocao);
            case (99):
                return getString(R.string.ga_solicitacao_conta_tela_inicial);

            case (104):
                return getString(R.string.ga_solicitacao_conta_clube);
        }
        return "";
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Registration or sign-in finished: returns the token plus the CPF from the saved customer
        // JSON. The CPF is "" when the key is missing, null or unreadable.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SharedPreferences preferences = getSharedPreferences("cliente", Context.MODE_PRIVATE);

            JSONObject customerJson;
            try {
                customerJson = new JSONObject(preferences.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                customerJson = new JSONObject();
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("tokenUsuario", SessionManager.getToken(this));
            String cpf = "";
            try {
                if (!customerJson.isNull("cpf"))
                    cpf = customerJson.getString("cpf");
            } catch (JSONException e) {
            }
            returnIntent.putExtra("cpfUsuario", cpf);

            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                returnResultWithToken();
            } else {
                SessionManager.clearSession(this);
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // Runs for every request code so the Facebook login result reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShared = sharedPreferences.edit();
        // Clears "desabilitarBack" before the default back handling closes the screen.
        editorShared.putBoolean("desabilitarBack", false);
        editorShared.apply();

        super.onBackPressed();
    }

    public void onClickCadastro(View view) {
        Bundle bundle = new Bundle();
        // Underscores in the screen category become spaces before truncation, e.g. "a_b" is logged
        // as "a b".
        bundle.putString("categoria", truncateText(getCategoriaTela().replace("_", " ")));
        bundle.putString("item_nome", truncateText(getString(R.string.ga_email)));
        analytics.logEvent("escolher_sign_up", bundle);

        // The empty id tells the registration screen this is an email sign-up.
        openCadastroActivity("");
    }

    public void onClickCadastroFacebook(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getCategoriaTela().replace("_", " ")));
        bundle.putString("item_nome", truncateText(getString(R.string.ga_facebook)));
        analytics.logEvent("escolher_sign_up", bundle);

        // Encerra a sessão anterior do Facebook antes de um novo login
        // (clears the access token, authentication token and profile, and express login)
        LoginManager.getInstance().logOut();

        List<String> permissions = Arrays.asList("public_profile", "email");
        // Asks only for profile and email; the outcome comes back through onActivityResult into
        // callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    /**
     * Records the choice in analytics only; no login flow starts from this handler.
     */
    public void onClickCadastroGoogle(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getCategoriaTela().replace("_", " ")));
        bundle.putString("item_nome", truncateText(getString(R.string.ga_google)));
        analytics.logEvent("escolher_sign_up", bundle);
    }

    public void onClickEntrar(View view) {
        IntTaskCallback tracker = facebookTracker;
        // Tracking stops before leaving; onResume starts it again when the user comes back.
        if (tracker.isTracking()) {
            tracker.stopTracking();
        }
        Intent intentConta = new Intent(getApplicationContext(),
                RalratroPlazaApplication.apiClient.resolve(EntrarContaActivity.class).getClass());
        // Passes the screen index on, and the result returns under request code 1 like
        // registration.
        intentConta.putExtra("index_tela", telaIndex);
        startActivityForResult(intentConta, 1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastrar_conta);
        _this = this;

        getIntent();
        PackageManager manager = getPackageManager();
        ApplicationInfo info;
        try {
            info = manager.getApplicationInfo(_this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            bundle.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(R.integer.sem_pagamento));
        } catch (Exception e) {
            Log.e("CadastrarContaActivity", e.getMessage());
        }

        // The callback manager is created and registered before any login button can be pressed,
        // and MultiPurposeCallback receives the login outcome.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new MultiPurposeCallback(0, this));
        facebookTracker = new IntTaskCallback(this, 0);

        fotoDestaque = (ImageView) findViewById(R.id.cadastrar_conta_foto_destaque);
        imagemFundo = (ImageView) findViewById(R.id.cadastrar_conta_imagem_fundo);
        textoInicial = (TextView) findViewById(R.id.cadastrar_conta_texto_inicial);
        telefoneLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_telefone);
        estacionamentoLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_estacionamento);
        fidelidadeLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_fidelidade);
        promocaoLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_promocao);
        cupomLayout = (RelativeLayout) findViewById(R.id.cadastrar_conta_relative_cupom);

        // Optional sections are looked up by name with getIdentifier. Each field stays null when
        // the id resolves to 0 or no view is found.
        int resIdReservaMesa = getResources().getIdentifier("cadastrar_conta_relative_reserva_mesa", "id", getPackageName());
        if (resIdReservaMesa > 0 && findViewById(resIdReservaMesa) != null) {
            reservaMesaLayout = (RelativeLayout) findViewById(resIdReservaMesa);
        }
        int resIdClube = this.getResources().getIdentifier("cadastrar_conta_relative_clube", "id", this.getPackageName());
        if (resIdClube > 0 && this.findViewById(resIdClube) != null) {
            clubeLayout = (RelativeLayout) this.findViewById(resIdClube);
        }

        int foodstopIndex = getResources().getIdentifier("cadastrar_conta_relative_foodstop", "id", getPackageName());
        if (foodstopIndex > 0 && findViewById(foodstopIndex) != null)
            this.foodstopLayout = (LinearLayout) findViewById(foodstopIndex);

        int foodstopIndexScardlet = getResources().getIdentifier("cadastrar_conta_relative_scardlet", "id", getPackageName());
        if (foodstopIndexScardlet > 0 && findViewById(foodstopIndexScardlet) != null)
            this.foodstopLayoutScardlet = (LinearLayout) findViewById(foodstopIndexScardlet);

        // The Facebook button becomes visible only when the boolean resource enables it; otherwise
        // it keeps the layout's visibility.
        boolean exibirFacebook = getResources().getBoolean(R.bool.login_facebook_habilitado);
        if (exibirFacebook) {
            findViewById(R.id.cadastrar_conta_facebook).setVisibility(View.VISIBLE);
        }

        // The default here is 100. For example, 109 shows the coupon section with the
        // account-coupons title, and 104 shows the club section only if the layout has one.
        if (getIntent() != null)
            telaIndex = getIntent().getIntExtra("index_tela", 100);
        switch (telaIndex) {
            case (100):
                showPhoneSection();
                break;
            case (101):
                estacionamentoLayout.setVisibility(View.VISIBLE);
                break;
            case (102):
                fidelidadeLayout.setVisibility(View.VISIBLE);
                break;
            case (103):
                promocaoLayout.setVisibility(View.VISIBLE);
                break;
            case (108):
                cupomLayout.setVisibility(View.VISIBLE);
                break;
            case (109):
                TextView tituloInstrucaoCupom = (TextView) findViewById(R.id.titulo_instrucao_cupom);
                tituloInstrucaoCupom.setText(getString(R.string.meus_cupons_titulo_conta));
                cupomLayout.setVisibility(View.VISIBLE);
                break;
            case (111):
                reservaMesaLayout.setVisibility(View.VISIBLE);
                break;
            case (104):
                if (clubeLayout != null) {
                    clubeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case (112):
                foodstopLayout.setVisibility(View.VISIBLE);
                break;
            case (113):
                foodstopLayoutScardlet.setVisibility(View.VISIBLE);
                break;
            default:
                showPhoneSection();
                break;
        }

        // The header image is decoded from resources, passed through BitmapHelper.prepareBitmap,
        // and wrapped in a drawable for fotoDestaque.
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_cadastrar_conta);
        Bitmap newBitmap = BitmapHelper.prepareBitmap(this, myBitmap);

        Drawable d = new BitmapDrawable(getResources(), newBitmap);
        fotoDestaque.setImageDrawable(d);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bt_pular, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Stops tracking, cancels any pending request so it cannot report back after destruction,
        // and dismisses the dialog if one was created.
        IntTaskCallback tracker = facebookTracker;
        if (tracker.isTracking()) {
            tracker.stopTracking();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Skip button: opens the highlights screen and finishes without setting a result.
            case R.id.menu_bt_pular:
                // Chama Menu que inicia no Destaque
                Intent intentDestaque = new Intent(getApplicationContext(),
                        RalratroPlazaApplication.apiClient.resolve(DestaquesActivity.class).getClass());
                startActivity(intentDestaque);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShared = sharedPreferences.edit();

        // The skip button is shown only when launched with "cadastrarPrimeiroAcesso", which also
        // stores "primeiroAcesso" as false so getNavigationType later uses the parent's navigation
        // type.
        if (getIntent().getBooleanExtra("cadastrarPrimeiroAcesso", false)) {
            menu.findItem(R.id.menu_bt_pular).setVisible(true);
            editorShared.putBoolean("primeiroAcesso", false);
            editorShared.apply();
        } else {
            menu.findItem(R.id.menu_bt_pular).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntTaskCallback tracker = facebookTracker;
        // Starting only when not tracking avoids a second start on repeated resumes.
        if (!tracker.isTracking()) {
            tracker.startTracking();
        }

        // The screen is reported under the same category used for the sign-up events.
        AnalyticsTracker.trackScreen(this, getCategoriaTela());
    }

}
