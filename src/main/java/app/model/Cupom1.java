/*
 * Declares an empty model type that carries no fields or behaviour.
 */
package app.model;

public class Cupom1 {
}
