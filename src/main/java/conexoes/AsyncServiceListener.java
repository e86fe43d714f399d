/*
 * Adds no methods, so an implementation only has to satisfy ConnectionListener.
 */
package conexoes;

public interface AsyncServiceListener extends ConnectionListener {
}
