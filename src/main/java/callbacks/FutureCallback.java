// Stand-in for the CameraX future callback (camera-core is not served).
package callbacks;

/**
 * CallbackRunner calls exactly one of these methods per run.
 */
public interface FutureCallback<V> {
    void onResult(V result);

    void onFailure(Throwable t);
}
