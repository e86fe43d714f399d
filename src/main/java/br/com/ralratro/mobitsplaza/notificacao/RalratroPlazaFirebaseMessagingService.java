/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. Each incoming message
 * is first offered, by reflection, to a MarketCloudHelper class; if its isMarketingCloudPush
 * returns true, an analytics event is logged and the message goes to its handleMessage. Otherwise
 * the data map is posted to the main thread, where tratarMensagem picks one of three show methods
 * by the payload's link keys. Each of those builds a PendingIntent, registers the channels
 * gathered in notificationChannels and posts through a builder from createNotificationBuilder,
 * with a static counter giving every notification a fresh id. Token refreshes are saved,
 * registered with tags and sent to MarketCloud.
 */
package br.com.ralratro.mobitsplaza.notificacao;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.ExibirSiteActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.SplashActivity;
import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import session.SessionManager;

import app.model.ClienteFidelidade;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import helper.DrawableHelper;

import database.EntidadeRepository;

import push.TextBuilder;

public class RalratroPlazaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so shared by every instance of the service; each show method pre-increments it, so
     * the first notification uses 1, the next 2, and since every notification gets a new id none
     * replaces an earlier one. The same value serves as the PendingIntent request code.
     */
    public static int notificationId = 0;
    /**
     * Reset to an empty list on every onMessageReceived; tratarMensagem adds the general channel,
     * and the show methods register the whole list before posting, so tratarMensagem must run
     * after onMessageReceived has set this field.
     */
    public ArrayList<NotificationChannel> notificationChannels;
    /**
     * Set from RalratroPlazaApplication.appContext in onMessageReceived and read by tratarMensagem
     * and the MarketCloud analytics event; on a fresh instance it stays null until the first
     * message arrives.
     */
    public Context context;

    /**
     * Retorna a URL da imagem presente nos dados da notificação, completando com a URL base
     * quando o valor não é absoluto.
     */
    public static String obterUrlImagem(Map map) {
        // Every key is scanned: one ending in "imagem" or equal to "mediaUrl" matches, and when
        // several match, the last one in the map's iteration order wins.
        String url = null;
        for (Object key : map.keySet()) {
            if (key.toString().endsWith("imagem") || key.toString().equals("mediaUrl")) {
                url = map.get(key).toString();
            }
        }
        // Relative paths get the base URL prefixed, so "/img/banner.png" becomes base URL +
        // "/img/banner.png"; a value starting with "http", "https" links included, is returned
        // unchanged, and an empty or absent value gives null.
        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("http")) {
                return RalratroPlazaApplication.getBaseUrl().concat(url);
            }
            return url;
        }
        return null;
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays false unless the MarketCloud check returns Boolean true; this flag alone picks
        // between the MarketCloud branch and the app's own handling.
        boolean notificacaoRalratro = false;

        // The message's data (getData leaves out the google./gcm. keys, from, message_type and
        // collapse_key)
        Map<String, String> data = remoteMessage.getData();
        // Both fields are set here because tratarMensagem and the show methods read them later;
        // the channel list is rebuilt for each message.
        context = RalratroPlazaApplication.appContext;
        notificationChannels = new ArrayList<>();

        // Any failure in the lookup or call is logged and leaves notificacaoRalratro false, so the
        // message falls through to the app's own handling.
        try {
            //É uma notificação para o MarketCloud?
            Class<?> marketCloudHelperCls = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            // The helper object comes from DrawableHelper and is configured with a new
            // ClienteFidelidade before the method is invoked on it; a return value that is not a
            // Boolean leaves the flag false.
            Method method = marketCloudHelperCls.getMethod("isMarketingCloudPush", RemoteMessage.class);
            Object marketCloudHelper = DrawableHelper.obterInstancia(getApplicationContext());
            ClienteFidelidade repository = new ClienteFidelidade(getApplicationContext());
            DrawableHelper.configurar(repository, getApplicationContext());
            Object retorno = method.invoke(marketCloudHelper, remoteMessage);
            if (retorno instanceof Boolean) {
                notificacaoRalratro = (boolean) retorno;
            }
        } catch (NullPointerException | ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("MARKETCLOUD", "ERROR", e);
        }

        if (notificacaoRalratro) {
            // Registra o evento de abertura da notificação do MarketCloud
            Bundle params = new Bundle();
            // The event is logged when the MarketCloud message arrives, through the context field
            // set above.
            params.putString("categoria", this.context.getString(R.string.ga_marketing_cloud));
            FirebaseAnalytics.getInstance(this.context).logEvent("abrir_notificacao", params);

            Context context = getApplicationContext();
            // Repassa a mensagem para o MarketCloud tratar
            try {
                // The helper is looked up and configured again the same way; if this fails the
                // error is only printed, and the message is not passed to tratarMensagem either.
                Class<?> marketCloudHelperCls = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
                Method method = marketCloudHelperCls.getMethod("handleMessage", RemoteMessage.class);
                Object marketCloudHelper = DrawableHelper.obterInstancia(context);
                ClienteFidelidade repository = new ClienteFidelidade(context);
                DrawableHelper.configurar(repository, context);

                method.invoke(marketCloudHelper, remoteMessage);
            } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (data != null) {
                // Building the notification is posted to the main looper instead of running on the
                // thread that delivered the message; a null data map means nothing is shown.
                new Handler(getApplication().getApplicationContext().getMainLooper()).post(() -> tratarMensagem(data));
            }
        }
    }

    /**
     * The app's own handling of a push, on the main thread. Payload keys: "texto" (the text),
     * "url" (a page opened in the in-app browser) or "url_externa" (a link opened outside the app);
     * without a link the notification opens the home screen. Posts on the general channel.
     */
    public final void tratarMensagem(Map<String, String> data) {
        // Added on every message; NotificationManager keeps a single channel when an existing
        // channel id is created again, so repeats do not multiply channels.
        notificationChannels.add(new NotificationChannel(getString(R.string.id_channel_geral), getString(R.string.label_channel_geral), NotificationManager.IMPORTANCE_DEFAULT));
        String texto = data.get("texto");
        // "url" is checked first, so a payload carrying both "url" and "url_externa" opens the
        // in-app page; a missing "texto" leaves texto null, and it is used as it is.
        if (data.get("url") != null) {
            showSiteNotification(context, texto, data.get("url"));
        } else if (data.get("url_externa") != null) {
            showUrlNotification(context, texto, data.get("url_externa"));
        } else {
            showDestaqueNotification(context, texto);
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The new token is kept, then registered with the tags and passed to MarketCloud below.
        RalratroPlazaApplication.saveGcmToken(token);
        // The token is read back through the application after being saved, and that value, not
        // the argument, is the session id used for the tags.
        String idSessao = RalratroPlazaApplication.getGcmToken(this);

        // entidades ends up null when favorites are disabled or listing fails, so salvarTags gets
        // either the full entity list or null, never a partial one.
        ArrayList entidades = new ArrayList<>();
        if (RalratroPlazaApplication.isFavoritesEnabled()) {
            EntidadeRepository entidadeRepository = new EntidadeRepository(getApplicationContext());
            try {
                entidades.addAll(entidadeRepository.listarEntidades());
            } catch (ErroAoListarEntidadesException e) {
                entidades = null;
                e.printStackTrace();
            }
        } else {
            entidades = null;
        }

        TextBuilder.salvarTags(idSessao, entidades, SessionManager.obterSessao(this));

        Context context = RalratroPlazaApplication.appContext;
        try {
            // Atualiza o token no MarketCloud
            Class<?> marketCloudHelperCls = Class.forName("br.com.ralratro.mobitsplaza.marketcloud.MarketCloudHelper");
            // The refreshed token also goes to MarketCloud through the same reflective lookup; a
            // failure here is printed and does not undo the tag registration above.
            Method method = marketCloudHelperCls.getMethod("atualizarToken", String.class);
            Object marketCloudHelper = DrawableHelper.obterInstancia(context);
            ClienteFidelidade repository = new ClienteFidelidade(context);
            DrawableHelper.configurar(repository, context);
            method.invoke(marketCloudHelper, token);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts under the current notificationId, which the calling show method has just incremented,
     * so the notification id matches that PendingIntent's request code.
     */
    public final void showNotification(PendingIntent pendingIntent, String textoPayload, Bitmap imagem, String idChannel) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are created before notify because on Android 8.0 and later a notification
        // posted to a channel that does not exist is not shown.
        notificationManager.createNotificationChannels(this.notificationChannels);

        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(idChannel);
        notificationBuilder.setContentTitle(textoPayload);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(textoPayload);

        notificationBuilder.setStyle(style);

        // With an image, the big picture style replaces the big text style set above and the text
        // moves to the summary; both shown callers pass null, so their notifications use big text.
        if (imagem != null) {
            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
            notificationStyle.bigPicture(imagem);
            notificationStyle.setSummaryText(textoPayload);
            notificationBuilder.setStyle(notificationStyle);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public final void showSiteNotification(final Context context, String textoPayload, final String url) {
        // create the Intent's we use in the notification
        Intent viewIntent = new Intent(context, RalratroPlazaApplication.fabrica.instanciar(ExibirSiteActivity.class).getClass());
        viewIntent.putExtra("url", url);
        viewIntent.putExtra("veioDePush", true);
        viewIntent.putExtra("textoNotificacao", textoPayload);


        // The stack is built bottom to top, DestaquesActivity first and then the site page, so
        // leaving the page returns to the highlights screen.
        ArrayList<Intent> intents = new ArrayList<>();
        Intent destaques = new Intent(context, RalratroPlazaApplication.fabrica.instanciar(DestaquesActivity.class).getClass());
        intents.add(destaques);
        intents.add(viewIntent);

        int id = ++notificationId;
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intentArray = intents.toArray(new Intent[0]);
        // Only the bottom intent gets the task flags, on a copy that replaces it in the array:
        // NEW_TASK with CLEAR_TASK starts a fresh task, and TASK_ON_HOME puts the home screen
        // behind it.
        intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // The unique id as request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT cannot overwrite an earlier notification's extras; FLAG_IMMUTABLE
        // stops the intents being altered when sent.
        PendingIntent pendingIntent = PendingIntent.getActivities(this, id, intentArray, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, null);
        showNotification(pendingIntent, textoPayload, null, context.getString(R.string.id_channel_geral));
    }

    public final void showUrlNotification(Context context, String textoPayload, String url) {
        // create the Intent's we use in the notification
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        ArrayList<Intent> intents = new ArrayList<>();
        // The splash screen sits under the link and carries the push extras, so going back from
        // the external app starts the app at its splash screen with the notification text.
        Intent splash = new Intent(context, SplashActivity.class);
        splash.putExtra("veioDePush", true);
        splash.putExtra("textoNotificacao", textoPayload);
        intents.add(splash);
        intents.add(viewIntent);

        int id = ++notificationId;
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intentArray = intents.toArray(new Intent[0]);
        intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent pendingIntent = PendingIntent.getActivities(this, id, intentArray, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT, null);
        showNotification(pendingIntent, textoPayload, null, context.getString(R.string.id_channel_geral));
    }

    public final void showDestaqueNotification(Context context, String textoPayload) {
        Intent destaquesIntent = new Intent(context, RalratroPlazaApplication.fabrica.instanciar(DestaquesActivity.class).getClass());
        destaquesIntent.putExtra("veioDePush", true);
        destaquesIntent.putExtra("textoNotificacao", textoPayload);
        // CLEAR_TOP with SINGLE_TOP reuses a DestaquesActivity already in the task, clearing the
        // activities above it and delivering this intent to it, instead of stacking a second copy.
        destaquesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int id = ++notificationId;
        // A single activity rather than a stack; FLAG_CANCEL_CURRENT discards any PendingIntent
        // already held for this request code before creating the new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, destaquesIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        // Builds and posts inline instead of through showNotification, using the local id, which
        // equals notificationId right after the increment above.
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(context.getString(R.string.id_channel_geral));

        notificationBuilder.setContentTitle(textoPayload);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(textoPayload);

        notificationBuilder.setStyle(style);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // As in showNotification, the collected channels are created before notify so the general
        // channel exists when the notification is posted.
        notificationManager.createNotificationChannels(this.notificationChannels);
        notificationManager.notify(id, notificationBuilder.build());
    }

    public final NotificationCompat.Builder createNotificationBuilder(String idChannel) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, idChannel);
        // Shared builder settings: the status bar icon, the app name as the content text, dismiss
        // on tap, and default sound, vibration and lights (DEFAULT_ALL also sets FLAG_SHOW_LIGHTS).
        notificationBuilder.setSmallIcon(R.drawable.status_bar_icon);
        notificationBuilder.setContentText(getString(R.string.app_name));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        return notificationBuilder;
    }
}
