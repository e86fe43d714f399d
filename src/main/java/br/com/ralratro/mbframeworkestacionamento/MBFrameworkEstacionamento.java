/*
 * Singleton entry point that validates the caller's garage configuration for one of three parking
 * backends (WPS, LINKC, NEPOS), saves it through EstacionamentoSessionStore and SharedPreferences,
 * and then opens the requested screen as an Activity or as a Fragment in a caller-supplied
 * container. Every iniciar method first stores the Callback, so each later validation failure can
 * be reported through DrawableHelper.notificarErro on that callback before returning. A successful
 * start records the requested action in acaoSolicitada, creates a GaragemBlockChecker that shares
 * one listener built with this instance, calls verificar, and opens the screen only if
 * isGaragemBloqueada reads false. The blocked flag is stored per tracking id, and getTrackingId
 * picks that id from the stored garages. The getters and setters expose listeners, the applied WPS
 * coupon, the pending Pix transaction and stored session values to the screens.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemLinkc;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemNepos;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBGaragemWPS;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBMeioPagamento;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import parking.api.BloqueioGaragemListener;

import parking.api.GaragemBlockChecker;
import parking.api.RequestListener;

import parking.ticket.AnalyticsListener;
import parking.ticket.ConsultarTicketNeposFragment;
import parking.ticket.PagarTicketPixFragment;
import parking.ticket.ParkingTicketFragment;
import parking.ticket.TicketLookupFragment;

import java.util.ArrayList;
import java.util.Date;

import app.model2.ParkingTicket2;
import app.model2.Promotion;
import app.model2.TransacaoPix;

import sessao.EstacionamentoSessionStore;

import util.DrawableHelper;

public class MBFrameworkEstacionamento {
    /**
     * Backend identifiers passed to salvarEstacionamentoAtivado: WPS is 2, LINKC is 3, NEPOS is 4;
     * none of them is 0, which getEstacionamentoAtivado returns when nothing is stored.
     */
    public static int WPS = 2;
    /**
     * Action codes for acaoSolicitada are numbered 1 to 7 across all three backends with no
     * repeats, so one int identifies both the backend and the screen; WPS uses 1, 2 and 3.
     */
    public static int WPS_ACAO_ABRIR_EXTRATO = 1;
    public static int WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE = 2;
    /**
     * Upper bound for valorMinimoPagamentoComPromoWPS, checked in iniciarWpsCupomOpcional; a value
     * above 100 is rejected, and the error text describes that limit as 1 real.
     */
    public static int WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM = 100;
    public static int WPS_ACAO_ABRIR_ESTACIONAMENTO = 3;

    /**
     * LINKC backend identifier plus its two action codes, 4 for the statement and 5 for the
     * parking screen.
     */
    public static int LINKC = 3;
    public static int LINKC_ACAO_ABRIR_EXTRATO = 4;
    public static int LINKC_ACAO_ABRIR_ESTACIONAMENTO = 5;

    /**
     * NEPOS backend identifier plus its two action codes, 6 for the statement and 7 for the
     * parking screen.
     */
    public static int NEPOS = 4;
    public static int NEPOS_ACAO_ABRIR_EXTRATO = 6;
    public static int NEPOS_ACAO_ABRIR_ESTACIONAMENTO = 7;


    /**
     * One listener created in the constructor and handed to every GaragemBlockChecker this
     * instance builds, so all block checks report to the same object.
     */
    private final RequestListener conexaoListener;
    private final Context context;
    /**
     * Coupon permission is stored in SharedPreferences under "adicao_cupom_ativado" and read back
     * by isAdicaoCupomAtivado; the start methods never assign this field.
     */
    private boolean adicaoCupomAtivado;
    /**
     * Coupon applied to the current WPS session, set by the coupon start methods, by the pending
     * Pix flow when a previaTransacaoID is given, or by the setter, and reset to null by the WPS
     * statement flow.
     */
    private MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado;
    private boolean esconderLogoPoweredBy = false;
    /**
     * Code of the last action requested by a start method, one of the *_ACAO_* constants; it is
     * written only after that method's validations pass.
     */
    public int acaoSolicitada;
    private MBFrameworkEstacionamentoLinkcListener linkcListener;
    private MBFrameworkEstacionamentoWPSListener wpsListener;
    private MBFrameworkEstacionamentoNeposListener neposListener;
    private MBFrameworkEstacionamentoFirebaseListener firebaseListener;
    private AnalyticsListener analyticsListener;
    /**
     * Minimum payment value with a promotion for WPS; it is checked only at the next WPS start,
     * where values from 1 to 100 pass, 0 or less skips the check and above 100 is rejected.
     */
    private int valorMinimoPagamentoComPromoWPS;
    /**
     * Replaced by a new checker on every successful start; it is built with that garage's
     * identifier and tracking id.
     */
    private GaragemBlockChecker conexaoBloqueioGaragem;
    /**
     * Public and overwritten by each start method, so errors from a later start go to the newest
     * callback.
     */
    public Callback callback;
    /**
     * Set only by the pending Pix flow; other start methods leave the previous value in place.
     */
    public TransacaoPix transacaoPixWPSPendente;
    /**
     * Both this field and fragmentContainerView are updated only when a start method receives a
     * non-null manager and a non-zero container id; otherwise the values from an earlier fragment
     * start remain.
     */
    public FragmentManager  fragmentManager;
    public int fragmentContainerView;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static MBFrameworkEstacionamento instance;

    /**
     * Fragment variant of a WPS start without a coupon: the callback is stored first so
     * isFragmentValido can report to it, then the shared WPS path runs with a null coupon.
     */
    public void iniciarFragmentWps(MBGaragemWPS wps, String codigoUsuario, boolean adicaoCupomAtivado, String placa, Callback callback, FragmentManager fragmentManager, int fragmentContainerView, ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        boolean isValido = isFragmentValido(fragmentManager, fragmentContainerView);

        if (!isValido) {
            return;
        }

        iniciarWpsCupomOpcional(wps, codigoUsuario, null, adicaoCupomAtivado, placa, fragmentManager, fragmentContainerView, meiosPagamento);
    }

    /**
     * Activity variant without a coupon; passing a null manager and container 0 makes
     * iniciarWpsCupomOpcional open EstacionamentoWPSActivity instead of a fragment.
     */
    public void iniciarWPS(MBGaragemWPS wps, String codigoUsuario, boolean adicaoCupomAtivado, String placa, ArrayList<MBMeioPagamento> meiosPagamento, Callback callback) {
        iniciarCallback(callback);

        iniciarWpsCupomOpcional(wps, codigoUsuario, null, adicaoCupomAtivado, placa, null, 0, meiosPagamento);
    }

    /**
     * Activity variant with a coupon; the coupon must be non-null and carry an idDescontoWps
     * greater than zero, or the error goes to the callback and nothing is saved.
     */
    public void iniciarWPS(MBGaragemWPS wps, String codigoUsuario, MBCupomEstacionamentoWPS cupomEstacionamentoWPS, boolean adicaoCupomAtivado, String placa, ArrayList<MBMeioPagamento> meiosPagamento, Callback callback) {
        iniciarCallback(callback);

        boolean isValido = isCupomValido(cupomEstacionamentoWPS);
        if (!isValido) {
            return;
        }

        iniciarWpsCupomOpcional(wps, codigoUsuario, cupomEstacionamentoWPS, adicaoCupomAtivado, placa, null, 0, meiosPagamento);
    }

    /**
     * Fragment variant with a coupon; the coupon is checked before the fragment arguments, so a
     * call where both are wrong reports only the coupon error.
     */
    public void iniciarFragmentWps(MBGaragemWPS wps, String codigoUsuario, MBCupomEstacionamentoWPS cupomEstacionamentoWPS, boolean adicaoCupomAtivado, String placa, Callback callback, FragmentManager fragmentManager, int fragmentContainerView,  ArrayList<MBMeioPagamento> meiosPagamento) {
        iniciarCallback(callback);

        boolean isValido = isCupomValido(cupomEstacionamentoWPS);

        if (!isValido) {
            return;
        }

        isValido = isFragmentValido(fragmentManager, fragmentContainerView);

        if (!isValido) {
            return;
        }

        iniciarWpsCupomOpcional(wps, codigoUsuario, cupomEstacionamentoWPS, adicaoCupomAtivado, placa, fragmentManager, fragmentContainerView, meiosPagamento);
    }

    /**
     * Private so instances come only from getInstance; the block listener is built here with this
     * instance and the same context.
     */
    private MBFrameworkEstacionamento(Context context) {
        this.context = context;
        this.conexaoListener = new BloqueioGaragemListener(this, context);
    }

    /**
     * Stores the blocked flag in the preferences file named by the shared_pref_bloqueio_gragem
     * resource (mode 0, private), keyed by the current tracking id, so each garage has its own
     * flag; apply writes to disk asynchronously.
     */
    public final void bloqueiaGaragem(boolean bloqueia) {
        final String prefName = context.getString(R.string.shared_pref_bloqueio_gragem);
        final String trackingId = getTrackingId();
        context.getSharedPreferences(prefName, 0).edit().putBoolean(trackingId, bloqueia).apply();
    }

    /**
     * Only the first non-null context is kept; later calls still reject null but otherwise ignore
     * the argument and return the existing instance.
     */
    public static MBFrameworkEstacionamento getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Context não pode ser nulo.");
        }

        if (instance == null) {
            instance = new MBFrameworkEstacionamento(context);
        }

        return  instance;
    }

    /**
     * A missing callback throws instead of being reported, because notificarErro needs a callback
     * to report to.
     */
    private void iniciarCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;
    }

    /**
     * Shared body of both pending Pix entry points: it validates the WPS garage, saves session
     * data, rebuilds a ParkingTicket2 and TransacaoPix from the flat arguments, and opens the Pix
     * payment screen. Unlike the normal WPS start it does not check the garage id or the payment
     * methods, and it accepts an empty user code, rejecting only null. validade must not be null
     * because getTime is called on it.
     */
    private void iniciarWPSTransacaoPixPendente(MBGaragemWPS wps, String transacaoID, String usuarioID, Date dataTRT, Date validade, int referenciaCupom, String previaTransacaoID, String descricaoCupom, int valor, int desconto, String infoVeiculo, String codigoUsuario, boolean adicaoCupomAtivado, ArrayList meiosPagamento, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {

        // Same null-callback rule as iniciarCallback, checked here inline.
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (wps == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = wps.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String senhaGateway = wps.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }
        String trackingId = wps.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }
        if (codigoUsuario == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        // Marks the request as the pending Pix action (2) before any screen opens.
        this.acaoSolicitada = WPS_ACAO_ABRIR_TRANSACAO_PIX_PENDENTE;
        // Clears any stored plate, because a pending Pix transaction carries its ticket number
        // (infoVeiculo) in the ticket instead.
        setPlaca(null);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, WPS);
        EstacionamentoSessionStore.salvarGaragemWPS(context, wps);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarMeiosPagamento(context, meiosPagamento);

        // commit writes synchronously, so isAdicaoCupomAtivado sees the new value even when a
        // screen reads it right after startActivity.
        context.getSharedPreferences("MBFrameworkEstacionamento", 0).edit().putBoolean("adicao_cupom_ativado", adicaoCupomAtivado).commit();

        // The ticket is rebuilt from the arguments rather than fetched; the total adds the
        // discount back, e.g. valor 800 with desconto 200 gives valorTotal 1000, and the payment
        // date comes from validade in milliseconds.
        ParkingTicket2 ticket = new ParkingTicket2();
        ticket.numeroTicket = infoVeiculo;
        ticket.valor = valor;
        ticket.valorTotal = valor+desconto;
        ticket.desconto = desconto;
        ticket.setDataPagamento(validade.getTime());
        ticket.garagemId = wps.getGaragemId();

        // With a previaTransacaoID the discount is rebuilt as a full coupon, which becomes the
        // applied coupon and supplies the ticket's promotion; otherwise a non-zero referenciaCupom
        // yields only a Promotion. When neither applies the ticket has no promotion and the
        // previously applied coupon is left unchanged.
        if (previaTransacaoID != null) {
            MBCupomEstacionamentoWPS cupomEstacionamentoWPS = new MBCupomEstacionamentoWPS();
            cupomEstacionamentoWPS.setTitulo(descricaoCupom);
            cupomEstacionamentoWPS.setIdCupom(previaTransacaoID);
            cupomEstacionamentoWPS.setIdDescontoWps(referenciaCupom);
            this.cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPS;
            ticket.promocao = cupomEstacionamentoWPS.getPromocaoDoCupomSeHouver();
        } else if (referenciaCupom != 0){
            Promotion promotion = new Promotion();
            promotion.description = descricaoCupom;
            promotion.systemId = referenciaCupom;
            ticket.promocao = promotion;
        }

        // The usuarioID argument is stored in the qrCode field, and transacaoID and dataTRT go in
        // unchanged.
        TransacaoPix transacaoPix = new TransacaoPix();
        transacaoPix.ticket = ticket;
        transacaoPix.qrCode = usuarioID;
        transacaoPix.idTransacao = transacaoID;
        transacaoPix.dataTransacao = dataTRT;

        // Kept on the instance so the screens can reach the pending transaction as well as the
        // copy passed in the Intent or Bundle.
        this.transacaoPixWPSPendente = transacaoPix;

        // Only a complete pair is saved; a null manager or container 0 leaves the stored values
        // alone.
        if ((fragmentManager != null) && (fragmentContainerView != 0)) {
            this.fragmentManager = fragmentManager;
            this.fragmentContainerView = fragmentContainerView;
        }

        // The WPS garage id is converted to a String because the checker takes the same string
        // identifier that Linkc and Nepos pass.
        conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, String.valueOf(wps.getGaragemId()), wps.getTrackingId());
        conexaoBloqueioGaragem.verificar();

        // The screen opens only if the flag stored for the current tracking id is not true;
        // without that flag the default is false, so the screen opens.
        if (!isGaragemBloqueada()) {
            // A non-null manager with a non-zero container adds PagarTicketPixFragment; anything
            // else falls back to EstacionamentoWPSActivity with the transaction as an extra.
            if ((fragmentManager != null) && (fragmentContainerView != 0)) {
                irParaFragmentWPSTransacaoPixPendente(fragmentManager, fragmentContainerView, transacaoPix);
            } else {
                irParaTransacaoPixPendente(transacaoPix);
            }
        }
    }

    /**
     * Common WPS start path once the callback is set and the optional checks have passed. Checks
     * run in a fixed order and stop at the first failure: garage present, garage id above zero,
     * gateway URL, gateway password, tracking id, user code, at least one payment method, and the
     * promo minimum range. Only after all pass does it change state, save the session and open the
     * screen.
     */
    private void iniciarWpsCupomOpcional(MBGaragemWPS wps, String codigoUsuario, MBCupomEstacionamentoWPS cupomEstacionamentoWPS, boolean adicaoCupomAtivado, String placa, FragmentManager fragmentManager, int fragmentContainerView, ArrayList<MBMeioPagamento> meiosPagamento){
        if (wps == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.", this.callback);
            return;
        }

        // Zero is rejected as well as negatives, although the message mentions only values below
        // zero.
        if (wps.getGaragemId() <= 0) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Id garagem está com valor menor que zero.", this.callback);
            return;
        }

        String urlGateway = wps.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String senhaGateway = wps.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }

        String trackingId = wps.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }

        if ((codigoUsuario == null) || (codigoUsuario.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário deve ser preenchido.", this.callback);
            return;
        }

        // An empty list fails just like null, so the caller must name at least one supported
        // payment method.
        if (meiosPagamento == null || meiosPagamento.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Informação dos meios de pagamento suportados ausente.", this.callback);
            return;
        }

        // The range check runs only for a positive minimum; e.g. 150 is rejected, 100 passes, and
        // 0 skips the check entirely.
        if (this.valorMinimoPagamentoComPromoWPS > 0) {
            if (this.valorMinimoPagamentoComPromoWPS > WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM) {
                DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo deve ser menor que 1 real.", this.callback);
                return;
            }
        }

        // Always overwritten, so a start without a coupon clears a coupon applied by an earlier
        // start.
        this.cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPS;
        this.acaoSolicitada = WPS_ACAO_ABRIR_ESTACIONAMENTO;

        if ((fragmentManager != null) && (fragmentContainerView != 0)) {
            this.fragmentManager = fragmentManager;
            this.fragmentContainerView = fragmentContainerView;
        }

        // The plate is saved as given, including null; setPlaca and the pending Pix flow use the
        // same store method.
        EstacionamentoSessionStore.salvarPlaca(context, placa);
        EstacionamentoSessionStore.salvarGaragemWPS(context, wps);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, WPS);
        EstacionamentoSessionStore.salvarMeiosPagamento(context, meiosPagamento);

        // Synchronous write so the coupon permission is on disk before the screen opens.
        context.getSharedPreferences("MBFrameworkEstacionamento", 0).edit().putBoolean("adicao_cupom_ativado", adicaoCupomAtivado).commit();
        // The block check is built from the garage already validated above, so the id and tracking
        // id are never empty here.
        conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, String.valueOf(wps.getGaragemId()), wps.getTrackingId());
        conexaoBloqueioGaragem.verificar();

        if (!isGaragemBloqueada()) {
            // The manager and container were already validated by the fragment entry points; the
            // activity entry points pass null and 0, which lands in the else branch.
            if ((fragmentManager != null) && (fragmentContainerView != 0)) {
                irParaFragmentWps(fragmentManager, fragmentContainerView);
            } else {
                irParaEstacionamentoWPS();
            }
        }
    }

    /**
     * Opens the Linkc parking Activity; setFlags replaces all flags with FLAG_ACTIVITY_SINGLE_TOP,
     * so an instance already on top of the task is reused instead of stacked.
     */
    public final void irParaEstacionamentoLinkc() {
        Intent intent = new Intent(this.context, EstacionamentoLinkcActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Nepos counterpart of irParaEstacionamentoLinkc, with the same single-top flag.
     */
    public final void irParaEstacionamentoNepos() {
        Intent intent = new Intent(this.context, EstacionamentoNeposActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Opens the WPS parking Activity as single-top; the pending Pix variant uses the same Activity
     * with extras and without this flag.
     */
    public final void irParaEstacionamentoWPS() {
        Intent intent = new Intent(this.context, EstacionamentoWPSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Opens the Linkc statement Activity as single-top.
     */
    public final void irParaExtratoLinkc() {
        Intent intent = new Intent(this.context, ExtratoLinkcActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Opens the Nepos statement Activity as single-top.
     */
    public final void irParaExtratoNepos() {
        Intent intent = new Intent(this.context, ExtratoNeposActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Opens the WPS statement Activity as single-top.
     */
    public final void irParaExtratoWPS() {
        Intent intent = new Intent(this.context, ExtratoWPSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * add, not replace, so a fragment already in the container stays under the new one; no
     * back-stack entry is recorded, and commit runs the transaction asynchronously.
     */
    public final void irParaFragmentLinkc(FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, TicketLookupFragment.class, null);
        transaction.commit();
    }

    /**
     * Same add-and-commit pattern for the Nepos ticket lookup fragment.
     */
    public final void irParaFragmentNepos(FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, ConsultarTicketNeposFragment.class, null);
        transaction.commit();

    }

    public final void irParaFragmentWPSTransacaoPixPendente(FragmentManager fragmentManager, int containerId, TransacaoPix transacaoPix) {
        Fragment fragment = new PagarTicketPixFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("transacao_pix", transacaoPix);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The FragmentManager creates PagarTicketPixFragment from its class and gives it the
        // bundle as arguments, so the fragment reads the transaction under the key
        // "transacao_pix"; TransacaoPix must be Parcelable for this to work.
        transaction.add(containerId, PagarTicketPixFragment.class, bundle);
        transaction.commit();
    }

    /**
     * Adds the WPS ticket fragment with no arguments; it relies on the data saved in the session
     * store and on this singleton.
     */
    public final void irParaFragmentWps(FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, ParkingTicketFragment.class, null);
        transaction.commit();
    }

    /**
     * The "transacao_pix" extra carries the transaction, and "abrirTransacaoPendente" set to true
     * tells EstacionamentoWPSActivity to open it directly; unlike the other irPara methods no
     * flags are set.
     */
    public final void irParaTransacaoPixPendente(TransacaoPix transacaoPix) {
        Intent intent = new Intent(this.context, EstacionamentoWPSActivity.class);
        intent.putExtra("transacao_pix", transacaoPix);
        intent.putExtra("abrirTransacaoPendente", true);
        this.context.startActivity(intent);
    }

    /**
     * Returns false after reporting to the callback, so the callback must already be set; an
     * idDescontoWps of 0 or below is rejected.
     */
    private boolean isCupomValido(MBCupomEstacionamentoWPS cupomEstacionamentoWPS) {

        if (cupomEstacionamentoWPS == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. MBCupomEstacionamentoWPS deve ser preenchido.", this.callback);
            return false;
        }

        if (cupomEstacionamentoWPS.getIdDescontoWps() <= 0) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. id do desconto está com valor menor que zero ou igual a zero.", this.callback);
            return false;
        }

        return true;
    }

    /**
     * Also reports through the callback, which is why every fragment entry point stores the
     * callback before calling it.
     */
    private boolean isFragmentValido(FragmentManager fragmentManager, int fragmentContainerView) {
        if (fragmentManager == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. FragmentManager não pode ser null", this.callback);
            return false;
        }

        if (fragmentContainerView == 0) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. ContainerView não pode ser zero", this.callback);
            return false;
        }

        return true;
    }

    /**
     * Reads the flag written by bloqueiaGaragem from the same preferences file and key; it returns
     * false when that garage has never been flagged.
     */
    public final boolean isGaragemBloqueada() {
        final String prefName = context.getString(R.string.shared_pref_bloqueio_gragem);
        final String trackingId = getTrackingId();
        final SharedPreferences preferences = context.getSharedPreferences(prefName, 0);
       return preferences.getBoolean(trackingId, false);
    }

    /**
     * Read by the screens; it defaults to false until setEsconderLogoPoweredBy changes it.
     */
    public boolean deveEsconderPoweredBy() {
        return this.esconderLogoPoweredBy;
    }

    public AnalyticsListener getAnalyticsListener() {
        return null;
    }

    /**
     * Reads "id_usuario" from the "MBFrameworkEstacionamento" preferences and returns null when
     * the key is absent.
     */
    public String getCodigoCliente() {
        SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", 0);

        return preferences.getString("id_usuario", null);
    }

    /**
     * May be null when no coupon is applied, e.g. after a WPS statement start or a coupon-less WPS
     * start.
     */
    public MBCupomEstacionamentoWPS getCupomEstacionamentoWPSAplicado() {
        return this.cupomEstacionamentoWPSAplicado;
    }

    /**
     * Returns 0 when nothing is stored, a value that matches none of WPS, LINKC or NEPOS.
     */
    public int getEstacionamentoAtivado() {
        SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", 0);

        return preferences.getInt("estacionamento_ativado", 0);
    }

    public MBFrameworkEstacionamentoFirebaseListener getFirebaseListener() {
        return firebaseListener;
    }

    /**
     * Returns the stored WPS garage id, or 0 when no WPS garage has been saved; the store is
     * queried twice.
     */
    public int getGaragem() {
        if (EstacionamentoSessionStore.getGaragemWPS(context) != null) {
            return EstacionamentoSessionStore.getGaragemWPS(context).getGaragemId();
        }
        return 0;
    }

    /**
     * Listener set by setLinkcListener; null until one is registered.
     */
    public MBFrameworkEstacionamentoLinkcListener getLinkcListener() {
        return this.linkcListener;
    }

    /**
     * Values come from the session store rather than from fields, so they reflect the last
     * successful start for each backend.
     */
    public MBGaragemLinkc getMBGaragemLinkc() {
        return EstacionamentoSessionStore.getGaragemLinkc(context);
    }

    public MBGaragemNepos getMBGaragemNepos() {
        return EstacionamentoSessionStore.getGaragemNepos(context);
    }

    public MBGaragemWPS getMBGaragemWPS() {
        return EstacionamentoSessionStore.getGaragemWPS(context);
    }

    public MBFrameworkEstacionamentoNeposListener getNeposListener() {
        return this.neposListener;
    }

    /**
     * Reads the "placa" key and returns null when absent, including after the pending Pix flow
     * cleared it.
     */
    public String getPlaca() {
        SharedPreferences preferences = this.context.getSharedPreferences("MBFrameworkEstacionamento", 0);

        return preferences.getString("placa", null);
    }

    /**
     * Checks the stored garages in a fixed order, WPS first, then Linkc, then Nepos, and returns
     * the first one found; it does not consult getEstacionamentoAtivado. This id is the key for
     * the blocked flag, so bloqueiaGaragem and isGaragemBloqueada both depend on it. It returns
     * null when no garage is stored.
     */
    public String getTrackingId() {
        if (EstacionamentoSessionStore.getGaragemWPS(context) != null) {
            return EstacionamentoSessionStore.getGaragemWPS(context).getTrackingId();
        } else if (EstacionamentoSessionStore.getGaragemLinkc(context) != null) {
            return EstacionamentoSessionStore.getGaragemLinkc(context).getTrackingId();
        } else if (EstacionamentoSessionStore.getGaragemNepos(context) != null) {
            return EstacionamentoSessionStore.getGaragemNepos(context).getTrackingId();
        }
        return null;
    }
    /**
     * Same value that iniciarWpsCupomOpcional checks against WPS_VALOR_MAXIMO_PAGAMENTO_COM_CUPOM.
     */
    public int getValorMinimoPagamentoComPromoWPS() {
        return valorMinimoPagamentoComPromoWPS;
    }
    /**
     * Listener set by setWpsListener; null until one is registered.
     */
    public MBFrameworkEstacionamentoWPSListener getWPSListener() {
        return this.wpsListener;
    }
    /**
     * Fragment entry point for a pending Pix transaction; it does not run isFragmentValido, so a
     * null manager or container 0 makes the shared body open the Activity instead.
     */
    public void iniciarFragmentWPSParaExibirTransacao(MBGaragemWPS wps, String transacaoID, String usuarioID, Date dataTRT, Date validade, int referenciaCupom, String previaTransacaoID, String descricaoCupom, int valor, int desconto, String infoVeiculo, String codigoUsuario, boolean adicaoCupomAtivado, ArrayList meiosPagamento, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {

        iniciarWPSTransacaoPixPendente(wps, transacaoID, usuarioID, dataTRT, validade, referenciaCupom, previaTransacaoID, descricaoCupom, valor, desconto, infoVeiculo, codigoUsuario, adicaoCupomAtivado, meiosPagamento, callback, fragmentManager, fragmentContainerView);
    }

    /**
     * Starts the Linkc parking screen as an Activity. It requires the gateway URL, user, password
     * and tracking id to be non-empty and a non-empty user code. The block check is keyed by
     * getGaragemSimplificada.
     */
    public void iniciarLinkcComGaragem(MBGaragemLinkc linkc, String codigoUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (linkc == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = linkc.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String usuarioGateway = linkc.getUsuarioGateway();
        if ((usuarioGateway == null) || (usuarioGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio.", this.callback);
            return;
        }

        String senhaGateway = linkc.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }
        String trackingId = linkc.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }
        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        // Set only after all validations pass, so a failed start keeps the previous action code.
        this.acaoSolicitada = LINKC_ACAO_ABRIR_ESTACIONAMENTO;

        // The garage, user code and active backend are saved before the block check so that
        // getTrackingId can resolve a tracking id.
        EstacionamentoSessionStore.salvarGaragemLinkc(context, linkc);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, LINKC);

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, linkc.getGaragemSimplificada(), linkc.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        // Opens the Activity only when the flag for the current tracking id is not set.
        if (!isGaragemBloqueada()) {
            irParaEstacionamentoLinkc();
        }
    }

    /**
     * Fragment counterpart of iniciarLinkcComGaragem; the fragment arguments are validated before
     * the garage, so a bad manager or container is reported first.
     */
    public void iniciarLinkcFragmentComGaragem(MBGaragemLinkc linkc, String codigoUsuario, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        boolean isValido = isFragmentValido(fragmentManager, fragmentContainerView);

        if (!isValido) {
            return;
        }

        if (linkc == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = linkc.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String usuarioGateway = linkc.getUsuarioGateway();
        if ((usuarioGateway == null) || (usuarioGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio.", this.callback);
            return;
        }

        String senhaGateway = linkc.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }
        String trackingId = linkc.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }
        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        this.acaoSolicitada = LINKC_ACAO_ABRIR_ESTACIONAMENTO;

        // Always true at this point because isFragmentValido already rejected a null manager and
        // container 0, so the pair is always stored.
        if ((fragmentManager != null) && (fragmentContainerView != 0)) {
            this.fragmentManager = fragmentManager;
            this.fragmentContainerView = fragmentContainerView;
        }

        EstacionamentoSessionStore.salvarGaragemLinkc(context, linkc);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, LINKC);

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, linkc.getGaragemSimplificada(), linkc.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        // Adds TicketLookupFragment to the validated container unless the garage is flagged as
        // blocked.
        if (!isGaragemBloqueada()) {
            irParaFragmentLinkc(fragmentManager, fragmentContainerView);
        }
    }

    /**
     * Same validations and saves as the Linkc activity start, but it records action 4 and opens
     * the Linkc statement Activity.
     */
    public void iniciarLinkcParaExibirExtratoComGaragem(MBGaragemLinkc linkc, String codigoUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (linkc == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemLinkc deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = linkc.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String usuarioGateway = linkc.getUsuarioGateway();
        if ((usuarioGateway == null) || (usuarioGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Usuário do gateway está vazio.", this.callback);
            return;
        }

        String senhaGateway = linkc.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }
        String trackingId = linkc.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }
        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        this.acaoSolicitada = LINKC_ACAO_ABRIR_EXTRATO;

        EstacionamentoSessionStore.salvarGaragemLinkc(context, linkc);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, LINKC);

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, linkc.getGaragemSimplificada(), linkc.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        if (!isGaragemBloqueada()) {
            irParaExtratoLinkc();
        }
    }

    /**
     * Starts the Nepos parking screen as an Activity. It requires the gateway URL, parking id and
     * tracking id, a receipt limit from 0 to 1800 days inclusive (e.g. 1800 passes, 1801 is
     * rejected), and a non-empty user code. The parking id also identifies the garage for the
     * block check.
     */
    public void iniciarNeposComGaragem(MBGaragemNepos nepos, String codigoUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (nepos == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = nepos.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String idEstacionamento = nepos.getIdEstacionamento();
        if ((idEstacionamento == null) || (idEstacionamento.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.", this.callback);
            return;
        }

        String trackingId = nepos.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }

        // Two separate range checks give a distinct message for each bound.
        if (nepos.getLimiteDiasComprovantes() < 0) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias ", this.callback);
            return;
        }

        if (nepos.getLimiteDiasComprovantes() > 1800) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias ", this.callback);
            return;
        }

        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        this.acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;

        EstacionamentoSessionStore.salvarGaragemNepos(context, nepos);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, NEPOS);

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, nepos.getIdEstacionamento(), nepos.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        if (!isGaragemBloqueada()) {
            irParaEstacionamentoNepos();
        }
    }

    /**
     * Fragment counterpart of iniciarNeposComGaragem with the same checks, preceded by
     * isFragmentValido; on success it adds ConsultarTicketNeposFragment to the container.
     */
    public void iniciarNeposFragmentComGaragem(MBGaragemNepos nepos, String codigoUsuario, Callback callback, FragmentManager fragmentManager, int fragmentContainerView) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (!isFragmentValido(fragmentManager, fragmentContainerView)) {
            return;
        }

        if (nepos == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = nepos.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String idEstacionamento = nepos.getIdEstacionamento();
        if ((idEstacionamento == null) || (idEstacionamento.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.", this.callback);
            return;
        }

        String trackingId = nepos.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }

        if (nepos.getLimiteDiasComprovantes() < 0) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor mínimo para listar comprovantes é de 0 dias ", this.callback);
            return;
        }

        if (nepos.getLimiteDiasComprovantes() > 1800) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Valor máximo para listar comprovantes é de 1800 dias ", this.callback);
            return;
        }

        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        this.acaoSolicitada = NEPOS_ACAO_ABRIR_ESTACIONAMENTO;
        // Always true after isFragmentValido passed, so the manager and container are stored.
        if ((fragmentManager != null) && (fragmentContainerView != 0)) {
            this.fragmentManager = fragmentManager;
            this.fragmentContainerView = fragmentContainerView;
        }

        EstacionamentoSessionStore.salvarGaragemNepos(context, nepos);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, NEPOS);

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, nepos.getIdEstacionamento(), nepos.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        if (!isGaragemBloqueada()) {
            irParaFragmentNepos(fragmentManager, fragmentContainerView);
        }
    }

    /**
     * Nepos statement start: it validates the URL, parking id, tracking id and user code but not
     * the receipt-day limit, records action 6 and opens the Nepos statement Activity.
     */
    public void iniciarNeposParaAbrirExtrato(MBGaragemNepos nepos, String codigoUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (nepos == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemNepos deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = nepos.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String idEstacionamento = nepos.getIdEstacionamento();
        if ((idEstacionamento == null) || (idEstacionamento.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. IdEstacionamento está vazio.", this.callback);
            return;
        }

        String trackingId = nepos.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }

        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        this.acaoSolicitada = NEPOS_ACAO_ABRIR_EXTRATO;

        EstacionamentoSessionStore.salvarGaragemNepos(context, nepos);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, NEPOS);


        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, nepos.getIdEstacionamento(), nepos.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        if(!isGaragemBloqueada()) {
            irParaExtratoNepos();
        }
    }

    /**
     * WPS statement start: it checks the URL, password, tracking id and user code, but not the
     * garage id or payment methods. It saves the session, clears any applied coupon and records
     * action 1 before the block check.
     */
    public void iniciarWPSParaExibirExtrato(MBGaragemWPS wps, String codigoUsuario, Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto Callback não pode ser null.");
        }

        this.callback = callback;

        if (wps == null) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Objeto MBGaragemWPS deve ser preenchido.", this.callback);
            return;
        }

        String urlGateway = wps.getUrlGateway();
        if ((urlGateway == null) || (urlGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Url do gateway está vazia.", this.callback);
            return;
        }

        String senhaGateway = wps.getSenhaGateway();
        if ((senhaGateway == null) || (senhaGateway.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Senha do gateway está vazia.", this.callback);
            return;
        }
        String trackingId = wps.getTrackingId();
        if ((trackingId == null) || (trackingId.isEmpty())) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. TrackingId está vazio.", this.callback);
            return;
        }
        if (codigoUsuario == null || codigoUsuario.isEmpty()) {
            DrawableHelper.notificarErro("Não foi possível iniciar o MBFrameworkEstacionamento. Código do usuário devem ser preenchido.", this.callback);
            return;
        }

        EstacionamentoSessionStore.salvarGaragemWPS(context, wps);
        EstacionamentoSessionStore.salvarCodigoUsuario(context, codigoUsuario);
        EstacionamentoSessionStore.salvarEstacionamentoAtivado(context, WPS);

        // Clearing the coupon here means a coupon from an earlier WPS parking start is no longer
        // visible through getCupomEstacionamentoWPSAplicado.
        this.cupomEstacionamentoWPSAplicado = null;
        this.acaoSolicitada = WPS_ACAO_ABRIR_EXTRATO;

        this.conexaoBloqueioGaragem = new GaragemBlockChecker(this.context, this.conexaoListener, String.valueOf(wps.getGaragemId()), wps.getTrackingId());
        this.conexaoBloqueioGaragem.verificar();

        if (!isGaragemBloqueada()) {
            irParaExtratoWPS();
        }
    }

    /**
     * Activity entry point for a pending Pix transaction; passing null and 0 sends the shared body
     * to irParaTransacaoPixPendente.
     */
    public void iniciarWPSParaExibirTransacao(MBGaragemWPS wps, String transacaoID, String usuarioID, Date dataTRT, Date validade, int referenciaCupom, String previaTransacaoID, String descricaoCupom, int valor, int desconto, String infoVeiculo, String codigoUsuario, boolean adicaoCupomAtivado, ArrayList meiosPagamento, Callback callback) {

        iniciarWPSTransacaoPixPendente(wps, transacaoID, usuarioID, dataTRT, validade, referenciaCupom, previaTransacaoID, descricaoCupom, valor, desconto, infoVeiculo, codigoUsuario, adicaoCupomAtivado, meiosPagamento, callback, null, 0);
    }

    /**
     * Returns false when no WPS start has written "adicao_cupom_ativado" yet.
     */
    public boolean isAdicaoCupomAtivado() {
        final SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", 0);
        final boolean adicaoCupomAtivado = preferences.getBoolean("adicao_cupom_ativado", false);
        return adicaoCupomAtivado;
    }

    /**
     * Writes an empty Linkc token and a zero expiry rather than removing the keys; apply saves
     * asynchronously. It returns true unless an exception is thrown while building or applying the
     * edit, in which case it returns false.
     */
    public boolean limparTokenLinkc() {
        boolean limpo = false;
        try {
            final SharedPreferences preferences = context.getSharedPreferences("MBFrameworkEstacionamento", 0);
            preferences.edit()
                    .putString("linkc_token","")
                    .putLong("linkc_token_exp",0)
                    .apply();
            limpo = true;
        } catch (Exception e) {

        }
        return limpo;
    }

    public void setAnalyticsListener(AnalyticsListener analyticsListener) {

    }

    /**
     * Replaces the applied coupon directly, with none of the idDescontoWps checks that the start
     * methods run.
     */
    public void setCupomEstacionamentoWPSAplicado(MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado) {
        this.cupomEstacionamentoWPSAplicado = cupomEstacionamentoWPSAplicado;
    }

    /**
     * Read back through deveEsconderPoweredBy.
     */
    public void setEsconderLogoPoweredBy(boolean esconderLogoPoweredBy) {
        this.esconderLogoPoweredBy = esconderLogoPoweredBy;
    }

    public void setFirebaseListener(MBFrameworkEstacionamentoFirebaseListener firebaseListener) {
        this.firebaseListener = firebaseListener;
    }

    public void setLinkcListener(MBFrameworkEstacionamentoLinkcListener linkcListener) {
        this.linkcListener = linkcListener;
    }

    public void setNeposListener(MBFrameworkEstacionamentoNeposListener neposListener) {
        this.neposListener = neposListener;
    }

    /**
     * Stores the plate through the session store; getPlaca reads the "placa" preference key.
     */
    public void setPlaca(String placa) {
        EstacionamentoSessionStore.salvarPlaca(context, placa);
    }

    /**
     * Not validated here; the 1 to 100 range is enforced only at the next WPS start.
     */
    public void setValorMinimoPagamentoComPromoWPS(int valor) {
        this.valorMinimoPagamentoComPromoWPS = valor;
    }

    /**
     * Replaces any previous WPS listener; passing null clears it.
     */
    public void setWpsListener(MBFrameworkEstacionamentoWPSListener wpsListener) {
        this.wpsListener = wpsListener;
    }
}
