/*
 * A single callback that takes a title and a description of one error.
 */
package core;

/**
 * Receives the receipt reader's errors (title and description).
 */
public interface ErrorReporter {
    void reportError(String titulo, String descricao);
}
