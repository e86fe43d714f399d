/*
 * Drives polling in the payment flows by running one step each time a CountDownTimer ends, with
 * the step chosen by kind. The BaseActivity constructor sets a fixed 2-second span, and its kinds
 * 0 and 1 count ticks on the host activity in tentativas or contadorValidacao. The fragment
 * constructor always uses kind 2, which does nothing on ticks. On finish, kind 0 starts an order
 * validation request and calls verificarPagamento, and kind 1 starts a tokenized-card request and
 * calls iniciarContagemValidacao. Any other kind starts a payments request and restarts the
 * fragment's own 5-second timer, so polling repeats until something cancels it.
 */
package parking.ticket;

import android.os.CountDownTimer;

import br.com.ralratro.mbframeworkestacionamento.ConfirmarPedidoNeposActivity;
import br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento;
import br.com.ralratro.mbframeworkestacionamento.PagarTicketNeposActivity;

import parking.api.OrderValidationRequest;
import parking.api.PaymentsMadeRequest;
import parking.api.TokenizedCardRequest;

/** Timer reutilizável dos fluxos de pagamento. O modo determina o que é executado ao final: 0 consulta o pedido e verifica o pagamento (ConfirmarPedidoNeposActivity), 1 consulta o cartão tokenizado e reinicia a contagem de validação (PagarTicketNeposActivity), os demais consultam os pagamentos e repetem a consulta em 5 segundos (PagarTicketPixFragment). */
public final class PollingTimer extends CountDownTimer {

    public final int kind;
    /**
     * Held as Object and cast in each branch according to kind, so kind must match the real type
     * of target or the cast throws ClassCastException.
     */
    public final Object target;

    public PollingTimer(BaseActivity target, int kind) {
        // Tempo total de 2 segundos, com intervalo de 1 segundo entre execuções.
        super(2000, 1000);
        this.kind = kind;
        this.target = target;
    }

    public PollingTimer(PagarTicketPixFragment target, long millisInFuture) {
        super(millisInFuture, 1000);
        kind = 2;
        this.target = target;
    }

    @Override
    public final void onFinish() {
        switch (kind) {
            case 0: {
                ConfirmarPedidoNeposActivity activity = (ConfirmarPedidoNeposActivity) target;
                activity.tarefaConsulta = new OrderValidationRequest(activity, activity, activity.identificacaoIntegracao);
                activity.tarefaConsulta.start();
                activity.verificarPagamento();
                break;
            }
            case 1: {
                PagarTicketNeposActivity activity = (PagarTicketNeposActivity) target;
                activity.tarefaSecundaria = new TokenizedCardRequest(activity, new TokenizedCardListener(this), activity.tokenizacaoId);
                activity.tarefaSecundaria.start();
                activity.iniciarContagemValidacao();
                break;
            }
            default: {
                PagarTicketPixFragment fragment = (PagarTicketPixFragment) target;
                fragment.task = new PaymentsMadeRequest(fragment.requireContext(), fragment, MBFrameworkEstacionamento.getInstance(fragment.requireContext()).getCodigoCliente(), fragment.transaction.idTransacao);
                fragment.task.start();
                // The first run creates a 5000 ms timer, and later runs cancel the existing one
                // before starting it again, so the fragment keeps a single polling countdown.
                if (fragment.timer == null) {
                    fragment.timer = new PollingTimer(fragment, 5000);
                }
                else {
                    fragment.timer.cancel();
                }
                fragment.timer.start();
                break;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                ((ConfirmarPedidoNeposActivity) target).tentativas++;
                break;
            case 1:
                ((PagarTicketNeposActivity) target).contadorValidacao++;
                break;
            default:
                break;
        }
    }

}
