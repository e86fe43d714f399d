/*
 * Turns a geofence event from GeofenceBroadcastReceiver into a server request and then a
 * notification. doWork reads the packed error flag, error code and transition, re-registers
 * geofences on error code 1000, and on transition 1 logs an analytics event and starts a
 * ConexaoRequest with this worker as the listener. conexaoRetornouComSucesso picks a target from
 * the returned ItemDetail's code, builds a back stack of activity intents ending at that target,
 * and posts it either directly or through NotificacaoComImagem, which calls showNotification.
 * doWork must run first, because it sets the context field that every callback reads. The static
 * requestCodeCounter, shared by all instances, serves as both request code and notification id.
 */
package br.com.ralratro.mobitsplaza.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import analytics.AnalyticsTracker;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.ListarCuponsActivity;
import br.com.ralratro.mobitsplaza.ListarEventosActivity;
import br.com.ralratro.mobitsplaza.ListarLojasActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAlimentacaoAreaExpansaoActivity;
import br.com.ralratro.mobitsplaza.ListarLojasAreaExpansaoActivity;
import br.com.ralratro.mobitsplaza.ListarPromocoesActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.SplashActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import conexoes.ConexaoListener;
import conexao.ConexaoRequest;
import conexoes.ConexaoResultado;

import app.backnav.GeofenceHelper;

import java.util.ArrayList;

import app.model.Cupom;
import app.model.Evento;
import app.model.ItemDetail;
import app.model.Loja;
import app.model.Promocao;

import org.json.JSONException;
import org.json.JSONObject;


import app.work.model.ActivityRouter;


import session.SessionManager;

import app.shopping.menu.IntentHelper;

public class GeofenceWorker extends Worker implements ConexaoListener {
    /**
     * Shared by every worker in the process and starting at 0 in each process. Each built
     * notification increments it and uses the new value both as its PendingIntent request code and
     * as its notification id, so a new notification does not take over an older one's tap target.
     * It must be incremented before posting, because showNotification reads the current value
     * rather than advancing it.
     */
    public static int requestCodeCounter = 0;
    /**
     * Raw list of NotificationChannel objects, filled in conexaoRetornouComSucesso and passed to
     * createNotificationChannels before each post. It stays null until a successful response
     * arrives.
     */
    public ArrayList channels;

    /**
     * Set from RalratroPlazaApplication.appContext at the start of doWork. The callbacks and
     * notification helpers all read it, so they need doWork to have run first.
     */
    public Context context;

    /**
     * Returns null for a null or empty path and the value unchanged when it starts with http,
     * which covers https too. Any other value gets the application base URL prepended, so a path
     * /img/a.png becomes the base URL followed by /img/a.png.
     */
    public static String buildAbsoluteUrl(String str) {
        return (str == null || str.isEmpty()) ? null : (str.startsWith("http") ? str : RalratroPlazaApplication.getBaseUrl().concat(str));
    }

