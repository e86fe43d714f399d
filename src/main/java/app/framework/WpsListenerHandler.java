/*
 * Answers every call the WPS parking framework makes on its listener proxies, switching on the
 * method name because a proxy has no typed methods. With kind 0 only realizouEvento is forwarded
 * to the host's analytics. With any other kind, a call either returns the answer the framework
 * waits for (available coupons, whether the customer may pay) or records effects on the shared
 * ParkingWpsHandler. Those effects are the pending Pix transaction in SharedPreferences, the
 * couponHandled flag, coupon tracking events and rating-prompt timing. savePendingTransaction
 * writes the pending transaction, and a successful payment removes it through
 * handler.clearPendingTransaction.
 */
package app.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.analytics.RatingPrompt;
import app.model.Cupom2;
import app.shopping.menu.VoucherSection;
import conexao.CuponsRequest;
import session.SessionManager;

import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

/**
 * Proxy handler for the WPS framework's listeners. Kind 0 is MBFrameworkEstacionamentoFirebaseListener
 * (events go to the host's Firebase Analytics); any other kind is MBFrameworkEstacionamentoWPSListener:
 * payment results, the pending Pix transaction the host keeps for ParkingWpsHandler.loadSavedTransaction,
 * and the answers the framework waits for.
 */
public final class WpsListenerHandler implements InvocationHandler {

    /**
     * Shared state: its context, establishment id, couponHandled flag and coupon builder are read
     * and written from the framework's calls.
     */
    public final ParkingWpsHandler handler;
    /**
     * 0 selects the analytics behaviour; every other value behaves as the WPS listener.
     */
    public final int kind;

    public WpsListenerHandler(ParkingWpsHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // Dispatch is by name only, so methods sharing a name would share a branch.
        String name = method.getName();
        if (kind == 0) {
            // The args checks stop a call with missing arguments from throwing; the event name and
            // Bundle are then cast without further checks.
            if (name.equals("realizouEvento") && args != null && args.length == 2) {
                handler.context.analytics.logEvent((String) args[0], (Bundle) args[1]);
            }
            // Every other method of the analytics proxy returns null.
            return null;
        }
        switch (name) {
            // The default methods reach the proxy too; their answers are the interface defaults.
            case "deveRealizarPagamentoComIsencaoNaNovaTabela":
                return false;
            case "textoBannerPromocoesDisponiveis":
                return "";
            case "envioNotaFiscal":
                return null;
            case "cuponsDisponiveis":
                // Asked on the framework's background thread: the customer's coupons with a WPS discount.
                return cuponsEstacionamento((Context) args[0]);
            case "podePagarTicket":
                // A logged-in customer may pay; null stops the payment.
                Context context = (Context) args[0];
                return SessionManager.isLoggedIn(context) ? SessionManager.getSession(context) : null;
            case "sucessoAoSolicitarPagamentoPixDoTicket":
                // (ticket, plate, transaction id, EMV code, transaction date, paid-until date,
                // promotion id, coupon id, coupon title, amount, last int). Kept under the keys
                // iniciarWPSParaExibirTransacao gets them from: the transaction date as
                // dataHoraSaida (its dataTRT), the paid-until date as dataHoraEntrada (its validade).
                savePendingTransaction(args);
                return null;
            case "sucessoAoRealizarPagamento":
                // (..., ticket [1], ..., coupon id [11], ...): the pending Pix, if any, is settled.
                handler.clearPendingTransaction();
                // Only a payment that used a coupon (non-null id at index 11) marks the coupon as
                // handled; the tracking event is sent either way.
                if (args[11] != null) {
                    handler.couponHandled = true;
                }
                // Success logs the shared event name with true; erroAoRealizarPagamento logs the
                // same name with false, reading the ticket and coupon at indices 0 and 2 instead.
                ParkingWpsHandler.trackCouponEvent(handler, "pagar_estacionamento_concluido", true, (String) args[1], (String) args[11]);
                return null;
            case "erroAoRealizarPagamento":
                // (ticket, message, coupon id, plate, minimum amount, gateway)
                RatingPrompt.recordErrorTime(handler.context);
                ParkingWpsHandler.trackCouponEvent(handler, "pagar_estacionamento_concluido", false, (String) args[0], (String) args[2]);
                return null;
            case "erroAoRealizarConsulta":
            case "erroAoSolicitarPagamentoPixDoTicket":
                // Query and Pix-request failures only note the error time for the rating prompt;
                // no tracking event is sent.
                RatingPrompt.recordErrorTime(handler.context);
                return null;
            case "sucessoAoExibirComprovante":
                // args[0] is taken as the Activity showing the receipt, so the rating prompt can
                // appear over it.
                RatingPrompt.showRatingIfNeeded((Activity) args[0]);
                return null;
            default:
                // cartaoGravadoComBandeira: the framework keeps the card itself.
                return null;
        }
    }

