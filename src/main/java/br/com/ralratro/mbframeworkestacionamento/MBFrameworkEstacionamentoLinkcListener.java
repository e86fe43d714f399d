/*
 * Only sucessoAoExibirComprovanteLinkc has a default body, so an implementer may leave it out;
 * ReciboLinkcActivity calls it with itself once a just-paid receipt is shown. The other five
 * methods must be implemented.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.Activity;
import android.content.Context;

/**
 * Callbacks the host app registers for the Linkc flow. Amounts are in cents.
 */
public interface MBFrameworkEstacionamentoLinkcListener {
    public String podePagarTicketLinkc(Context context, String ticket);
    public void erroAoRealizarConsultaLinkcDoTicket(String ticket, String mensagemErro);
    public void erroAoRealizarPagamentoLinkcDoTicket(String ticket, String mensagemErro);
    /**
     * valorPago is an int of cents, so R$ 12,50 arrives as 1250.
     */
    public void sucessoAoRealizarPagamentoLinkcDoTicket(String ticket, String dataEntrada, String dataSaida, String dataPagamento, int valorPago, String idTransacao, String idPermanencia);
    public void cartaoLinkcGravadoComBandeira(String bandeira, String ultimosDigitos);
    default public void sucessoAoExibirComprovanteLinkc(Activity activity) {}
}
