/*
 * An empty interface with no methods, constants or nested types declared.
 */
package br.com.ralratro.mobitsplaza;

public interface SecondPlaceholderContract {
}