    public GeofenceWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Only records an analytics event under the proximity category; no notification is posted when
     * the request fails.
     */
    @Override
    public final void conexaoRetornouComErro(ConexaoResultado conexaoResultado) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
        FirebaseAnalytics.getInstance(this.context).logEvent("aproximacao_shopping_concluido", bundle);
    }

    /**
     * Posts nothing when the result is null. An item whose detail passes
     * IntentHelper.isNewerVersion opens its subtitle as a URI above a splash screen. Otherwise the
     * code, compared ignoring case, chooses a store, promotion, coupon or event screen, and a null
     * code opens the highlights screen. A code other than those four posts nothing.
     */
    @Override
    public final void conexaoRetornouComSucesso(ConexaoResultado conexaoResultado) {
        ItemDetail itemDetail = (ItemDetail) conexaoResultado.getResultado();
        if (itemDetail == null) {
            return;
        }
        // The channel list is rebuilt on every success and registered again before posting, since
        // showNotification and the null-code branch both read it from this field.
        this.channels = new ArrayList<>();
        String channelId = this.context.getString(R.string.id_channel_geral);
        String channelLabel = this.context.getString(R.string.label_channel_geral);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelLabel, 3);
        this.channels.add(notificationChannel);
        PendingIntent pendingIntent;
        // Update path: the stack is SplashActivity carrying the note text, then a VIEW intent for
        // the subtitle URI. Backing out of whatever handles the URI therefore lands on the splash
        // screen.
        if (IntentHelper.isNewerVersion(itemDetail.detail)) {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(itemDetail.subtitle));
            Context workerContext = this.context;
            Context applicationContext = getApplicationContext();
            ArrayList updateStack = new ArrayList();
            Intent splashIntent = new Intent(applicationContext, SplashActivity.class);
            splashIntent.putExtra("veioDePush", true);
            splashIntent.putExtra("textoNotificacao", itemDetail.note);
            updateStack.add(splashIntent);
            updateStack.add(viewIntent);
            // Incrementing first gives this notification a fresh request code, and
            // showNotification then reads the same counter value as its id.
            int requestCode = requestCodeCounter + 1;
            requestCodeCounter = requestCode;
            if (updateStack.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] updateIntents = (Intent[]) updateStack.toArray(new Intent[0]);
            // Only the root intent is copied and given the flags; the later intents are opened on
            // top of it in the order they were added.
            updateIntents[0] = new Intent(updateIntents[0]).addFlags(268484608);
            pendingIntent = PendingIntent.getActivities(workerContext, requestCode, updateIntents, 201326592, null);
            // Update notifications use the note as their text, not the label, and have no image.
            showNotification(pendingIntent, itemDetail.note, null, this.context.getString(R.string.id_channel_geral));
            return;
        }
        if (itemDetail.code != null) {
            Intent intent;
            // Store path: data must be a Loja here, or the cast throws. Two ver_item events are
            // logged, the first named from the item label and the second from the store name.
            if (itemDetail.code.equalsIgnoreCase("loja")) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
                bundle.putString("item_nome", AnalyticsTracker.normalize(itemDetail.label));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", bundle);
                Loja loja = (Loja) itemDetail.data;
                Bundle lojaBundle = new Bundle();
                lojaBundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
                lojaBundle.putString("item_nome", AnalyticsTracker.normalize(loja.name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", lojaBundle);
                // The activity class is the runtime class of the object apiClient returns for
                // LojaActivity. Every screen in the stacks below is looked up the same way.
                Class<?> lojaActivityClass = RalratroPlazaApplication.apiClient.getViewModel(LojaActivity.class).getClass();
                Intent lojaIntent = new Intent(getApplicationContext(), lojaActivityClass);
                lojaIntent.putExtra("loja", loja);
                lojaIntent.putExtra("area", loja.area);
                Context lojaContext = this.context;
                // Back stack for the store: highlights, then a store list chosen from the store's
                // food flag and area, then the store itself.
                ArrayList lojaStack = new ArrayList();
                Intent destaquesIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(DestaquesActivity.class).getClass());
                Intent listIntent;
                lojaStack.add(destaquesIntent);
                // The list depends on both the food flag and the area. For example, a food store
                // whose area equals area_alimentacao_expansao gets the food expansion list, and
                // any other food store gets the plain food list. A non-food store in
                // area_loja_expansao gets the store expansion list, and any other store gets the
                // general store list.
                if (loja.isFood) {
                    if (getApplicationContext().getString(R.string.area_alimentacao_expansao).equals(loja.area)) {
                        Class<?> alimentacaoAreaExpansao = RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAlimentacaoAreaExpansaoActivity.class).getClass();
                        listIntent = new Intent(this.context, alimentacaoAreaExpansao);
                    } else {
                        Class<?> alimentacaoActivity = RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAlimentacaoActivity.class).getClass();
                        listIntent = new Intent(this.context, alimentacaoActivity);
                    }
                } else if (getApplicationContext().getString(R.string.area_loja_expansao).equals(loja.area)) {
                    Class<?> areaExpansao = RalratroPlazaApplication.apiClient.getViewModel(ListarLojasAreaExpansaoActivity.class).getClass();
                    listIntent = new Intent(this.context, areaExpansao);
                } else {
                    Class lojasActivity = RalratroPlazaApplication.apiClient.getViewModel(ListarLojasActivity.class).getClass();
                    listIntent = new Intent(this.context, lojasActivity);
                }
                // The list screen gets the same area extra as the store screen.
                listIntent.putExtra("area", loja.area);
                lojaStack.add(listIntent);
                intent = lojaIntent;
                lojaStack.add(intent);
                int requestCode = requestCodeCounter + 1;
                requestCodeCounter = requestCode;
                if (lojaStack.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] lojaIntents = (Intent[]) lojaStack.toArray(new Intent[0]);
                lojaIntents[0] = new Intent(lojaIntents[0]).addFlags(268484608);
                pendingIntent = PendingIntent.getActivities(lojaContext, requestCode, lojaIntents, 201326592, null);
                // Store notifications carry the item label as text and have no image.
                showNotification(pendingIntent, itemDetail.label, null, this.context.getString(R.string.id_channel_geral));
            } else if (itemDetail.code.equalsIgnoreCase("promo")) {
                // Promotion path: data must be a Promocao. It is cast again at each use below.
                Bundle promoBundle = new Bundle();
                promoBundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
                promoBundle.putString("item_nome", AnalyticsTracker.normalize(((Promocao) itemDetail.data).name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", promoBundle);
                Intent promocaoIntent = null;

                Class promocaoClass;

                // A promotion that needs a customer takes its target from ActivityRouter, which is
                // given the promotion id, the session and the stored customer's CPF.
                if (((Promocao) itemDetail.data).requiresCustomer) {
                    try {
                        JSONObject cliente = null;
                        SharedPreferences preferences = this.context.getSharedPreferences("cliente", 0);
                        try {
                            // Reads the stored customer JSON; if it cannot be parsed, an empty
                            // object is used and the CPF stays empty.
                            cliente = new JSONObject(preferences.getString("cliente_objeto", ""));
                        } catch (JSONException e) {
                            cliente = new JSONObject();
                        }
                        Integer promocaoId = ((Promocao) itemDetail.data).id;
                        String session = SessionManager.getSession(this.context);
                        String cpf = "";
                        try {
                            if (!cliente.isNull("cpf")) {
                                cpf = cliente.getString("cpf");
                            }
                        } catch (JSONException e) {
                            // an unreadable CPF is sent as empty
                        }
                        // A non-null router intent is used as is, and the class of the activity it
                        // resolves to is recorded. A null one falls back to the PromocaoActivity
                        // class.
                        Intent routerIntent = ActivityRouter.getPromocaoIntent(this.context, promocaoId, ((Promocao) itemDetail.data).requiresCustomer, session, cpf);
                        if (routerIntent != null) {
                            Class resolvedClass = Class.forName(routerIntent.resolveActivityInfo(this.context.getPackageManager(), 1).name);
                            promocaoClass = resolvedClass;
                            promocaoIntent = routerIntent;
                        } else {
                            promocaoClass = RalratroPlazaApplication.apiClient.getViewModel(PromocaoActivity.class).getClass();
                            promocaoIntent = routerIntent;
                        }
                    } catch (ClassNotFoundException e2) {
                        e2.printStackTrace();
                        promocaoClass = RalratroPlazaApplication.apiClient.getViewModel(PromocaoActivity.class).getClass();
                        promocaoIntent = null;

                    }
                } else {
                    promocaoClass = RalratroPlazaApplication.apiClient.getViewModel(PromocaoActivity.class).getClass();
                    promocaoIntent = null;

                }
                // Only the default target gets the promotion object as an extra; a router intent
                // is sent without it. Both kinds get the label as textoNotificacao.
                Intent notificationIntent = promocaoIntent != null ? promocaoIntent : new Intent(getApplicationContext(), promocaoClass);
                if (promocaoIntent == null) {
                    notificationIntent.putExtra("promocao", (Promocao) itemDetail.data);
                }
                notificationIntent.putExtra("textoNotificacao", itemDetail.label);

                Context promoContext = this.context;
                // Back stack for the promotion: highlights, then the promotion list, then the
                // promotion target.
                ArrayList promoStack = new ArrayList();

                Intent destaquesIntent = new Intent(this.context, RalratroPlazaApplication.apiClient.getViewModel(DestaquesActivity.class).getClass());
                promoStack.add(destaquesIntent);

                Intent listarPromocoesIntent = new Intent(this.context, RalratroPlazaApplication.apiClient.getViewModel(ListarPromocoesActivity.class).getClass());
                promoStack.add(listarPromocoesIntent);
                promoStack.add(notificationIntent);
                int requestCode = requestCodeCounter + 1;
                requestCodeCounter = requestCode;
                if (promoStack.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] promoIntents = (Intent[]) promoStack.toArray(new Intent[0]);
                promoIntents[0] = new Intent(promoIntents[0]).addFlags(268484608);
                PendingIntent promoPendingIntent = PendingIntent.getActivities(promoContext, requestCode, promoIntents, 201326592, null);
                // Promotions, coupons and events are posted through NotificacaoComImagem, which loads
                // the item's image and then calls showNotification with it.
                NotificacaoComImagem imageNotification = new NotificacaoComImagem(this);
                imageNotification.setPendingIntent(promoPendingIntent);
                imageNotification.setTexto(itemDetail.label);
                // The image URL goes through buildAbsoluteUrl, so a relative path gets the base
                // URL prepended and a null or empty one becomes null.
                imageNotification.setUrlImagem(buildAbsoluteUrl(((Promocao) itemDetail.data).imageUrl));
                imageNotification.setCanal(this.context.getString(R.string.id_channel_geral));
                imageNotification.mostrar();
            } else if (itemDetail.code.equalsIgnoreCase("cupom")) {
                // Coupon path: data must be a Cupom here.
                Cupom cupom = (Cupom) itemDetail.data;
                // Gate: a coupon whose type is not fidelidade is shown only when coupons are
                // enabled. A fidelidade coupon is shown only when the app has a loyalty program
                // and loyalty coupons are enabled. For example, a padrao coupon with coupons
                // disabled makes the outer test true and the inner one return. A fidelidade coupon
                // with loyalty coupons disabled returns too, while one with both loyalty settings
                // on is shown even if coupons are disabled.
                if (cupom.type != null && cupom.type.equals("fidelidade") || !RalratroPlazaApplication.isCouponEnabled()) {
                    if (cupom.type == null || !cupom.type.equals("fidelidade")
                            || !RalratroPlazaApplication.hasLoyaltyProgram()
                            || !RalratroPlazaApplication.isCouponLoyaltyEnabled()) {
                        return;
                    }
                }
                Bundle cupomBundle = new Bundle();
                cupomBundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
                cupomBundle.putString("item_nome", AnalyticsTracker.normalize(((Cupom) itemDetail.data).name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", cupomBundle);

                Intent cupomIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(VerCupomActivity.class).getClass());
                cupomIntent.putExtra("cupom", (Cupom) itemDetail.data);
                cupomIntent.putExtra("veioDePush", true);
                cupomIntent.putExtra("textoNotificacao", itemDetail.label);

                Context cupomContext = this.context;
                ArrayList cupomStack = new ArrayList();

                Intent destaquesIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(DestaquesActivity.class).getClass());
                cupomStack.add(destaquesIntent);
                // The coupon list sits between highlights and the coupon only for padrao coupons.
                // Other types, null included, get a two-screen stack of highlights and then the
                // coupon.
                if (((Cupom) itemDetail.data).type != null && ((Cupom) itemDetail.data).type.equals("padrao")) {
                    Intent listarCuponsIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(ListarCuponsActivity.class).getClass());
                    cupomStack.add(listarCuponsIntent);
                }
                cupomStack.add(cupomIntent);
                int requestCode = requestCodeCounter + 1;
                requestCodeCounter = requestCode;
                if (cupomStack.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] cupomIntents = (Intent[]) cupomStack.toArray(new Intent[0]);
                cupomIntents[0] = new Intent(cupomIntents[0]).addFlags(268484608);
                PendingIntent cupomPendingIntent = PendingIntent.getActivities(cupomContext, requestCode, cupomIntents, 201326592, null);
                NotificacaoComImagem imageNotification = new NotificacaoComImagem(this);
                imageNotification.setPendingIntent(cupomPendingIntent);
                imageNotification.setTexto(itemDetail.label);
                // The image comes from the coupon's own imageUrl, made absolute the same way as
                // for promotions.
                imageNotification.setUrlImagem(buildAbsoluteUrl(((Cupom) itemDetail.data).imageUrl));
                imageNotification.setCanal(this.context.getString(R.string.id_channel_geral));
                imageNotification.mostrar();
            } else if (itemDetail.code.equalsIgnoreCase("evento")) {
                // Event path: data must be an Evento. Its stack is highlights, then the event
                // list, then the event.
                Bundle eventoBundle = new Bundle();
                eventoBundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
                eventoBundle.putString("item_nome", AnalyticsTracker.normalize(((Evento) itemDetail.data).name));
                FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", eventoBundle);

                Intent eventoIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(EventoActivity.class).getClass());
                eventoIntent.putExtra("evento", (Evento) itemDetail.data);
                eventoIntent.putExtra("textoNotificacao", itemDetail.label);

                Context eventoContext = this.context;
                ArrayList eventoStack = new ArrayList();

                Intent destaquesIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(DestaquesActivity.class).getClass());
                eventoStack.add(destaquesIntent);

                Intent listarEventosIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.getViewModel(ListarEventosActivity.class).getClass());
                eventoStack.add(listarEventosIntent);
                eventoStack.add(eventoIntent);
                int requestCode = requestCodeCounter + 1;
                requestCodeCounter = requestCode;
                if (eventoStack.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] eventoIntents = (Intent[]) eventoStack.toArray(new Intent[0]);
                eventoIntents[0] = new Intent(eventoIntents[0]).addFlags(268484608);
                PendingIntent eventoPendingIntent = PendingIntent.getActivities(eventoContext, requestCode, eventoIntents, 201326592, null);
                NotificacaoComImagem imageNotification = new NotificacaoComImagem(this);
                imageNotification.setPendingIntent(eventoPendingIntent);
                imageNotification.setTexto(itemDetail.label);
                // The event image URL is made absolute the same way before NotificacaoComImagem
                // loads it.
                imageNotification.setUrlImagem(buildAbsoluteUrl(((Evento) itemDetail.data).imageUrl));
                imageNotification.setCanal(this.context.getString(R.string.id_channel_geral));
                imageNotification.mostrar();
            }
        } else {
            // No code: a single highlights intent with CLEAR_TOP and SINGLE_TOP replaces the back
            // stack. The text-only notification is built here rather than in showNotification.
            String generalChannelId = this.context.getString(R.string.id_channel_geral);
            Bundle itemBundle = new Bundle();
            itemBundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
            itemBundle.putString("item_nome", AnalyticsTracker.normalize(itemDetail.label));
            FirebaseAnalytics.getInstance(this.context).logEvent("ver_item", itemBundle);
            Class<?> destaquesClass = RalratroPlazaApplication.apiClient.getViewModel(DestaquesActivity.class).getClass();
            Intent destaquesIntent = new Intent(getApplicationContext(), destaquesClass);
            destaquesIntent.putExtra("veioDePush", true);
            destaquesIntent.putExtra("textoNotificacao", itemDetail.label);
            destaquesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The pre-increment makes the request code here and the notification id below the same
            // new counter value.
            PendingIntent destaquesPendingIntent = PendingIntent.getActivity(getApplicationContext(), ++requestCodeCounter, destaquesIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder notificationBuilder = createNotificationBuilder(generalChannelId);
            notificationBuilder.setContentText(itemDetail.label);
            notificationBuilder.setContentIntent(destaquesPendingIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(itemDetail.label);
            notificationBuilder.setStyle(bigTextStyle);
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
            // channels was filled at the top of this method, so the general channel is registered
            // before notify.
            notificationManager.createNotificationChannels(channels);
            notificationManager.notify(requestCodeCounter, notificationBuilder.build());
        }
    }

    /**
     * Reads the packed geofence fields, handles the error case, and starts the server request only
     * for transition 1. It returns success whenever it completes, errors included, so WorkManager
     * does not retry the work.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        // Uses the application-wide context kept in RalratroPlazaApplication, not the worker's own
        // context.
        this.context = RalratroPlazaApplication.appContext;
        // The token is read before any branch but is only used if the request starts.
        String gcmToken = RalratroPlazaApplication.getGcmToken(getApplicationContext());
        Object hasErrorValue = getInputData().getKeyValueMap().get("geofencing_event_has_error");
        // A missing or non-Boolean flag counts as an error, and a missing code counts as 0. For
        // example, empty input data logs UNKNOWN_GEOFENCE_ERROR and does not re-register.
        boolean hasError = hasErrorValue instanceof Boolean ? ((Boolean) hasErrorValue).booleanValue() : true;
        Object errorCodeValue = getInputData().getKeyValueMap().get("geofencing_event_error_code");
        int errorCode = errorCodeValue instanceof Integer ? (Integer) errorCodeValue : 0;
        if (hasError) {

            Log.e("geofence", "Erro ai iniciar serviço" + errorCode);
            String er;
            // Maps the three geofence error codes to their names for the log; any other value is
            // logged as unknown.
            switch (errorCode) {
                case 1000:
                    er = "GEOFENCE_NOT_AVAILABLE";
                    break;
                case 1001:
                    er = "GEOFENCE_TOO_MANY_GEOFENCES";
                    break;
                case 1002:
                    er = "GEOFENCE_TOO_MANY_PENDING_INTENTS";
                    break;
                default:
                    er = "UNKNOWN_GEOFENCE_ERROR";
                    break;
            }

            Log.e("geofence", er);
            // Only code 1000 re-registers the geofences, with the same GeofenceHelper call the
            // receivers make.
            if (errorCode == 1000) {
                Log.e("geofence", "vai registrar o Geofence novamente");
                new GeofenceHelper(29).registerGeofences(this.context);
            }
        }
        // The transition is still read after an error, since the error branch does not return. A
        // missing value becomes 0, which starts nothing.
        Object transitionValue = getInputData().getKeyValueMap().get("geofencing_event_transition");
        int transition = transitionValue instanceof Integer ? (Integer) transitionValue : 0;
        if (transition == 1) {
            Log.i("geofence", "chegou no shopping");
            Bundle bundle = new Bundle();
            bundle.putString("categoria", AnalyticsTracker.normalize(this.context.getString(R.string.ga_proximidade)));
            FirebaseAnalytics.getInstance(this.context).logEvent("aproximacao_shopping_iniciado", bundle);
            // Passes this worker as the ConexaoListener, so its two callbacks are the ones that
            // can post the notification.
            new ConexaoRequest(this, gcmToken, SessionManager.getSession(this.context)).iniciar();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Posts on channel str2 with the current requestCodeCounter as the notification id. A bitmap
     * adds a picture style after the text style (NotificacaoComImagem passes the item picture).
     */
    public final void showNotification(PendingIntent pendingIntent, String str, Bitmap bitmap, String str2) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        // Reads the channels field, so this needs conexaoRetornouComSucesso to have filled it
        // earlier in the same worker.
        notificationManager.createNotificationChannels(this.channels);
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(str2);
        notificationBuilder.setContentText(str);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(str);
        notificationBuilder.setStyle(bigTextStyle);
        // setStyle keeps only the last style set, so with a bitmap the big-text style is replaced
        // and the text is shown as the picture's summary.
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);

            bigPictureStyle.setSummaryText(str);
            notificationBuilder.setStyle(bigPictureStyle);
        }
        // Uses the counter as the id without incrementing it; callers increment it first.
        notificationManager.notify(requestCodeCounter, notificationBuilder.build());
    }

    /**
     * Base builder shared by showNotification and the null-code branch. It uses the given channel
     * id and the app name as title.
     */
    public final NotificationCompat.Builder createNotificationBuilder(String str) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, str);
        // small status bar icon resource
        builder.setSmallIcon(2131231368);

        builder.setContentTitle(this.context.getString(R.string.app_name));
        // Tapping the notification dismisses it as well as firing its content intent.
        builder.setAutoCancel(true);
        // All defaults (sound, vibration, lights); the lights flag itself is a channel setting
        // on the Android versions that have notification channels.
        builder.setDefaults(-1);
        return builder;
    }
}
