/*
 * Callback interface with one method that receives an int value.
 */
package app.imagem;

/** Receives the value a DispatchTask (kind 8) posts for it. */
public interface ImagemEspetaculoTarget {
    void update(int value);
}
