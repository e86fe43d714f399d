/*
 * Runs parking payment through an external WPS parking framework that is reached by reflection.
 * The constructor reads configuration from resources once, while the client uuid and a saved
 * transaction are re-read from SharedPreferences at several points into the mutable fields.
 * onPaymentStart either launches the framework activity or opens the WPS statement.
 * onPaymentStarted then opens a new payment, or resumes a pending Pix transaction from the saved
 * fields. Framework callbacks come back through dynamic proxies built around this handler, and
 * clearPendingTransaction resets the stored pending flag.
 */
package app.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.backnav.AlertDialogBuilder;
import app.backnav.ParkingHostContext;
import app.model.Cupom2;
import app.model.ParkingConfigCache;
import util.DateFormatter;
import br.com.ralratro.mbframeworkestacionamento.Callback;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.CupomActivity;
import br.com.ralratro.mobitsplaza.EstacionamentoActivity;
import br.com.ralratro.mobitsplaza.FrameworkEstacionamentoFragmentActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.NavigationBaseActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import parking.ticket.AnalyticsListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParkingWpsHandler extends PaymentHandler {

    /**
     * Configuration read once from resources in the constructor; aggregatorId is always set to "".
     */
    public final Integer establishmentIdWps;
    public final String baseUrl;
    public final String apiKey;
    public final String parkmonitId;
    public final String shoppingNickname;
    public final String aggregatorId;
    public final Integer establishmentApiKeyId;
    public final boolean cardPaymentEnabled;
    public final boolean pixPaymentEnabled;

    /**
     * Mutable state: uuid is re-read on each onPaymentStart, wpsEnabled is reset on each start,
     * and the transaction fields below are overwritten by every loadSavedTransaction call.
     */
    public String uuid;
    public boolean wpsEnabled;
    public String transactionId;
    public String pixQrCode;
    public boolean pixPaymentPending;
    public int promotionId;
    public int discountValue;
    public int paymentValue;
    public String couponId;
    public String couponName;
    public String ticketNumber;
    /**
     * Epoch milliseconds from the saved transaction, 0 when none is stored; entryDate and exitDate
     * are built from these values.
     */
    public Long entryTimestamp = 0L;
    public Long exitTimestamp = 0L;
    public Date entryDate;
    public Date exitDate;
    /**
     * Reset to false on each framework launch in onPaymentStart and returned by isDeferred.
     */
    public boolean couponHandled = false;

    public ParkingWpsHandler(NavigationBaseActivity activity) {
        super(activity);
        Resources res = activity.getResources();
        establishmentIdWps = res.getInteger(R.integer.id_estabelecimento_estacionamento_wps);
        baseUrl = activity.getString(R.string.base_url_estacionamento);
        apiKey = activity.getString(R.string.estacionamento_api_key);
        parkmonitId = activity.getString(R.string.id_parkmonit);
        SharedPreferences clientPrefs = activity.getSharedPreferences("cliente", 0);
        JSONObject clientJson;
        // A missing or unparsable client object becomes an empty object, leaving savedUuid as "".
        try {
            clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clientJson = new JSONObject();
        }
        String savedUuid = "";
        try {
            savedUuid = clientJson.getString("uuid");
        } catch (JSONException e) {
            // no uuid stored for the client
        }
        uuid = savedUuid;
        shoppingNickname = activity.getString(R.string.apelido_shopping);
        establishmentApiKeyId = res.getInteger(R.integer.id_estabelecimento_estacionamento_wps_apikey);
        aggregatorId = "";
        cardPaymentEnabled = res.getBoolean(R.bool.meio_pagamento_estacionamento_cartao);
        pixPaymentEnabled = res.getBoolean(R.bool.meio_pagamento_estacionamento_pix);
        // Fills the transaction fields, so they hold saved values from construction onward.
        loadSavedTransaction();
    }

    @Override
    public final boolean requiresConfirmation() {
        return true;
    }

    @Override
    public final void startPaymentWithResult(NavigationBaseActivity activity) {
        // Creates the shared config cache on first use, then reads the WPS flag fresh before
        // handing off to the superclass flow.
        if (ParkingConfigCache.instance == null) ParkingConfigCache.instance = new ParkingConfigCache(activity);
        wpsEnabled = ParkingConfigCache.instance.isWpsEnabled();
        super.startPaymentWithResult(activity);
    }

    @Override
    public final void startPayment(NavigationBaseActivity activity) {
        if (ParkingConfigCache.instance == null) ParkingConfigCache.instance = new ParkingConfigCache(activity);
        wpsEnabled = ParkingConfigCache.instance.isWpsEnabled();
        super.startPayment(activity);
    }

    @Override
    public final void startCouponPayment(CupomActivity activity, Cupom2 coupon) {
        // Coupon payments always run with WPS disabled and go straight to runPaymentRequest
        // instead of the superclass start methods.
        wpsEnabled = false;
        runPaymentRequest(activity, false, coupon);
    }

    @Override
    public final void onPaymentStart(NavigationBaseActivity activity, boolean isFrameworkPending, Cupom2 coupon) {
        // The uuid is re-read on each start, so it follows whatever client is stored now rather
        // than the one seen at construction.
        String savedUuid = "";
        SharedPreferences clientPrefs = activity.getSharedPreferences("cliente", 0);
        JSONObject clientJson;
        try {
            clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clientJson = new JSONObject();
        }
        try {
            savedUuid = clientJson.getString("uuid");
        } catch (JSONException e) {
            // no uuid stored for the client
        }
        uuid = savedUuid;
        try {
            // When isFrameworkPending is false the framework activity is launched; when it is true
            // the WPS statement is opened instead.
            if (!isFrameworkPending) {
                loadSavedTransaction();
                // A pending Pix transaction blocks starting a coupon payment: with the saved
                // transacao_pendente_status true and a coupon given, only this non-cancelable
                // dialog is shown, and the return skips the launch.
                if (pixPaymentPending && coupon != null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.setTitle(R.string.erro_abrir_framework_pendente_com_cupom);
                    builder.setMessage(R.string.erro_abrir_framework_pendente_com_cupom_descricao);
                    builder.setPositiveButton(android.R.string.ok, new PaymentDialogListener(this, activity, coupon));
                    builder.setCancelable(false);
                    builder.show();
                    return;
                }
                couponHandled = false;
                Intent intent = new Intent(activity.getApplicationContext(),
                        RalratroPlazaApplication.apiClient.createInstance(FrameworkEstacionamentoFragmentActivity.class).getClass());
                // The coupon extra is null when no coupon was given.
                intent.putExtra("CupomEmitido", coupon);
                // Reloaded again so the pending-Pix extra reflects the preferences as they are
                // just before launch.
                loadSavedTransaction();
                intent.putExtra("PagamentoPixPendente", pixPaymentPending);
                activity.startActivityForResult(intent, 2000);
                // When started from EstacionamentoActivity, that screen is closed after the
                // framework is launched unless it is already finishing; other activities stay
                // open.
                if (!activity.isFinishing() && activity instanceof EstacionamentoActivity) {
                    activity.finish();
                }
            } else {
                openWpsStatement(activity, baseUrl, apiKey,
                        establishmentApiKeyId, parkmonitId, shoppingNickname,
                        establishmentIdWps, uuid);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException in the block, including from the statement branch, ends in this
            // invalid-coupon error dialog.
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.erro);
            builder.setMessage(R.string.erro_cupom_invalido);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public final void onPaymentStarted(Activity activity, Cupom2 coupon, FragmentManager fragmentManager) {
        Bundle frameworkBundle = new Bundle();
        frameworkBundle.putString("categoria", context.getString(R.string.ga_estacionamento));
        frameworkBundle.putString("aplicativo", "framework estacionamento");
        frameworkBundle.putString("item", context.getString(R.string.ga_cupom));
        // couponId is logged before the reload on the next line, so it carries the value from the
        // previous loadSavedTransaction call.
        frameworkBundle.putString("id_cupom", couponId);
        loadSavedTransaction();
        frameworkBundle.putString("transacao_pix_pendente",
                context.getString(pixPaymentPending ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao));
        context.analytics.logEvent("abrir_aplicativo", frameworkBundle);
        loadSavedTransaction();
        // With no pending Pix a new payment is opened through abrirWps; otherwise the saved
        // transaction is resumed.
        if (!pixPaymentPending) {
            // Field values are copied into locals at call time and passed to the framework as they
            // stand now.
            String baseUrl = this.baseUrl;
            String apiKey = ParkingWpsHandler.this.apiKey;
            boolean wpsEnabled = ParkingWpsHandler.this.wpsEnabled;
            Integer apiKeyId = establishmentApiKeyId;
            String parkmonitId = ParkingWpsHandler.this.parkmonitId;
            String shopping = shoppingNickname;
            Integer idWps = establishmentIdWps;
            String aggregator = aggregatorId;
            String savedUuid = uuid;
            Integer layoutId = R.id.framework_estacionamento_fragment_container;
            boolean cardPayment = cardPaymentEnabled;
            boolean pixPayment = pixPaymentEnabled;
            try {
                // the integrator is reached by reflection
                Class<?> integrador = Class.forName("br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador");
                Object dialogCallback = createCallbackProxy(activity, true);
                Object firebaseListener = createFirebaseListenerProxy();
                Object analyticsListener = createTransactionListenerProxy();
                Object wpsListener = createWpsListenerProxy();
                Object couponObj = buildCouponObject(coupon);
                // getMethod matches these exact parameter types in this order, and the invoke
                // arguments must line up one-to-one. boolean.class is the primitive, so the boxed
                // booleans passed are unboxed by invoke. Integer.class requires the boxed type.
                // The activity must implement ParkingHostContext at runtime, or invoke throws
                // IllegalArgumentException, which is not among the caught types.
                Class<?>[] abrirWpsParams = {
                        app.backnav.ParkingHostContext.class,
                        String.class, String.class, Integer.class,
                        String.class, String.class, Integer.class, String.class,
                        boolean.class, String.class,
                        MBCupomEstacionamentoWPS.class,
                        boolean.class, boolean.class,
                        FragmentManager.class, Integer.class,
                        br.com.ralratro.mbframeworkestacionamento.Callback.class,
                        br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener.class,
                        AnalyticsListener.class,
                        br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener.class
                };
                Method abrirWps = integrador.getMethod("abrirWps", abrirWpsParams);
                abrirWps.invoke(integrador, activity, baseUrl, apiKey,
                        apiKeyId, parkmonitId, shopping,
                        idWps, savedUuid, wpsEnabled, aggregator, couponObj,
                        cardPayment, pixPayment, fragmentManager, layoutId,
                        dialogCallback, firebaseListener, analyticsListener, wpsListener);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                // Reflection failures are only printed, and nothing is shown to the user here.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                // InstantiationException can only come from buildCouponObject creating the coupon
                // object.
                e.printStackTrace();
            }
        } else {
            // Resumes the pending Pix transaction by passing the saved transaction fields; the int
            // fields are autoboxed to the Integer parameters.
            startWpsTransaction(activity, baseUrl, apiKey,
                    establishmentApiKeyId, parkmonitId, shoppingNickname,
                    establishmentIdWps, aggregatorId, transactionId, pixQrCode,
                    exitDate, entryDate, promotionId, couponId, couponName,
                    paymentValue, discountValue, ticketNumber, uuid,
                    wpsEnabled,
                    cardPaymentEnabled, pixPaymentEnabled,
                    fragmentManager, R.id.framework_estacionamento_fragment_container);
        }
    }

    @Override
    public final boolean isDeferred() {
        // Reports whether the coupon was marked handled since the last framework launch.
        return couponHandled;
    }

    /**
     * paymentFlow is true for the payment paths and false for the statement; the handler receives
     * this instance, so callbacks can reach its state.
     */
    public final Object createCallbackProxy(Activity activity, boolean paymentFlow) {
        return Proxy.newProxyInstance(
                Callback.class.getClassLoader(),
                new Class[]{Callback.class},
                new FrameworkCallbackHandler(2, activity, this, paymentFlow)
        );
    }

    /**
     * The Firebase and WPS listener proxies both route to WpsListenerHandler with this instance,
     * built here with 0 and for the WPS listener with 1.
     */
    public final Object createFirebaseListenerProxy() {
        return Proxy.newProxyInstance(
                br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener.class.getClassLoader(),
                new Class[]{br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener.class},
                new WpsListenerHandler(this, 0)
        );
    }

    public final Object createWpsListenerProxy() {
        return Proxy.newProxyInstance(
                br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener.class.getClassLoader(),
                new Class[]{br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener.class},
                new WpsListenerHandler(this, 1)
        );
    }

    /**
     * Static helper that logs eventType with the parking category, a yes or no success string, the
     * ticket and the coupon id.
     */
    public static void trackCouponEvent(ParkingWpsHandler handler, String eventType, boolean success, String ticketNumber, String couponId) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", handler.context.getString(R.string.ga_estacionamento));
        bundle.putString("sucesso", handler.context.getString(success ? R.string.ga_sucesso_sim : R.string.ga_sucesso_nao));
        bundle.putString("ticket", ticketNumber);
        bundle.putString("id_cupom", couponId);
        handler.context.analytics.logEvent(eventType, bundle);
    }

    public final Object createTransactionListenerProxy() {
        return Proxy.newProxyInstance(
                AnalyticsListener.class.getClassLoader(),
                new Class[]{AnalyticsListener.class},
                new AnalyticsLogHandler(2)
        );
    }

    public final Object buildCouponObject(Cupom2 coupon) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // With no coupon, null is passed to the framework as the coupon argument.
        if (coupon == null) return null;
        // newInstance needs an accessible no-argument constructor; otherwise it throws the
        // declared InstantiationException or IllegalAccessException.
        MBCupomEstacionamentoWPS dto = MBCupomEstacionamentoWPS.class.newInstance();
        MBCupomEstacionamentoWPS.class.getMethod("setIdCupom", String.class).invoke(dto, String.valueOf(coupon.id));
        // The end date is the coupon's issue date formatted with the pattern from
        // formato_data_cupom_emitido.
        MBCupomEstacionamentoWPS.class.getMethod("setDataFim", String.class)
                .invoke(dto, DateFormatter.format(coupon.dataEmitido, context.getString(R.string.formato_data_cupom_emitido)));
        // Title, description, WPS discount id and image are set only when the coupon has a
        // promotion; otherwise the object keeps its defaults for them.
        if (coupon.promocao != null) {
            MBCupomEstacionamentoWPS.class.getMethod("setTitulo", String.class).invoke(dto, coupon.promocao.titulo);
            MBCupomEstacionamentoWPS.class.getMethod("setDescricao", String.class).invoke(dto, coupon.promocao.descricao);
            // parseInt throws NumberFormatException for a null or non-numeric id; it is unchecked
            // and not caught by the callers in this class.
            MBCupomEstacionamentoWPS.class.getMethod("setIdDescontoWps", int.class).invoke(dto, Integer.parseInt(coupon.promocao.idDescontoWps));
            // The image URL is the application base URL followed directly by the promotion's path,
            // with no separator added.
            MBCupomEstacionamentoWPS.class.getMethod("setUrlImagem", String.class)
                    .invoke(dto, RalratroPlazaApplication.getBaseUrl() + coupon.promocao.urlImagem);
        }
        return dto;
    }

    /**
     * Opens the framework on an existing transaction through the integrator's
     * iniciarWPSParaExibirTransacao method. FragmentManager and layoutId come last here, unlike in
     * abrirWps, where they sit before the callbacks.
     */
    public final void startWpsTransaction(Activity activity, String baseUrl, String apiKey, Integer apiKeyId, String parkmonitId, String shoppingNickname, Integer establishmentIdWps, String aggregatorId, String transactionId, String pixQrCode, Date exitDate, Date entryDate, Integer promotionId, String couponId, String couponName, Integer paymentValue, Integer discountValue, String ticketNumber, String uuid, boolean wpsEnabled, boolean cardPaymentEnabled, boolean pixPaymentEnabled, FragmentManager fragmentManager, Integer layoutId) {
        try {
            // A missing integrator class or a signature mismatch is caught below and only printed.
            Class<?> integrador = Class.forName("br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador");
            Object dialogCallback = createCallbackProxy(activity, true);
            Object firebaseListener = createFirebaseListenerProxy();
            Object analyticsListener = createTransactionListenerProxy();
            Object wpsListener = createWpsListenerProxy();
            Class<?>[] abrirWpsParams = {
                    app.backnav.ParkingHostContext.class,
                    String.class, String.class, Integer.class, String.class, String.class, Integer.class, String.class,
                    String.class, String.class, Date.class, Date.class, Integer.class, String.class, String.class,
                    Integer.class, Integer.class, String.class, String.class, boolean.class, boolean.class, boolean.class,
                    br.com.ralratro.mbframeworkestacionamento.Callback.class,
                    br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener.class,
                    AnalyticsListener.class,
                    br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener.class,
                    FragmentManager.class, Integer.class
            };
            Method abrirWps = integrador.getMethod("iniciarWPSParaExibirTransacao", abrirWpsParams);
            abrirWps.invoke(integrador, activity, baseUrl, apiKey, apiKeyId, parkmonitId,
                    shoppingNickname, establishmentIdWps, aggregatorId, transactionId, pixQrCode, exitDate, entryDate, promotionId,
                    couponId, couponName, paymentValue, discountValue, ticketNumber, uuid, wpsEnabled, cardPaymentEnabled,
                    pixPaymentEnabled, dialogCallback, firebaseListener, analyticsListener, wpsListener, fragmentManager, layoutId);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the WPS statement for the client uuid through the integrator's abrirExtratoWps method.
     * The callback proxy is built with paymentFlow false. The int establishment id is autoboxed to
     * match the Integer parameter.
     */
    public final void openWpsStatement(ParkingHostContext activity, String baseUrl, String apiKey, Integer apiKeyId, String parkmonitId, String shoppingNickname, int establishmentIdWps, String uuid) {
        try {
            Class<?> integrador = Class.forName("br.com.ralratro.mobitsplaza.integradorestacionamento.Integrador");
            Object dialogCallback = createCallbackProxy(activity, false);
            Object firebaseListener = createFirebaseListenerProxy();
            Object analyticsListener = createTransactionListenerProxy();
            Object wpsListener = createWpsListenerProxy();
            Method abrirExtrato = integrador.getMethod("abrirExtratoWps",
                    app.backnav.ParkingHostContext.class, String.class, String.class, Integer.class,
                    String.class, String.class, Integer.class, String.class,
                    br.com.ralratro.mbframeworkestacionamento.Callback.class,
                    br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener.class,
                    AnalyticsListener.class,
                    br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener.class);
            abrirExtrato.invoke(integrador, activity, baseUrl, apiKey,
                    apiKeyId, parkmonitId, shoppingNickname, establishmentIdWps,
                    uuid, dialogCallback, firebaseListener, analyticsListener, wpsListener);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the saved transaction of the current client into the fields. It re-reads the uuid
     * from preferences instead of using the uuid field.
     */
    public final void loadSavedTransaction() {
        SharedPreferences clientPrefs = context.getSharedPreferences("cliente", 0);
        JSONObject clientJson;
        try {
            clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clientJson = new JSONObject();
        }
        String savedUuid = "";
        try {
            savedUuid = clientJson.getString("uuid");
        } catch (JSONException e) {
            // no uuid stored for the client
        }
        // The file name is "transacao_salva" + uuid + WPS establishment id: uuid "abc" and id 7
        // give "transacao_salvaabc7", and with no uuid it is "transacao_salva7".
        SharedPreferences transactions = context.getSharedPreferences("transacao_salva" + savedUuid + establishmentIdWps, 0);
        // Missing keys fall back to "", 0 or false, so with no saved transaction every string is
        // empty and both dates are the epoch start.
        ticketNumber = transactions.getString("numeroTicket", "");
        transactionId = transactions.getString("idTransacao", "");
        pixQrCode = transactions.getString("qrCodePix", "");
        promotionId = transactions.getInt("idPromocao", 0);
        paymentValue = transactions.getInt("valorPagamento", 0);
        discountValue = transactions.getInt("valorDesconto", 0);
        couponName = transactions.getString("nomeCupomOuPromo", "");
        couponId = transactions.getString("idCupom", "");
        entryTimestamp = transactions.getLong("dataHoraEntrada", 0L);
        exitTimestamp = transactions.getLong("dataHoraSaida", 0L);
        entryDate = new Date(entryTimestamp);
        exitDate = new Date(exitTimestamp);
        pixPaymentPending = transactions.getBoolean("transacao_pendente_status", false);
    }

    /**
     * Resets only the pending-Pix flag; ticket, amounts and the other saved keys stay in the file.
     */
    public final void clearPendingTransaction() {
        String savedUuid = "";
        SharedPreferences clientPrefs = context.getSharedPreferences("cliente", 0);
        JSONObject clientJson;
        try {
            clientJson = new JSONObject(clientPrefs.getString("cliente_objeto", ""));
        } catch (JSONException e) {
            clientJson = new JSONObject();
        }
        try {
            savedUuid = clientJson.getString("uuid");
        } catch (JSONException e) {
            // no uuid stored for the client
        }
        SharedPreferences transactions = context.getSharedPreferences("transacao_salva" + savedUuid + establishmentIdWps, 0);
        SharedPreferences.Editor editor = transactions.edit();
        editor.putBoolean("transacao_pendente_status", false);
        // The field is updated as well, so this instance agrees with the preferences without
        // reloading. apply updates the in-memory preferences at once, so a later
        // loadSavedTransaction in this process reads false.
        pixPaymentPending = false;
        editor.apply();
    }
}
