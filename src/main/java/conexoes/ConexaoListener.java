/*
 * Adds no methods of its own, so implementing it means implementing ConnectionListener.
 */
package conexoes;

public interface ConexaoListener extends ConnectionListener {
}
