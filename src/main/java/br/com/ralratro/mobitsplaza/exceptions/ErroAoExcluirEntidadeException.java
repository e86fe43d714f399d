/*
 * An unchecked exception wrapping a cause; its message is the cause's text.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoExcluirEntidadeException extends RuntimeException {

	public ErroAoExcluirEntidadeException(Throwable causa) {
		super(causa);
	}
}
