/*
 * Both callbacks stop if the screen is finishing and close the progress dialog first. On success
 * the screen's ticket is replaced and redrawn before any check, so the screen is refreshed even
 * when nothing else follows. The paid test, the payment type and the receipt then choose between
 * opening ReciboWPSActivity and showing a warning dialog.
 */
package parking.ticket;

import android.content.Intent;

import app.model2.ParkingReceipt;
import app.model2.ParkingTicket2;
import app.model2.PaymentType;
import app.model2.TransacaoPix;

import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.ReciboWPSActivity;

import parking.api.ConsultaResponse;
import parking.api.RequestListener;

/**
 * Answer of the ticket query that PagarTicketWPSActivity runs after a payment attempt (a failed
 * card payment, or a Pix screen that came back with a receipt). The screen shows the new ticket.
 * When the ticket is paid, a Pix receipt opens the receipt screen and closes this one;
 * otherwise the success text is shown. A failed query shows its own text when one was given,
 * else the server message.
 */
public final class ReconsultaTicketListener implements RequestListener {

    public final PagarTicketWPSActivity activity;
    public final String mensagemSucesso;
    public final PaymentType tipoPagamento;
    public final TransacaoPix transacao;
    public final ParkingReceipt comprovante;
    public final String mensagemErroConsulta;

    public ReconsultaTicketListener(PagarTicketWPSActivity activity, String mensagemSucesso, PaymentType tipoPagamento,
                                    TransacaoPix transacao, ParkingReceipt comprovante, String mensagemErroConsulta) {
        this.activity = activity;
        this.mensagemSucesso = mensagemSucesso;
        this.tipoPagamento = tipoPagamento;
        this.transacao = transacao;
        this.comprovante = comprovante;
        this.mensagemErroConsulta = mensagemErroConsulta;
    }

    @Override
    public final void onSuccess(ConsultaResponse request) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // dados of the ticket query is the updated ParkingTicket2.
        ParkingTicket2 atualizado = (ParkingTicket2) request.dados;
        activity.ticket = atualizado;
        activity.atualizarTela();
        // paid is nothing left to pay and a payment date: a discount can leave an unpaid ticket with nothing due
        if (atualizado.valorTotal - atualizado.valorPago > 0 || atualizado.dataPagamento == null) {
            return;
        }
        // Only Pix with a receipt opens the receipt screen; a card payment, or Pix without a
        // receipt, shows mensagemSucesso.
        if (tipoPagamento == PaymentType.MBTipoPagamentoPix && comprovante != null) {
            Intent intent = new Intent(activity, ReciboWPSActivity.class);
            intent.putExtra("recibo", comprovante);
            intent.putExtra("sucesso", true);
            if (transacao != null && transacao.dataTransacao != null) {
                // Added only when the transaction date is known, as epoch milliseconds from
                // getTime.
                intent.putExtra("saida_ate", transacao.dataTransacao.getTime());
            }
            activity.startActivity(intent);
            // The result is set before finish so the calling screen receives RESULT_OK.
            activity.setResult(PagarTicketWPSActivity.RESULT_OK);
            activity.finish();
        } else {
            activity.showWarningDialog(activity, mensagemSucesso);
        }
    }

    @Override
    public final void onError(ConsultaResponse request) {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // When no text was given, the request's error message is shown; an HttpGetRequest sets
        // erro on every path that leads to onError.
        activity.showErrorMessageDialog(activity, mensagemErroConsulta != null ? mensagemErroConsulta : request.erro.getMensagem());
    }
}
