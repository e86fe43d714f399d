/*
 * Declares one callback, onDone, which takes no arguments and returns nothing.
 */
package support;

public interface ComponentCallback {
    void onDone();
}
