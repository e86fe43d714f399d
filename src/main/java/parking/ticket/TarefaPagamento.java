/*
 * Created on the main thread and run with (coupon, type). doInBackground keeps the type in a field
 * so that onPostExecute, back on the main thread, can branch on it. The Pix branch starts the Pix
 * request and leaves the progress dialog open. The card branches close it before handing off to
 * the activity.
 */
package parking.ticket;

import android.os.AsyncTask;

import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketWPSActivity;
import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import app.model2.PaymentType;
import parking.api.RequisicaoPagamentoPix;

/**
 * Asks the registered WPS listener, off the main thread, whether the ticket can be paid
 * (podePagarTicket). execute takes the applied coupon (may be null) and the payment type. A
 * non-null answer lets the payment go on: by card (the saved card when a security code was given)
 * or by Pix; a null answer stops it.
 */
public final class TarefaPagamento extends AsyncTask<Object, Void, String> {

    public final PagarTicketWPSActivity activity;
    public final String codigoSeguranca;
    public PaymentType tipoPagamento;

    public TarefaPagamento(PagarTicketWPSActivity activity) {
        this(activity, null);
    }

    public TarefaPagamento(PagarTicketWPSActivity activity, String codigoSeguranca) {
        this.activity = activity;
        this.codigoSeguranca = codigoSeguranca;
    }

    @Override
    protected String doInBackground(Object... params) {
        // params has to hold exactly these two, in this order; a missing entry throws.
        MBCupomEstacionamentoWPS cupom = (MBCupomEstacionamentoWPS) params[0];
        this.tipoPagamento = (PaymentType) params[1];
        // With no WPS listener registered, the answer is null and the payment stops as if it had
        // been refused.
        if (MBFrameworkEstacionamento.getInstance(activity).getWPSListener() == null) {
            return null;
        }
        // Only the coupon id is passed, null without a coupon. Beyond being non-null, the answer
        // is not used.
        return MBFrameworkEstacionamento.getInstance(activity).getWPSListener().podePagarTicket(activity,
                activity.ticket.numeroTicket, cupom != null ? cupom.getIdCupom() : null, tipoPagamento);
    }

    @Override
    protected void onPostExecute(String resposta) {
        if (activity.isFinishing()) {
            return;
        }
        // A refusal only closes the progress dialog; no message is shown here.
        if (resposta == null) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            return;
        }
        if (tipoPagamento == PaymentType.MBTipoPagamentoPix) {
            // The activity serves as both the context and the listener of the Pix request.
            activity.tarefaPagamentoPix = new RequisicaoPagamentoPix(activity, activity, activity.ticket,
                    MBFrameworkEstacionamento.getInstance(activity).getCodigoCliente());
            // The document typed in the Pix field goes into the body.
            activity.tarefaPagamentoPix.documento = activity.campoDocumentoPix.getText().toString();
            activity.tarefaPagamentoPix.executar();
        } else {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            // A security code given at construction leads to enviarPagamentoCartao; without one,
            // pagarComCartao is called.
            if (codigoSeguranca != null) {
                activity.enviarPagamentoCartao(codigoSeguranca);
            } else {
                activity.pagarComCartao();
            }
        }
    }
}
