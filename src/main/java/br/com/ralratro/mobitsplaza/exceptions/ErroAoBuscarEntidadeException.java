/*
 * An unchecked exception wrapping a cause; its message is the cause's text.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoBuscarEntidadeException extends RuntimeException {

	public ErroAoBuscarEntidadeException(Throwable causa) {
		super(causa);
	}
}
