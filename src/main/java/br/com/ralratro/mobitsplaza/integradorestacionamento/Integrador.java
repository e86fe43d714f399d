/*
 * Opens the parking framework's screens for three garage integrations (Linkc, Nepos and WPS), each
 * either as a fragment handed a FragmentManager and container id, or as a statement view that
 * takes no fragment host. Every public method first calls getFramework, which fetches the
 * framework instance for the given context and sets the Firebase and analytics listeners on it.
 * The method then sets its integration's own listener, builds the garage model from its arguments
 * and makes one start call. The class holds no fields.
 */
package br.com.ralratro.mobitsplaza.integradorestacionamento;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.backnav.ParkingHostContext;

import app.model2.PaymentType;

import br.com.ralratro.mbframeworkestacionamento.Callback;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoFirebaseListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoLinkcListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoNeposListener;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamentoWPSListener;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemLinkc;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBMeioPagamento;

import parking.ticket.AnalyticsListener;

import java.util.ArrayList;
import java.util.Date;

public class Integrador {

    /**
     * Shows the Linkc flow as a fragment: frag and id are passed through unchanged, and
     * usuarioToken travels beside the garage rather than inside it.
     */
    public static void abrirLinkc(
            ParkingHostContext context,
            String usuarioToken,

            String empresaId,
            String usuarioAgregadorId,
            String usuarioEmail,
            String usuarioNome,

            String idCliente,
            Callback callback,

            MBFrameworkEstacionamentoFirebaseListener firebaseListener,
            AnalyticsListener analyticsListener,

            MBFrameworkEstacionamentoLinkcListener linkcListener,
            FragmentManager frag, Integer id
    ) {
        // Listeners are set before the start call so the flow begins with the ones passed here,
        // not any left from an earlier call if getInstance returns a shared instance.
        MBFrameworkEstacionamento instance = getFramework(context, firebaseListener, analyticsListener);
        instance.setLinkcListener(linkcListener);
        // MBGaragemLinkc takes empresaId, usuarioAgregadorId, usuarioEmail, usuarioNome and
        // idCliente in that order; swapping two of these Strings would still compile but send the
        // wrong values.
        instance.iniciarLinkcFragmentComGaragem(new MBGaragemLinkc(empresaId, usuarioAgregadorId, usuarioEmail, usuarioNome, idCliente), usuarioToken, callback, frag, id);
    }

    /**
     * Same Linkc garage and token as abrirLinkc, but opens the statement, so no FragmentManager or
     * container id is needed.
     */
    public static void abrirExtratoLinkc(
        ParkingHostContext context,
        String usuarioToken,

        String empresaId,
        String usuarioAgregadorId,
        String usuarioEmail,
        String usuarioNome,

        String idCliente,
        Callback callback,

        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener,

        MBFrameworkEstacionamentoLinkcListener linkcListener
    ) {
        MBFrameworkEstacionamento instance = getFramework(context, firebaseListener, analyticsListener);
        instance.setLinkcListener(linkcListener);
        instance.iniciarLinkcParaExibirExtratoComGaragem(new MBGaragemLinkc(empresaId, usuarioAgregadorId, usuarioEmail, usuarioNome, idCliente), usuarioToken, callback);
    }



    /**
     * Unlike the Linkc methods, the user token is stored inside the garage model, and parkingId
     * goes to the start call separately.
     */
    public static void abrirNepos(
        Activity activity,
        String usuarioTokenNepos,

        String baseUrl,
        String clientId,
        String empresaId,
        String parkingId,

        String usuarioId,
        Callback callback,

        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener,

        MBFrameworkEstacionamentoNeposListener neposListener,
            FragmentManager frag, Integer id
    ) {
        MBFrameworkEstacionamento instance = getFramework(activity, firebaseListener, analyticsListener);
        instance.setNeposListener(neposListener);
        MBGaragemNepos garagemNepos = new MBGaragemNepos(usuarioTokenNepos, empresaId, baseUrl, clientId);
        // usuarioId must not be null, since isEmpty would throw NullPointerException; an empty
        // string skips the setter and leaves no aggregator id, while "42" would set it.
        if (!usuarioId.isEmpty()) {
            garagemNepos.setAgregadorIdEstacionamento(usuarioId);
        }
        instance.iniciarNeposFragmentComGaragem(garagemNepos, parkingId, callback, frag, id);
    }

    /**
     * Builds the Nepos garage exactly as abrirNepos does and opens its statement, with no fragment
     * host.
     */
    public static void abrirExtratoNepos(
            Activity activity,
            String usuarioTokenNepos,

            String baseUrl,
            String clientId,
            String empresaId,
            String parkingId,

            String usuarioId,
            Callback callback,

            MBFrameworkEstacionamentoFirebaseListener firebaseListener,
            AnalyticsListener analyticsListener,

            MBFrameworkEstacionamentoNeposListener neposListener
    ) {
        MBFrameworkEstacionamento instance = getFramework(activity, firebaseListener, analyticsListener);
        instance.setNeposListener(neposListener);
        MBGaragemNepos garagemNepos = new MBGaragemNepos(usuarioTokenNepos, empresaId, baseUrl, clientId);
        if (!usuarioId.isEmpty()) {
            garagemNepos.setAgregadorIdEstacionamento(usuarioId);
        }
        instance.iniciarNeposParaAbrirExtrato(garagemNepos, parkingId, callback);
    }



