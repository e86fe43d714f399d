/*
 * An unchecked exception wrapping a cause; its message is the cause's text.
 */
package br.com.ralratro.mobitsplaza.exceptions;

public class ErroAoListarEntidadesException extends RuntimeException {

	public ErroAoListarEntidadesException(Throwable causa) {
		super(causa);
	}
}
