/*
 * Declares an empty interface with no methods, fields or constants.
 */
package br.com.ralratro.mobitsplaza;

public interface PlaceholderMarker {
}
