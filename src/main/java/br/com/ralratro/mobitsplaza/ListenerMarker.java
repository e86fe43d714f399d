/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package br.com.ralratro.mobitsplaza;

public interface ListenerMarker {
}
