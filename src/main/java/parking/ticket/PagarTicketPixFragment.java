/*
 * Shows a Pix payment for a parking ticket, taken from the transaction in the fragment arguments,
 * and reacts to the status of the resulting receipt. onCreateView fills the views with the ticket
 * data and the Pix code, chooses how the amount is shown, and starts a PollingTimer that is handed
 * this fragment. onPause cancels the timer and onResume recreates or restarts it. As a
 * RequestListener it receives ConsultaResponse results. A CANCELLED receipt reports the failure,
 * clears the applied coupon and shows an alert; a PAID_AND_SYNC receipt reports success, opens the
 * receipt screen and finishes the activity with RESULT_OK.
 */
package parking.ticket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import analytics.AnalyticsTracker;

import app.backnav.ActionClickListener;

import app.model2.ParkingReceipt;
import app.model2.ParkingTicket2;
import app.model2.PaymentType;
import app.model2.TransacaoPix;

import app.backnav.AlertDialogBuilder;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketPixWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.ReciboWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.componente.ControleValorAPagarView;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import analytics.AnalyticsHelper;

import session.SessionManager;

import parking.api.ConsultaResponse;
import parking.api.PaymentsMadeRequest;
import parking.api.RequestListener;

public class PagarTicketPixFragment extends Fragment implements RequestListener {
    public static final int DEFAULT_CODE = 0;
    public ControleValorAPagarView amountView;
    /**
     * Read from the erroAoAplicarDesconto argument and passed to atualizarValores whenever the
     * normal amounts are shown.
     */
    public boolean discountError;
    public TextView statusView;
    /**
     * Created in onCreateView or onResume with this fragment. Cancelled in onPause, in onDestroy,
     * and when a CANCELLED or PAID_AND_SYNC receipt arrives.
     */
    public PollingTimer timer;
    public TextView detailView;
    public ImageView iconView;
    public EditText pixCodeField;
    public ImageView poweredByView;
    public ParkingTicket2 ticket;
    public PaymentsMadeRequest task;
    public ProgressBar progressBar;
    /**
     * Parcelable read from the transacao_pix argument. Its ticket, qrCode, idTransacao and
     * dataTransacao feed the screen, the success report and the receipt intent.
     */
    public TransacaoPix transaction;

    @Override // parking.api.RequestListener
    public final void onError(ConsultaResponse consultaResponse) {
        // Results are dropped while the host activity is finishing. requireActivity throws
        // IllegalStateException when the fragment is not attached, so this callback relies on it
        // still being attached.
        if (requireActivity().isFinishing()) {
            return;
        }

        // A result is also dropped while a PagarTicketPixWPSActivity host has its alertDialog on
        // screen; any other host type skips this check.
        if (requireActivity() instanceof PagarTicketPixWPSActivity && ((PagarTicketPixWPSActivity) requireActivity()).alertDialog != null && ((PagarTicketPixWPSActivity) requireActivity()).alertDialog.isShowing()) {
            return;
        }

        String string = getString(R.string.mb_erro_conexao_pix);
        // A non-empty server message replaces the default Pix connection error text. Either way
        // the text is only logged: no dialog is shown and the timer is not cancelled here.
        if (!consultaResponse.erro.getMensagem().equalsIgnoreCase("")) {
            string = consultaResponse.erro.getMensagem();
        }
        Log.e("MBFrameworkEstac", string);
    }

