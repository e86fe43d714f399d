/*
 * Serves as the body of dynamic proxies given to the payment framework, routing each callback by
 * method name to a target whose type depends on kind. Kind 0 treats the target as a
 * PaymentNeposHandler and tracks payment results: success sets paymentConfirmed, errors record an
 * error time and clear it, a shown receipt may trigger a rating prompt, and the can-pay queries
 * are answered by canPay. Kind 1 forwards screen and event reports to AnalyticsTracker and
 * Firebase Analytics. Any other kind treats the target as a Context and, on expirarSessao, clears
 * the session and returns to the DestaquesActivity screen.
 */
package app.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import analytics.AnalyticsTracker;
import app.analytics.RatingPrompt;
import session.SessionManager;

import br.com.ralratro.mobitsplaza.DestaquesActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler for the payment framework's callbacks: payment results,
 * analytics and session expiry.
 */
public final class PaymentCallbackHandler implements InvocationHandler {

    /**
     * Also fixes the expected type of target: a PaymentNeposHandler for 0 and 1, a Context for any
     * other value.
     */
    public final int    kind;
    public final Object target;

    public PaymentCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Set only by cartaoLinkcGravadoComBandeira and local to this call, so the values do not
        // outlive it.
        String   cardBrand  = null;
        String   cardNumber = null;
        Activity activity;

        switch (kind) {
            case 0:
                PaymentNeposHandler paymentHandler = (PaymentNeposHandler) target;

                // The condition is inverted: the else branch at the bottom handles a success call
                // with arguments, and every other call falls into the name checks here.
                if (!method.getName().equals("sucessoAoRealizarPagamentoLinkcDoTicket") || args == null) {
                    if (method.getName().equals("erroAoRealizarPagamentoLinkcDoTicket") && args != null) {
                        // Both mode branches do the same thing, so mode does not change how a
                        // payment error is recorded.
                        switch (paymentHandler.mode) {
                            case 0:
                                RatingPrompt.recordErrorTime(paymentHandler.context);
                                // Clearing the flag means a later reader of paymentConfirmed sees
                                // false after an error even if an earlier attempt succeeded.
                                paymentHandler.paymentConfirmed = false;
                                break;

                            default:
                                RatingPrompt.recordErrorTime(paymentHandler.context);
                                paymentHandler.paymentConfirmed = false;
                                break;
                        }
                    } else if (method.getName().equals("erroAoRealizarConsultaLinkcDoTicket") && args != null) {
                        RatingPrompt.recordErrorTime(paymentHandler.context);
                    } else if (method.getName().equals("cartaoLinkcGravadoComBandeira")) {
                        cardNumber = (String) args[0];
                        cardBrand = (String) args[1];
                    } else if (method.getName().equals("sucessoAoExibirComprovanteLinkc")) {
                        // The rating prompt is anchored on the Activity passed as the first
                        // argument rather than on the handler's context.
                        activity = (Activity) args[0];

                        switch (paymentHandler.mode) {
                            case 0:
                                RatingPrompt.showRatingIfNeeded(activity);
                                break;

                            default:
                                RatingPrompt.showRatingIfNeeded(activity);
                                break;
                        }
                    } else if (method.getName().equals("podePagarTicketLinkc") || method.getName().equals("podePagarTicketNepos")) {
                        // Both can-pay query names share this branch, and its return of canPay's
                        // result is the only return in invoke that is not a literal null.
                        Context payContext = (Context) args[0];
                        String ticket = (String) args[1];
                        return paymentHandler.canPay(payContext);
                    }
                } else {
                    switch (paymentHandler.mode) {
                        case 0:
                            paymentHandler.paymentConfirmed = true;
                            break;

                        default:
                            paymentHandler.paymentConfirmed = true;
                            break;
                    }
                }

                // Kind 0 returns here, so none of its callbacks reach the shared return at the
                // end.
                return null;

            case 1:
                PaymentNeposHandler pagParkHandler = (PaymentNeposHandler) target;

                if (method.getName().equals("exibiuTela") && args != null) {
                    // Here exibiuTela takes just the screen name, unlike the five-argument form
                    // AnalyticsLogHandler checks for.
                    if (args.length == 1) {
                        Log.e("teste", "exibiuTela " + (String) args[0]);
                        AnalyticsTracker.trackScreen(pagParkHandler.context, (String) args[0]);
                    } else {
                        Log.e("IntegradorEstacionament",
                                "exibiuTela tem " + args.length + ", mas era esperado 1 parametro");
                    }
                }

                if (method.getName().equals("realizouEvento") && args != null) {
                    if (args.length == 2) {
                        Log.e("teste", "realizouEvento");
                        Log.e("teste - realizouEvento", (String) args[0] + " - " + (Bundle) args[1]);

                        // The event goes through the analytics instance held by the handler's
                        // activity, with the framework's Bundle passed on as the event parameters.
                        FirebaseAnalytics analytics = pagParkHandler.context.analytics;
                        String eventName = (String) args[0];
                        analytics.logEvent(eventName, (Bundle) args[1]);
                    } else {
                        Log.e("IntegradorEstacionament",
                                "realizouEvento tem " + args.length + ", mas era esperado 2 parametros");
                    }
                }
                break;

            default:
                Context context = (Context) target;

                // Other method names are ignored for this kind and fall through to return null.
                if (method.getName().equals("expirarSessao")) {
                    SessionManager.clearSession(context);

                    // The class to start is resolved through apiClient from DestaquesActivity
                    // rather than used directly.
                    Intent intent = new Intent(context, RalratroPlazaApplication.apiClient
                            .getActivityClass(DestaquesActivity.class));

                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity and
                    // removes everything above it in the task, closing the screens of the expired
                    // session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
                break;
        }

        return null;
    }
}