    /**
     * Opens the WPS flow as a fragment; cupomEstacionamento may be null, and the two payment
     * booleans decide which payment methods the framework is offered.
     */
    public static void abrirWps(
        ParkingHostContext context,
        String applicationId,
        String baseUrl,

        Integer empresaId,
        String usamos,
        String agregador,
        Integer idMapeEstacionamento,
        String autorizacao,

        boolean usarAmbienteTestes,
        String usuarioLogin,

        MBCupomEstacionamentoWPS cupomEstacionamento,

        boolean usarPagamentoCartao,
        boolean usarPagamentoPix,

        FragmentManager frag,
        Integer id,

        Callback callback,
        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener,
        MBFrameworkEstacionamentoWPSListener wpsListener
    ) {
        MBFrameworkEstacionamento instance = getFramework(context, firebaseListener, analyticsListener);
        instance.setWpsListener(wpsListener);
        MBGaragemWPS garagem = new MBGaragemWPS(idMapeEstacionamento, applicationId, baseUrl, empresaId, usamos, agregador);

        // Methods are added in a fixed order, card then PIX: both flags true gives [card, PIX],
        // only usarPagamentoPix gives [PIX], and neither passes an empty list on.
        ArrayList<MBMeioPagamento> pagamentos = new ArrayList<>();
        if (usarPagamentoCartao) {
            pagamentos.add(new MBMeioPagamento("Cart\u00e3o de cr\u00e9dito", PaymentType.MBTipoPagamentoCartao));
        }
        if (usarPagamentoPix) {
            pagamentos.add(new MBMeioPagamento("PIX", PaymentType.MBTipoPagamentoPix));
        }

        // Both overloads get the same garage, authorization, environment flag, login, host and
        // payment list; a non-null coupon is the only difference.
        if (cupomEstacionamento != null) {
            instance.iniciarFragmentWps(garagem, autorizacao, cupomEstacionamento, usarAmbienteTestes, usuarioLogin, callback, frag, id, pagamentos);
        } else {
            instance.iniciarFragmentWps(garagem, autorizacao, usarAmbienteTestes, usuarioLogin, callback, frag, id, pagamentos);
        }
    }

    public static void abrirExtratoWps(
        ParkingHostContext context,
        String applicationId,
        String baseUrl,

        Integer empresaId,
        String usamos,
        String agregador,
        Integer idMapeEstacionamento,
        String autorizacao,

        Callback callback,
        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener,
        MBFrameworkEstacionamentoWPSListener wpsListener
    ) {
        MBFrameworkEstacionamento instance = getFramework(context, firebaseListener, analyticsListener);
        instance.setWpsListener(wpsListener);
        // Same garage as abrirWps; the statement needs no fragment host.
        MBGaragemWPS garagem = new MBGaragemWPS(idMapeEstacionamento, applicationId, baseUrl, empresaId, usamos, agregador);
        instance.iniciarWPSParaExibirExtrato(garagem, autorizacao, callback);
    }

    /**
     * Opens a single WPS transaction in a fragment. idFiscal and idEstacionamento fill the same
     * constructor slots that empresaId and idMapeEstacionamento fill in abrirWps, and the
     * transaction fields (dates, ticket index, date and time strings, value, store, payment type
     * and status) go to the framework as given.
     */
    public static void iniciarWPSParaExibirTransacao(
        ParkingHostContext context,
        String applicationId,
        String baseUrl,
        Integer idFiscal,
        String usamos,
        String agregador,
        Integer idEstacionamento,
        String usuarioId,
        String autorizacao,
        String usuarioLogin,
        Date startDate,
        Date endDate,
        Integer ticketIndex,
        String data,
        String horas,
        Integer valor,
        Integer lojaID,
        String tipoPagamento,
        String statusTransacao,
        boolean usarAmbienteTestes,
        boolean usarPagamentoCartao,
        boolean usarPagamentoPix,

        Callback callback,
        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener,
        MBFrameworkEstacionamentoWPSListener wpsListener,
            FragmentManager frag, Integer id) {
        MBFrameworkEstacionamento instance = getFramework(context, firebaseListener, analyticsListener);
        instance.setWpsListener(wpsListener);
        MBGaragemWPS garagem = new MBGaragemWPS(idEstacionamento, applicationId, baseUrl, idFiscal, usamos, agregador);

        // Built exactly as in abrirWps: card first, then PIX, possibly empty.
        ArrayList<MBMeioPagamento> pagamentos = new ArrayList<>();
        if (usarPagamentoCartao) {
            pagamentos.add(new MBMeioPagamento("Cart\u00e3o de cr\u00e9dito", PaymentType.MBTipoPagamentoCartao));
        }
        if (usarPagamentoPix) {
            pagamentos.add(new MBMeioPagamento("PIX", PaymentType.MBTipoPagamentoPix));
        }

        instance.iniciarFragmentWPSParaExibirTransacao(garagem, autorizacao, usuarioLogin, startDate,
            endDate, ticketIndex, data, horas, valor, lojaID, tipoPagamento, statusTransacao, usarAmbienteTestes, pagamentos, callback, frag, id);
    }

    /**
     * Shared first step of every public method: an Activity or a ParkingHostContext both arrive
     * here as a Context, and the framework's Firebase and analytics listeners are replaced with
     * the ones given before the instance is returned for the integration listener and start call.
     */
    private static MBFrameworkEstacionamento getFramework(
        Context context,
        MBFrameworkEstacionamentoFirebaseListener firebaseListener,
        AnalyticsListener analyticsListener) {
        MBFrameworkEstacionamento instance = MBFrameworkEstacionamento.getInstance(context);
        instance.setFirebaseListener(firebaseListener);
        instance.setAnalyticsListener(analyticsListener);
        return instance;
    }



}
