/*
 * Declares no methods; classes implement it only to share this type.
 */
package recycler;

public interface ListDelegate {
}
