/*
 * Pairs a display name with a PaymentType; both fields are set in the constructor and can be
 * replaced through setters without any validation.
 */
package br.com.ralratro.mbframeworkestacionamento.modelo;

import app.model2.PaymentType;

public class MBMeioPagamento {
    private String nome;
    private PaymentType tipo;

    public MBMeioPagamento(String nome, PaymentType paymentType) {
        this.nome = nome;
        this.tipo = paymentType;
    }

    public String getNome() {
        return this.nome;
    }

    public PaymentType getTipo() {
        return this.tipo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTipo(PaymentType paymentType) {
        this.tipo = paymentType;
    }
}
