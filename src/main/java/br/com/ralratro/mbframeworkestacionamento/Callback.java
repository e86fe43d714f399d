/*
 * Completion listener with two outcomes: onSuccess with no data, or onError carrying the
 * exception.
 */
package br.com.ralratro.mbframeworkestacionamento;

public interface Callback {
    void onSuccess();
    void onError(Exception e);
}
