/*
 * Drives a parking payment through the external parking framework in one of two modes fixed at
 * construction: mode 0 uses the Integrador.abrirLinkc calls and any other value uses the
 * Integrador.abrirNepos calls. After the customer reload, onPaymentStart either opens the
 * statement directly or launches FrameworkEstacionamentoFragmentActivity for request 2000. That
 * host screen then calls onPaymentStarted to embed the framework in its fragment container. Every
 * callback and listener handed to the framework is a dynamic Proxy whose handler receives this
 * instance or its mode, so results, errors and analytics come back through those handlers.
 */
package app.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Proxy;

import app.model.ClienteFidelidade;
import app.model.Cupom2;
import br.com.ralratro.mbframeworkestacionamento.Callback;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoLinkcListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoNeposListener;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador;
import parking.ticket.AnalyticsListener;

import app.backnav.AlertDialogBuilder;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

/**
 * Payment handler of the framework's Linkc (mode 0) and NEPOS PagPark (mode 1) parkings. The
 * framework reports back through PaymentCallbackHandler (payment results, analytics) and
 * FrameworkCallbackHandler (errors opening it), which read mode and paymentConfirmed.
 */
public final class PaymentNeposHandler extends PaymentHandler {

    /**
     * Set once in the constructor; every branch below tests only mode == 0, so 1 or any other
     * value takes the second framework.
     */
    public final int mode;
    /**
     * Starts false; nothing in this class writes it.
     */
    public boolean paymentConfirmed;

    public PaymentNeposHandler(NavigationBaseActivity context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final boolean requiresConfirmation() {
        return true;
    }

    /**
     * Answer to podePagarTicketLinkc: a logged-in customer may pay (the session is returned);
     * null stops the payment.
     */
    public final String canPay(Context context) {
        return SessionManager.isLoggedIn(context) ? SessionManager.getSession(context) : null;
    }

    /**
     * The framework could not be opened: the same dialog as the WPS handler. OK finishes the
     * activity only when finishOnFail is set.
     */
    public final void showError(Activity activity, boolean finishOnFail) {
        // Skipped when the activity is already finishing, so no dialog is raised over an activity
        // that is going away.
        if (!activity.isFinishing()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.erro_abrir_framework);
            builder.setMessage(R.string.erro_abrir_framework_descricao);
            builder.setPositiveButton(android.R.string.ok, new FinishOnClickListener(mode, activity, finishOnFail));
            // Not cancelable, so back or an outside tap cannot dismiss it and the OK button is the
            // only way out.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * The customer was reloaded: the framework's host screen opens (request 2000), or, for the
     * statement (wasStatement), the framework's statement of this mode.
     */
    @Override
    public final void onPaymentStart(NavigationBaseActivity activity, boolean wasStatement, Cupom2 coupon) {
        // The statement path skips the host screen and opens the framework on the current
        // activity, with finishOnFail false.
        if (wasStatement) {
            openStatement(activity);
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), FrameworkEstacionamentoFragmentActivity.class);
        intent.putExtra("CupomEmitido", coupon);
        activity.startActivityForResult(intent, 2000);
        // After launching the host screen, an EstacionamentoActivity closes itself so it is
        // replaced rather than stacked under; other activities stay open, and the isFinishing
        // check avoids finishing twice.
        if (!activity.isFinishing() && activity instanceof EstacionamentoActivity) {
            activity.finish();
        }
    }

    /** The host screen asks for the framework: Linkc (mode 0) or NEPOS PagPark (mode 1). */
    @Override
    public final void onPaymentStarted(Activity activity, Cupom2 coupon, FragmentManager fragmentManager) {
        // The cast assumes the caller is a NavigationBaseActivity; any other Activity throws
        // ClassCastException here.
        NavigationBaseActivity host = (NavigationBaseActivity) activity;
        // Mode 0 reads the gateway URL, user, password, tracking id and garage name from string
        // resources and identifies the customer by the stored uuid; finishOnFail is true here,
        // unlike the statement path.
        if (mode == 0) {
            Integrador.abrirLinkc(host, new ClienteFidelidade(activity).getUuid(),
                    activity.getString(R.string.url_gateway_linkc), activity.getString(R.string.usuario_gateway_linkc),
                    activity.getString(R.string.senha_gateway_linkc), activity.getString(R.string.tracking_id_linkc),
                    activity.getString(R.string.nome_garagem_linkc), callback(activity, true), firebaseListener(),
                    analyticsListener(), (MBFrameworkEstacionamentoLinkcListener) listener(MBFrameworkEstacionamentoLinkcListener.class),
                    fragmentManager, R.id.framework_estacionamento_fragment_container);
        } else {
            // The other mode authenticates with the stored token (empty when none), the
            // establishment id and garagem(), plus the same uuid, and embeds into the same
            // fragment container.
            Integrador.abrirNepos(activity, neposToken(activity), activity.getString(R.string.url_gateway_nepos),
                    activity.getString(R.string.tracking_id_nepos), activity.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark),
                    new ClienteFidelidade(activity).getUuid(), garagem(activity),
                    callback(activity, true), firebaseListener(), analyticsListener(),
                    (MBFrameworkEstacionamentoNeposListener) listener(MBFrameworkEstacionamentoNeposListener.class),
                    fragmentManager, R.id.framework_estacionamento_fragment_container);
        }
    }

