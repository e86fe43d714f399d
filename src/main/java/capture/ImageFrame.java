/*
 * Redeclaring close without a checked exception lets try-with-resources use frames without a
 * catch.
 */
package capture;

/** A camera image that must be closed once used. */
public interface ImageFrame extends AutoCloseable {

    @Override
    void close();
}
