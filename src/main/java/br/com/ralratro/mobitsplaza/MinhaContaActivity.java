/*
 * Shows the signed-in customer's account screen: profile fields, an optional parking-payment card
 * section, an optional loyalty section, and menu actions for logout, password change, terms and
 * account deletion. onCreate reads the payment mode and loyalty flag from manifest metadata. It
 * then starts a ClienteRequest behind a modal loading dialog and renders the locally built
 * customer through refreshAccountView. The request's success callback replaces customer, saves it
 * and may push the terms screen. Child screens are started with request codes 4 to 7, and
 * onActivityResult maps their result codes to a refresh, a logout or closing the screen.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import analytics.AnalyticsHelper;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;

import com.google.android.material.snackbar.Snackbar;

import analytics.AnalyticsTracker;
import app.shopping.menu.CardUtils;
import conexao.ClienteRequest;
import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import conexao.LogoutRequest;
import app.dialogs.DialogDismissAction;
import helper.DrawableHelper;
import app.framework.NeposCardClearListener;
import app.framework.PaymentHandler;
import app.model.ClienteFidelidade;
import session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MinhaContaActivity extends NavigationBaseActivity implements ConnectionListener {
    public static final int DEFAULT_PAYMENT;
    public final MinhaContaActivity activity = this;
    /**
     * Read from the POSSUI_FIDELIDADE manifest metadata in onCreate. The loyalty section is shown
     * only when this is true and the customer also has a non-empty loyalty code.
     */
    public boolean hasLoyalty;
    /**
     * Built from this context in onCreate and rebuilt after a successful edit (request code 4). It
     * is replaced by the server result when ClienteRequest succeeds.
     */
    public ClienteFidelidade customer;
    /**
     * Non-cancelable spinner shown while ClienteRequest runs. dismissLoading closes it from both
     * connection callbacks and from onDestroy.
     */
    public ProgressDialog loadingDialog;
    /**
     * Cancelled and cleared in onDestroy when it is non-null.
     */
    public LogoutRequest pendingRequest;
    /**
     * Payment mode from the PAGAMENTO_DISPONIVEL metadata, defaulting to the sem_pagamento integer
     * resource. It is compared against the pagamento_nepos_pagpark and pagamento_nepos resources
     * to choose which card section refreshAccountView fills, and whether opening the statement
     * first starts a payment flow.
     */
    public int paymentType;
    public TextView nameView;
    public TextView cpfView;
    public TextView birthDateView;
    public TextView emailView;
    public LinearLayout loyaltyContainer;

    static {
        DEFAULT_PAYMENT = 0;
    }

    /**
     * Logs a ver_item analytics event for the parking statement. In pagpark mode it then starts
     * the payment flow with a result before opening the statement; every other mode goes straight
     * to the statement with its own paymentType.
     */
    public void onClickIrParaExtrato(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_extrato_estacionamento)));
        AnalyticsHelper.logEvent(bundle, "ver_item");
        if (this.paymentType == getResources().getInteger(R.integer.pagamento_nepos_pagpark)) {
            PaymentHandler.getInstance(this).startPaymentWithResult(this);
        }
        NavigationHelpers.openNeposStatement(this, this.paymentType);
    }

    public void onClickIrParaListarParceiros(View v) {
        // The Intent targets the runtime class of the object apiClient.resolveInstance returns for
        // ParceirosActivity, not ParceirosActivity itself. The other screen launches in this class
        // use the same pattern.
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(ParceirosActivity.class).getClass()));
    }

    public void onClickIrParaExtratoFidelidade(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncateText(getString(R.string.ga_extrato_fidelidade)));
        AnalyticsHelper.logEvent(bundle, "ver_item");
        startActivity(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(ExtratoFidelidadeActivity.class).getClass()));
    }

    public void onClickEditarCadastro(View v) {
        // Uses request code 4. onActivityResult reloads the customer on RESULT_OK and logs out on
        // result code 1.
        startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(EditarContaActivity.class).getClass()), 4);
    }

    /**
     * Asks for confirmation before the stored card is cleared. The yes button hands the work to a
     * NeposCardClearListener built with the current paymentType, and the no button uses
     * DialogDismissAction with code 11.
     */
    public void onClickApagarCartao(View v) {
        final NeposCardClearListener ouvinte = new NeposCardClearListener(this, this.paymentType);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.titulo_confirmar_apagar);
        alert.setMessage(R.string.mensagem_confirmar_apagar);
        alert.setPositiveButton(R.string.sim, ouvinte);
        alert.setNegativeButton(R.string.nao, new DialogDismissAction(11));
        alert.show();
    }

    /**
     * Order matters here: paymentType and hasLoyalty, and the text views, must all be set before
     * refreshAccountView, because it reads the first two and writes into the views. If the
     * metadata lookup throws (for example, a null metaData bundle), the exception is swallowed and
     * the fields keep their defaults of 0 and false.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minha_conta);
        this.customer = new ClienteFidelidade(this);
        try {
            // 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
            Bundle bundle = getPackageManager().getApplicationInfo(this.activity.getPackageName(), 128).metaData;
            this.paymentType = bundle.getInt("PAGAMENTO_DISPONIVEL", getResources().getInteger(R.integer.sem_pagamento));
            this.hasLoyalty = bundle.getBoolean("POSSUI_FIDELIDADE", false);
        } catch (Exception e) {
        }
        ((TextViewCustomFont) findViewById(R.id.compartilhamento_dados_descricao)).setText(getString(R.string.compartilhamento_dados_descricao, new Object[]{getString(R.string.nome_extenso_shopping)}));
        // Fetches fresh customer data with the saved session token. The answer arrives in
        // conexaoRetornouComSucesso or conexaoRetornouComErro, while refreshAccountView below
        // first shows the customer built locally.
        new ClienteRequest(this, SessionManager.getToken(this)).start();
        this.loadingDialog = ProgressDialog.show(this, null, getString(R.string.carregando), true);
        this.loadingDialog.setCancelable(false);
        this.nameView = (TextView) findViewById(R.id.nome_cliente_conta);
        this.cpfView = (TextView) findViewById(R.id.cpf_cliente_conta);
        this.birthDateView = (TextView) findViewById(R.id.nascimento_cliente_conta);
        this.emailView = (TextView) findViewById(R.id.email_cliente_conta);
        this.loyaltyContainer = (LinearLayout) findViewById(R.id.minha_conta_fidelidade_container);
        refreshAccountView();
    }

    @Override
    public final void onDestroy() {
        // Cancels any outstanding pendingRequest and closes the loading dialog before the activity
        // is destroyed, so no dialog window stays attached to it.
        if (this.pendingRequest != null) {
            this.pendingRequest.cancel();
            this.pendingRequest = null;
        }
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bt_mais_opcoes_conta, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A result code of -1 is Activity.RESULT_OK. Result code 1 from the edit, password and delete
     * screens is handled as a forced logout, after which this screen returns result 2 to its
     * caller and closes. Request codes outside 4 to 7 are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == -1) {
                this.customer = new ClienteFidelidade(this);
                refreshAccountView();
            } else if (resultCode == 1) {
                SessionManager.logout(this);
                setResult(2, new Intent());
                finish();
            }
        } else if (requestCode == 5) {
            if (resultCode == 1) {
                SessionManager.logout(this);
                setResult(2);
                finish();
            }
        } else if (requestCode == 6) {
            // For the terms screen (code 6), any result other than RESULT_OK, such as the user
            // pressing back, logs out and returns to DestaquesActivity.
            if (resultCode != -1) {
                SessionManager.logout(this);
                Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(DestaquesActivity.class).getClass());
                // Activities above DestaquesActivity are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (requestCode != 7) {
        } else {
            // For account deletion, RESULT_OK only closes this screen, with no local logout here.
            // Result 1 logs out as in the other cases.
            if (resultCode == -1) {
                finish();
            } else if (resultCode == 1) {
                SessionManager.logout(this);
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, getString(R.string.ga_perfil_conta));
    }

    /**
     * Fills the profile views from customer and reveals the optional sections. It only ever sets
     * views to VISIBLE and never hides them, so a later call cannot hide a section that an earlier
     * call showed.
     */
    public final void refreshAccountView() {
        this.nameView.setText(this.customer.getName());
        this.cpfView.setText(this.customer.getCpf());
        this.birthDateView.setText(this.customer.getBirthDate());
        this.emailView.setText(this.customer.getEmail());
        // In pagpark mode the payment section is shown even when no card is stored; only the
        // card-number row depends on a saved masked number.
        if (this.paymentType == getResources().getInteger(R.integer.pagamento_nepos_pagpark)) {
            View paymentContainer = findViewById(R.id.informcoes_pagamento_estacionamento_container);
            if (paymentContainer != null) {
                paymentContainer.setVisibility(View.VISIBLE);
                if (this.paymentType == getResources().getInteger(R.integer.pagamento_nepos_pagpark)) {
                    String maskedNumber;
                    Context context = getApplicationContext();
                    char[] hexDigits = CardUtils.HEX_DIGITS;
                    String idEstabelecimento = context.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark);
                    // When the aggregator id is non-empty, it replaces the establishment id in the
                    // preferences key.
                    if (!context.getString(R.string.id_agregador_estabelecimento_estacionamento_nepos_pagpark).isEmpty()) {
                        idEstabelecimento = context.getString(R.string.id_agregador_estabelecimento_estacionamento_nepos_pagpark);
                    }
                    SharedPreferences clientePrefs = context.getSharedPreferences("cliente", 0);
                    JSONObject clienteJson;
                    try {
                        // A missing cliente_objeto yields the default empty string, which
                        // JSONObject rejects. The catch then uses an empty object, and idCliente
                        // stays empty.
                        clienteJson = new JSONObject(clientePrefs.getString("cliente_objeto", ""));
                    } catch (JSONException e) {
                        clienteJson = new JSONObject();
                    }
                    String idCliente = "";
                    try {
                        idCliente = clienteJson.getString("uuid");
                    } catch (JSONException e) {
                    }
                    // The masked card is stored per customer and establishment
                    maskedNumber = context.getSharedPreferences("CARTAONEPOS" + idCliente + idEstabelecimento, 0).getString("CARTAOMASCARADO", "");
                    // For example, customer uuid u1 and establishment e9 read the preferences file
                    // CARTAONEPOS + u1 + e9. An empty stored value leaves the card row hidden.
                    if (!maskedNumber.equalsIgnoreCase("")) {
                        View cardContainer = findViewById(R.id.informacao_numero_cartao_container);
                        if (cardContainer != null) {
                            cardContainer.setVisibility(View.VISIBLE);
                            TextView cardInfo = (TextView) findViewById(R.id.informacao_numero_cartao_texto);
                            if (cardInfo != null) {
                                cardInfo.setText(maskedNumber);
                            }
                        }
                    }
                }
            }
        }
        // In Nepos mode, unlike pagpark, the whole payment section appears only when the cached
        // customer has a non-empty identidade_nepos.codigo.
        if (this.paymentType == getResources().getInteger(R.integer.pagamento_nepos)) {
            String neposCode = "";
            SharedPreferences clientePrefs = getApplicationContext().getSharedPreferences("cliente", 0);
            JSONObject clienteJson;
            try {
                clienteJson = new JSONObject(clientePrefs.getString("cliente_objeto", ""));
            } catch (JSONException e) {
                clienteJson = new JSONObject();
            }
            try {
                // isNull is checked at each level first, so a missing or null identidade_nepos or
                // codigo leaves neposCode empty without raising an exception. Any remaining
                // JSONException also leaves it empty.
                if (!(clienteJson.isNull("identidade_nepos") || clienteJson.getJSONObject("identidade_nepos").isNull("codigo") || clienteJson.getJSONObject("identidade_nepos").getString("codigo").equalsIgnoreCase(""))) {
                    neposCode = clienteJson.getJSONObject("identidade_nepos").getString("codigo");
                }
            } catch (JSONException e2) {
            }
            if (!neposCode.equalsIgnoreCase("")) {
                View paymentContainer = findViewById(R.id.informcoes_pagamento_estacionamento_container);
                if (paymentContainer != null) {
                    paymentContainer.setVisibility(View.VISIBLE);
                    if (this.paymentType == getResources().getInteger(R.integer.pagamento_nepos)) {
                        String maskedNumber;
                        Context context = getApplicationContext();
                        SharedPreferences clientePrefs2 = getApplicationContext().getSharedPreferences("cliente", 0);
                        JSONObject clienteJson2;
                        try {
                            clienteJson2 = new JSONObject(clientePrefs2.getString("cliente_objeto", ""));
                        } catch (JSONException e) {
                            clienteJson2 = new JSONObject();
                        }
                        neposCode = "";
                        try {
                            if (!(clienteJson2.isNull("identidade_nepos") || clienteJson2.getJSONObject("identidade_nepos").isNull("codigo") || clienteJson2.getJSONObject("identidade_nepos").getString("codigo").equalsIgnoreCase(""))) {
                                neposCode = clienteJson2.getJSONObject("identidade_nepos").getString("codigo");
                            }
                        } catch (JSONException e3) {
                        }
                        char[] hexDigits = CardUtils.HEX_DIGITS;
                        // Here the preferences file is keyed by the Nepos code alone; for example,
                        // code 123 reads CARTAONEPOS123, not a key built from the customer uuid
                        // and establishment as in the pagpark branch.
                        maskedNumber = context.getSharedPreferences("CARTAONEPOS" + neposCode, 0).getString("CARTAOMASCARADO", "");
                        if (!maskedNumber.equalsIgnoreCase("")) {
                            View cardContainer = findViewById(R.id.informacao_numero_cartao_container);
                            if (cardContainer != null) {
                                cardContainer.setVisibility(View.VISIBLE);
                                TextView cardInfo = (TextView) findViewById(R.id.informacao_numero_cartao_texto);
                                if (cardInfo != null) {
                                    cardInfo.setText(maskedNumber);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getLoyaltyCode must return a non-null value here, because equalsIgnoreCase is called on
        // it.
        if (this.hasLoyalty && !this.customer.getLoyaltyCode().equalsIgnoreCase("")) {
            this.loyaltyContainer.setVisibility(View.VISIBLE);
        }
        // Show the cells list only if at least one cell group is visible
        LinearLayout cells = (LinearLayout) findViewById(R.id.minha_conta_celulas);
        boolean visible = false;
        // Only children that are ViewGroups count, so a plain View child never makes the list
        // visible.
        for (int idx = 0; idx < cells.getChildCount(); idx++) {
            View v = cells.getChildAt(idx);
            if ((v instanceof ViewGroup) && v.getVisibility() == View.VISIBLE) {
                visible = true;
                break;
            }
        }
        if (visible) {
            cells.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logout asks for confirmation through MinhaContaDialogListener, with action 2 for yes and 1
     * for no. Password change uses request code 5 and account deletion uses 7, both handled in
     * onActivityResult. The terms screen is opened with the VERTERMO extra rather than the
     * aceitar_termo extra used after loading. Unknown items fall through to the base class.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bt_sair) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.deseja_sair));
            alert.setPositiveButton(getString(R.string.sim), new MinhaContaDialogListener(this, 2));
            alert.setNegativeButton(getString(R.string.nao), new MinhaContaDialogListener(this, 1));
            alert.create().show();
            return true;
        } else if (item.getItemId() == R.id.menu_bt_alterar_senha) {
            startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(TrocarSenhaContaActivity.class).getClass()), 5);
            return true;
        } else if (item.getItemId() == R.id.menu_bt_termos_de_uso) {
            Bundle bundle = new Bundle();
            bundle.putString("categoria", truncateText(getString(R.string.ga_conta_shopping)));
            AnalyticsHelper.logEvent(bundle, "exibir_termos");
            Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
            i.putExtra("VERTERMO", true);
            startActivity(i);
            return true;
        } else if (item.getItemId() != R.id.menu_bt_excluir_conta) {
            return super.onOptionsItemSelected(item);
        } else {
            startActivityForResult(new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(ExcluirContaActivity.class).getClass()), 7);
            return true;
        }
    }

    /**
     * Error code -401 is treated as an expired session. A failed LogoutRequest still logs out
     * locally, sets RESULT_OK and clears saved data, while any other request shows an alert that
     * cannot be dismissed without confirming. Code -1000, or any failure that is not a
     * ClienteRequest, only shows a Snackbar. Any other ClienteRequest error logs out and closes
     * with RESULT_OK.
     */
    @Override
    public final void conexaoRetornouComErro(ConnectionTask resultado) {
        dismissLoading();
        if (resultado.error.code == -401) {
            if (resultado instanceof LogoutRequest) {
                SessionManager.logout(this);
                setResult(Activity.RESULT_OK, new Intent());
                clearSavedData(this);
            } else {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setTitle(R.string.aviso);
                alerta.setMessage(R.string.erro_sessao_expirada);
                // The alert cannot be cancelled, so the user must confirm through the listener.
                alerta.setPositiveButton(android.R.string.ok, new MinhaContaDialogListener(this, 0));
                alerta.setCancelable(false);
                alerta.show();
            }
        } else if (!(resultado instanceof ClienteRequest) || resultado.error.code == -1000) {
            Snackbar.make(findViewById(R.id.minha_conta_layout), R.string.erro_conexao_conta, Snackbar.LENGTH_SHORT).show();
        } else {
            SessionManager.logout(this);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * When logout succeeds, it logs the analytics event, clears the session, refreshes the
     * drawable with whatever customer data SessionManager still returns, and closes with
     * RESULT_OK. A ClienteRequest result replaces customer and is saved before the terms check.
     */
    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask resultado) {
        if (resultado instanceof LogoutRequest) {
            dismissLoading();
            Bundle params = new Bundle();
            params.putString("sucesso", truncateText(getString(R.string.ga_sucesso_sim)));
            AnalyticsHelper.logEvent(params, "logout_concluido");
            SessionManager.logout(this);
            DrawableHelper.update(new ClienteFidelidade(SessionManager.getCustomerData(getBaseContext())), getBaseContext());
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (resultado instanceof ClienteRequest) {
            dismissLoading();
            ClienteFidelidade clienteFidelidade = (ClienteFidelidade) resultado.getResult();
            this.customer = clienteFidelidade;
            clienteFidelidade.save(this);
            if (SessionManager.isLoggedIn(this)) {
                SharedPreferences clientePrefs = getSharedPreferences("cliente", 0);
                JSONObject clienteJson;
                try {
                    clienteJson = new JSONObject(clientePrefs.getString("cliente_objeto", ""));
                } catch (JSONException e) {
                    clienteJson = new JSONObject();
                }
                // Reads termo_aceito from the cached cliente_objeto. A missing or unparsable value
                // counts as not accepted, which opens the terms screen with request code 6.
                boolean termoAceito = false;
                try {
                    termoAceito = clienteJson.getBoolean("termo_aceito");
                } catch (JSONException e2) {
                }
                if (!termoAceito) {
                    Intent i = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolveInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
                    i.putExtra("aceitar_termo", true);
                    startActivityForResult(i, 6);
                }
            }
        }
    }

    /**
     * Can be called repeatedly: it only dismisses a dialog that exists and is currently showing.
     */
    public final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }
}
