/*
 * An unchecked exception wrapping a cause; its message is the cause's text.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoSalvarEntidadeException extends RuntimeException {

	public ErroAoSalvarEntidadeException(Throwable causa) {
		super(causa);
	}
}
