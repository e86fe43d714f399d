/*
 * Callbacks in three stages: a failed query, the payment request (error or success) and the
 * payment itself (error or success); all six are abstract and must be implemented.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.content.Context;

/**
 * Callbacks the host app registers for the Nepos flow. Amounts are in cents.
 */
public interface MBFrameworkEstacionamentoNeposListener {
    public String podePagarTicketNepos(Context context, String ticket);
    public void erroAoRealizarConsultaNepos(String ticket, String mensagemErro);
    public void erroAoSolicitarPagamentoNepos(String ticket, String mensagemErro, String codigoErro);
    /**
     * valorAPagar is an int of cents, so 1250 means R$ 12,50.
     */
    public void sucessoAoSolicitarPagamentoNepos(String ticket, String identificacaoIntegracao, int valorAPagar);
    public void erroAoRealizarPagamentoNepos(String ticket, String mensagemErro, String codigoErro);
    public void sucessoAoRealizarPagamentoNepos(String identificacaoMidia, String identificacaoIntegracao, int valorPago, String dataHoraAValidar, String dataTransacao, String numeroRecibo, String serieRecibo, String endereco);
}