    /**
     * Takes the same arguments as onPaymentStarted minus the FragmentManager and container id, and
     * passes finishOnFail false so a failure leaves the current screen open.
     */
    private void openStatement(NavigationBaseActivity activity) {
        if (mode == 0) {
            Integrador.abrirExtratoLinkc(activity, new ClienteFidelidade(activity).getUuid(),
                    activity.getString(R.string.url_gateway_linkc), activity.getString(R.string.usuario_gateway_linkc),
                    activity.getString(R.string.senha_gateway_linkc), activity.getString(R.string.tracking_id_linkc),
                    activity.getString(R.string.nome_garagem_linkc), callback(activity, false), firebaseListener(),
                    analyticsListener(), (MBFrameworkEstacionamentoLinkcListener) listener(MBFrameworkEstacionamentoLinkcListener.class));
        } else {
            Integrador.abrirExtratoNepos(activity, neposToken(activity), activity.getString(R.string.url_gateway_nepos),
                    activity.getString(R.string.tracking_id_nepos), activity.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark),
                    new ClienteFidelidade(activity).getUuid(), garagem(activity),
                    callback(activity, false), firebaseListener(), analyticsListener(),
                    (MBFrameworkEstacionamentoNeposListener) listener(MBFrameworkEstacionamentoNeposListener.class));
        }
    }

    /**
     * The garage the framework keeps the card and receipts under: the aggregator's id where one is
     * set, else the establishment's, as My account reads and deletes the saved card.
     */
    private static String garagem(Context context) {
        String agregador = context.getString(R.string.id_agregador_estabelecimento_estacionamento_nepos_pagpark);
        return agregador.isEmpty() ? context.getString(R.string.id_estabelecimento_estacionamento_nepos_pagpark) : agregador;
    }

    /**
     * A null token is replaced by "" before it reaches the framework.
     */
    private static String neposToken(Context context) {
        String token = new ClienteFidelidade(context).getNeposToken();
        return token == null ? "" : token;
    }

    /**
     * Each call builds a new proxy; every Callback method goes to FrameworkCallbackHandler with
     * mode, the activity, this handler and finishOnFail.
     */
    private Callback callback(Activity activity, boolean finishOnFail) {
        return (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class[]{Callback.class},
                new FrameworkCallbackHandler(mode, activity, this, finishOnFail));
    }

    /**
     * Framework events go to PaymentCallbackHandler kind 1, which shares this handler.
     */
    private MBFrameworkEstacionamentoFirebaseListener firebaseListener() {
        return (MBFrameworkEstacionamentoFirebaseListener) Proxy.newProxyInstance(MBFrameworkEstacionamentoFirebaseListener.class.getClassLoader(),
                new Class[]{MBFrameworkEstacionamentoFirebaseListener.class}, new PaymentCallbackHandler(1, this));
    }

    /**
     * AnalyticsLogHandler receives only mode, not this handler.
     */
    private AnalyticsListener analyticsListener() {
        return (AnalyticsListener) Proxy.newProxyInstance(AnalyticsListener.class.getClassLoader(),
                new Class[]{AnalyticsListener.class}, new AnalyticsLogHandler(mode));
    }

    /**
     * Serves both framework listener interfaces: the proxy implements whichever type is passed,
     * every call goes to PaymentCallbackHandler kind 0 with this handler, and callers cast the
     * result to that type.
     */
    private Object listener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new PaymentCallbackHandler(0, this));
    }
}
