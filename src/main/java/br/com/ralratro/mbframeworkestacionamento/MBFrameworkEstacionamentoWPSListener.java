/*
 * Callback contract that a host app implements to take part in parking payments. The framework
 * asks it for available coupons, banner text, receipt handling and whether a ticket may be paid.
 * It then reports outcomes back through it: card payments, ticket queries, Pix payment requests,
 * receipt display and cards saved with their brand.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.app.Activity;
import android.content.Context;

import br.com.ralratro.mbframeworkestacionamento.modelo.MBCupomEstacionamentoWPS;

import java.util.ArrayList;
import java.util.Date;

import app.model2.PaymentType;

/**
 * The default methods let an implementer skip optional hooks, and the rest must be implemented.
 */
public interface MBFrameworkEstacionamentoWPSListener {

    /**
     * By default no payment is made with an exemption.
     */
    default public boolean deveRealizarPagamentoComIsencaoNaNovaTabela(String ticket, int horarioPermanencia, int valorAPagar, String codigoParceiro, String placa) {
        return false;
    }
    public ArrayList<MBCupomEstacionamentoWPS> cuponsDisponiveis(Context context);
    /**
     * By default the banner text is empty.
     */
    default public String textoBannerPromocoesDisponiveis(String ticket, int valorAPagar, String placa) {
        return "";
    }
    /**
     * Returns null by default, for hosts that do not handle the receipt.
     */
    default public String envioNotaFiscal(Context context, String ticket, int horarioPermanencia, int valorAPagar, String parceiro) {
        return null;
    }
    public String podePagarTicket(Context context, String codigoTicket, String atendimentoId, PaymentType gateway);
    public void sucessoAoRealizarPagamento(String atendimentoId, String idTerminal, String nomeTerminal, int valorPagamento, int codigoConveniado, String previaAdministradora, String multicode, String numeroControle, String numeroCompra, String saldoCartao, int valorDescontado, String qrCode, String Url, int idTipoPagamento, PaymentType gateway);
    public void erroAoRealizarPagamento(String nomeTerminal, String codigoConveniado, String emailCliente, String numeroCartao, int valorPagamento, PaymentType gateway);
    public void erroAoRealizarConsulta(String nomeTerminal, String idTerminal, String codigoConveniado, String emailCliente);
    /**
     * No-op by default.
     */
    default public void sucessoAoExibirComprovante(Activity activity){};
    public void erroAoSolicitarPagamentoPixDoTicket(String idParceiro, String idTerminal, String nomeTerminal, String emailCliente);
    public void sucessoAoSolicitarPagamentoPixDoTicket(String idParceiro, String idTerminal, String atendimentoId, String xEmv, Date dataPagamento, Date dataVencimento, int valorAPagar, String nomeTerminal, String emailCliente, int statusPagamento, int codigoRetorno);
    public void cartaoGravadoComBandeira(String idCliente, String cpf, String bandeira);
}
