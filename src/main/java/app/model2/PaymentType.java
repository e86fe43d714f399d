/*
 * Lists the two payment methods: card and Pix.
 */
package app.model2;

public enum PaymentType {
	MBTipoPagamentoCartao,
	MBTipoPagamentoPix;
	
	private PaymentType() {
	}
}
