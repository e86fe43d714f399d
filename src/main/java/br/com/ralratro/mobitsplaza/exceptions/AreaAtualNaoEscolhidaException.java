/*
 * An unchecked exception with no message or cause of its own.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class AreaAtualNaoEscolhidaException extends RuntimeException {
}