    @Override // parking.api.RequestListener
    public final void onSuccess(ConsultaResponse consultaResponse) {
        if (requireActivity().isFinishing()) {
            return;
        }

        // Same guard as in onError, so a response arriving while the activity's alert is up
        // changes nothing.
        if (requireActivity() instanceof PagarTicketPixWPSActivity && ((PagarTicketPixWPSActivity) requireActivity()).alertDialog != null && ((PagarTicketPixWPSActivity) requireActivity()).alertDialog.isShowing()) {
            return;
        }

        // Only the first receipt in dados is examined. An empty list, or a status other than
        // CANCELLED or PAID_AND_SYNC, leaves everything as it is, including the timer.
        if (!((ArrayList<ParkingReceipt>) consultaResponse.dados).isEmpty()) {
            ParkingReceipt parkingReceipt = ((ArrayList<ParkingReceipt>) consultaResponse.dados).get(0);
            if (parkingReceipt.status.equals("CANCELLED")) {
                PollingTimer pollingTimer = this.timer;
                if (pollingTimer != null) {
                    pollingTimer.cancel();
                }

                // The coupon id is read for the failure report before
                // setCupomEstacionamentoWPSAplicado(null) runs below, so the report carries the
                // coupon that was applied.
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {
                    MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().erroAoRealizarPagamento(this.ticket.numeroTicket, getString(R.string.mb_erro_conexao_pix), cupomEstacionamentoWPSAplicado == null ? null : cupomEstacionamentoWPSAplicado.getIdCupom(), MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(), PaymentType.MBTipoPagamentoPix);
                }

                MBFrameworkEstacionamento.getInstance(requireContext()).setCupomEstacionamentoWPSAplicado(null);

                // The alert cannot be dismissed without its button. OK runs
                // PixPendingClickListener type 0, which finishes the activity with result code 0
                // and the receipt and transaction as extras.
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
                alertDialogBuilder.setTitle(R.string.mb_atencao);
                alertDialogBuilder.setMessage(R.string.mb_erro_conexao_pix);
                alertDialogBuilder.setNotCancelable();
                alertDialogBuilder.setPositiveButton(R.string.mb_ok, new PixPendingClickListener(this, parkingReceipt, 0));
                alertDialogBuilder.setNotCancelable();
                alertDialogBuilder.show();

            } else if (parkingReceipt.status.equals("PAID_AND_SYNC")) {
                PollingTimer pollingTimer2 = this.timer;
                if (pollingTimer2 != null) {
                    pollingTimer2.cancel();
                }

                if (MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener() != null) {
                    MBCupomEstacionamentoWPS cupomEstacionamentoWPSAplicado2 = MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado();
                    // The success report passes valorTotal minus desconto as the amount, so 1200
                    // and 200 report 1000. A missing promotion is sent as id 0, and a missing
                    // transaction date as null.
                    MBFrameworkEstacionamento.getInstance(requireContext()).getWPSListener().sucessoAoRealizarPagamento(this.transaction.dataTransacao != null ? SessionManager.formatDate(this.transaction.dataTransacao) : null, this.ticket.numeroTicket, SessionManager.formatDate(parkingReceipt.date), this.ticket.valorTotal - this.ticket.desconto, this.ticket.tempoPermanencia, null, null, this.transaction.idTransacao, "", String.valueOf(this.ticket.numeroTransacao), this.ticket.promocao != null ? this.ticket.promocao.systemId : 0, cupomEstacionamentoWPSAplicado2 == null ? null : cupomEstacionamentoWPSAplicado2.getIdCupom(), MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca(), MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(), PaymentType.MBTipoPagamentoPix);
                }

                AnalyticsHelper.logEvent(requireContext(), AnalyticsHelper.buildPaymentEvent(MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS(), requireContext(), this.ticket.numeroTicket, this.ticket.promocao == null ? null : String.valueOf(this.ticket.promocao.systemId), MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() == null ? null : MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado().getIdCupom(), MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca()));

                Context context = requireContext();
                getString(R.string.mb_ga_pagar_estacionamento);
                getString(R.string.mb_ga_pagamento_pix_realizado_com_sucesso);
                new StringBuilder("").append(this.ticket.numeroTicket);
                MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
                if (this.ticket.promocao != null) {
                    new StringBuilder("").append(this.ticket.promocao.systemId);
                }
                AnalyticsTracker.trackEvent(context);

                // The receipt screen gets the receipt, a success flag and, when the transaction
                // has a date, its time in milliseconds under saida_ate. The host activity then
                // returns RESULT_OK and finishes.
                android.content.Intent intent = new android.content.Intent(requireContext(), ReciboWPSActivity.class);
                intent.putExtra("recibo", parkingReceipt);
                intent.putExtra("sucesso", true);
                if (this.transaction.dataTransacao != null) {
                    intent.putExtra("saida_ate", this.transaction.dataTransacao.getTime());
                }
                startActivity(intent);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mb_pagar_ticket_estacionamento_pix_frag, container, false);

        // Without arguments, or without a transaction carrying a ticket, only the bare layout is
        // returned: no view fields are bound and no timer is started.
        if (getArguments() != null) {
            transaction = getArguments().getParcelable("transacao_pix");
            discountError = getArguments().getBoolean("erroAoAplicarDesconto", false);

            if (transaction != null && transaction.ticket != null) {
                ticket = transaction.ticket;
                iconView = inflate.findViewById(R.id.mb_ico_pagamento_pix);
                progressBar = inflate.findViewById(R.id.mb_progress_pagamento_pix);
                statusView = inflate.findViewById(R.id.status_pagamento_pix);
                detailView = inflate.findViewById(R.id.detalhe_status_pagamento_pix);
                pixCodeField = inflate.findViewById(R.id.pagamento_codigo_pix);
                inflate.findViewById(R.id.pagamento_botao_copiar_codigo_pix).setOnClickListener(new ActionClickListener(10, this));
                amountView = inflate.findViewById(R.id.valor_a_pagar_view);

                poweredByView = (ImageView) inflate.findViewById(R.id.poweredbyView);
                if (MBFrameworkEstacionamento.getInstance(requireContext()).deveEsconderPoweredBy()) {
                    poweredByView.setVisibility(View.GONE);
                }

                pixCodeField.setText(transaction.qrCode);

                if (ticket.numeroTicket != null) {
                    ((TextView) inflate.findViewById(R.id.pagamento_numero_ticket)).setText(ticket.numeroTicket);
                }
                if (ticket.dataEntrada != null) {
                    ((TextView) inflate.findViewById(R.id.pagamento_entrada_ticket)).setText(SessionManager.formatDate(ticket.dataEntrada));
                }
                // With a positive minimum, the minimum-value display is used only when the net
                // amount is above zero, below the minimum, and a coupon or promotion applies. For
                // example, minimum 500, valorTotal 800 and desconto 600 give a net of 200, so with
                // a promotion mostrarValorMinimo is called. A net of 0, or of 600, shows the
                // normal values.
                if (MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() > 0) {
                    ParkingTicket2 parkingTicket2 = ticket;
                    if (parkingTicket2.valorTotal - parkingTicket2.desconto <= 0 || ticket.valorTotal - ticket.desconto >= MBFrameworkEstacionamento.getInstance(requireContext()).getValorMinimoPagamentoComPromoWPS() || (MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado() == null && ticket.promocao == null)) {
                        amountView.atualizarValores(ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado(), discountError);
                    } else {
                        amountView.mostrarValorMinimo(ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado());
                    }
                } else {
                    amountView.atualizarValores(ticket, MBFrameworkEstacionamento.getInstance(requireContext()).getCupomEstacionamentoWPSAplicado(), discountError);
                }
                // The coupon add and remove areas are hidden on this screen, whichever amount
                // display was chosen above.
                amountView.layoutAdicionarCupom.setVisibility(View.GONE);
                amountView.layoutRemoverCupom.setVisibility(View.GONE);
                // An existing timer is cancelled before it is started again. onResume repeats this
                // same step when it runs after this method.
                if (timer == null) {
                    timer = new PollingTimer(this, 5000);
                } else {
                    timer.cancel();
                }
                timer.start();
            }
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        // Stops the timer and calls cancel(true) on a pending PaymentsMadeRequest before
        // super.onDestroy().
        PollingTimer pollingTimer = timer;
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }

        PaymentsMadeRequest asyncTask = task;
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        // Cancelled while the fragment is paused. onResume starts it again, but only when a
        // transaction with a ticket was loaded.
        PollingTimer pollingTimer = timer;
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }

        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Screen tracking and the timer restart both depend on a loaded transaction with a ticket,
        // the same condition onCreateView uses.
        if (transaction != null && transaction.ticket != null) {
            Context context = requireContext();
            getString(R.string.mb_ga_pagar_estacionamento_pix);
            MBFrameworkEstacionamento.getInstance(requireContext()).getPlaca();
            AnalyticsTracker.trackScreen(context);
            AnalyticsHelper.logScreenView(requireContext(), getString(R.string.mb_fb_sw_pagar_estacionamento_pix));
            if (timer == null) {
                timer = new PollingTimer(this, 5000);
            } else {
                timer.cancel();
            }
            timer.start();
        }
    }
}