    /** The customer's active issued coupons that carry a WPS discount id; none without a connection. */
    public final ArrayList<MBCupomEstacionamentoWPS> cuponsEstacionamento(Context context) {
        // Starts empty, so a failure partway through returns whatever coupons were collected
        // before it, possibly none.
        ArrayList<MBCupomEstacionamentoWPS> cupons = new ArrayList<MBCupomEstacionamentoWPS>();
        try {
            // The result is taken as a list of VoucherSection whose vouchers are Cupom2; a
            // different shape throws ClassCastException, which the catch below absorbs.
            ArrayList<?> secoes = (ArrayList<?>) new CuponsRequest(context, null, SessionManager.getSession(context)).executarAgora();
            for (Object secao : secoes) {
                for (Object item : ((VoucherSection) secao).vouchers) {
                    Cupom2 emitido = (Cupom2) item;
                    // A coupon qualifies only when its status is exactly "ativo", it has a
                    // promotion, and that promotion's idDescontoWps is non-empty; calling equals
                    // on the literal also handles a null status.
                    if ("ativo".equals(emitido.status) && emitido.promocao != null && !emitido.promocao.idDescontoWps.isEmpty()) {
                        // The object buildCouponObject returns is cast to the framework's coupon
                        // type.
                        cupons.add((MBCupomEstacionamentoWPS) handler.buildCouponObject(emitido));
                    }
                }
            }
        } catch (Exception e) {
            // no connection or no session: no coupons to offer
        }
        return cupons;
    }

    public final void savePendingTransaction(Object[] args) {
        // The uuid comes from the stored customer JSON; a missing or malformed entry leaves it ""
        // so the preference file name can still be built.
        SharedPreferences clientPrefs = handler.context.getSharedPreferences("cliente", 0);
        String uuid = "";
        try {
            uuid = new org.json.JSONObject(clientPrefs.getString("cliente_objeto", "")).getString("uuid");
        } catch (org.json.JSONException e) {
            // no uuid stored for the client
        }
        SharedPreferences.Editor editor = handler.context
                .getSharedPreferences("transacao_salva" + uuid + handler.establishmentIdWps, 0).edit();
        editor.putString("numeroTicket", (String) args[0]);
        editor.putString("idTransacao", (String) args[2]);
        editor.putString("qrCodePix", (String) args[3]);
        // Dates are stored as epoch milliseconds, or 0 when the framework sent none.
        editor.putLong("dataHoraSaida", args[4] != null ? ((Date) args[4]).getTime() : 0L);
        editor.putLong("dataHoraEntrada", args[5] != null ? ((Date) args[5]).getTime() : 0L);
        // Unboxing requires the promotion id, amount and args[10] to be non-null Integers;
        // args[10] is stored as valorDesconto.
        editor.putInt("idPromocao", (Integer) args[6]);
        editor.putString("idCupom", (String) args[7]);
        editor.putString("nomeCupomOuPromo", (String) args[8]);
        editor.putInt("valorPagamento", (Integer) args[9]);
        editor.putInt("valorDesconto", (Integer) args[10]);
        // Marks the transaction as still awaiting payment until it is cleared.
        editor.putBoolean("transacao_pendente_status", true);
        // apply writes to disk in the background, so the calling framework thread is not blocked.
        editor.apply();
    }
}
