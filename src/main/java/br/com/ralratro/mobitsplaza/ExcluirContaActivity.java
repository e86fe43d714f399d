/*
 * Shows a description of what is removed with the account and asks for confirmation before the
 * removal request, built from feature flags and a manifest meta-data value. After the request
 * finishes, the ConexaoListener callbacks dismiss progressDialog and send an analytics event. On
 * success they also close the session and finish with RESULT_OK; on error they show a blocking
 * alert. onDestroy tears down the shared progressDialog and conexao fields, dismissing a visible
 * dialog and cancelling a pending connection.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import analytics.TrackingHelper;
import app.backnav.AlertDialogBuilder;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.TextViewCustomFont;

import session.SessionManager;

import conexoes.ConexaoListener;
import conexoes.ConexaoResultado;
import conexoes.ExcluirContaConexao;

public class ExcluirContaActivity extends NavigationBaseActivity implements ConexaoListener {

    public static final int CODIGO_PADRAO = 0;

    public ProgressDialog progressDialog;
    public ExcluirContaConexao conexao;
    public Resources resources;

    /**
     * Public with a View parameter so a layout onClick attribute can call it. One listener type
     * serves both buttons, built with 0 for OK and 1 for cancel.
     */
    public void onClickConfirmarExclusao(View view) {

        AlertDialogBuilder alerta = new AlertDialogBuilder(this);
        alerta.setMessage(getString(R.string.texto_caixa_alerta));
        alerta.setTitle(getString(R.string.titulo_caixa_alerta));
        alerta.setPositiveButton("OK", new ExcluirContaClickListener(this, 0));
        alerta.setNegativeButton(getText(R.string.cancelar), new ExcluirContaClickListener(this, 1));
        alerta.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excluir_conta);

        resources = getResources();

        boolean isCouponEnabled = RalratroPlazaApplication.isCouponEnabled();
        String cupons = "";
        // The coupon paragraph appears when coupons are enabled, or when a loyalty program exists
        // and coupons are enabled for it. Otherwise cupons stays empty, so that placeholder in the
        // description renders as nothing.
        if (isCouponEnabled || (RalratroPlazaApplication.hasLoyaltyProgram() && RalratroPlazaApplication.isCouponLoyaltyEnabled())) {
            cupons = getString(R.string.excluir_conta_descricao_cupom);
        }
        String programaFidelidade = "";
        boolean possuiFidelidade = false;
        try {
            // Reads the boolean POSSUI_FIDELIDADE from the manifest meta-data. A missing bundle or
            // key leaves it false. If the package lookup fails, the error is logged and the text
            // is built without the loyalty paragraph.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) possuiFidelidade = bundle.getBoolean("POSSUI_FIDELIDADE");
            if (possuiFidelidade) {
                programaFidelidade = getString(R.string.excluir_conta_descricao_fidelidade, getString(R.string.nome_programa));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ExcluirContaActivity", "getMetadata: ", e);
        }

        TextViewCustomFont descricao = (TextViewCustomFont) findViewById(R.id.excluir_conta_descricao);
        // The description takes three format arguments: the full shopping name, the coupon
        // paragraph and the loyalty paragraph. Either paragraph may be an empty string.
        descricao.setText(getString(R.string.excluir_conta_descricao, getString(R.string.nome_extenso_shopping), cupons, programaFidelidade));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // resources is assigned in onCreate, which the lifecycle always runs before onResume.
        String ga_tela = resources.getString(R.string.ga_excluir_conta);
        TrackingHelper.registrarTela(this, ga_tela);
    }

    @Override
    public final void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving a dialog window attached to a destroyed
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (conexao != null) {
            conexao.cancelar();
        }
        super.onDestroy();
    }

    @Override
    public final void conexaoRetornouComSucesso(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        enviarAnalyticsExclusao(true);
        SessionManager.encerrarSessao(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void conexaoRetornouComErro(ConexaoResultado resultado) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The failure is recorded before the alert, whatever the error code.
        enviarAnalyticsExclusao(false);
        // -401 indica sessão expirada
        boolean isErroSessao = resultado.erro.codigo == -401;
        AlertDialogBuilder alertaErro = new AlertDialogBuilder(this);
        alertaErro.setTitle(R.string.aviso);
        alertaErro.setMessage(resultado.erro.getMensagem());
        // The session flag lets the shared dialog listener react differently to an expired
        // session. Because the alert is not cancelable, the user must press OK to reach that
        // listener.
        alertaErro.setPositiveButton(android.R.string.ok, new ErroDialogListener(this, isErroSessao, 0));
        alertaErro.setCancelable(false);
        alertaErro.show();
    }

    /**
     * Logs one event with the account category and a yes or no label chosen by sucesso. Both
     * values pass through truncateText before they go into the Bundle sent to the inherited
     * analytics logger.
     */
    public final void enviarAnalyticsExclusao(boolean sucesso) {
        String categoria = getString(R.string.ga_conta_shopping);
        String resultadoSucesso = getString(sucesso ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao);
        Bundle analyticsPayload = new Bundle();
        analyticsPayload.putString("categoria", truncateText(categoria));
        analyticsPayload.putString("sucesso", truncateText(resultadoSucesso));
        analytics.logEvent("consultar_item_concluido", analyticsPayload);
    }
}
