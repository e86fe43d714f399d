/*
 * Callers pass the connected client and the listener to be updated.
 */
package remote;

/** A call made on a connected Play services client, completing the listener's task. */
public interface RemoteCall {

    void requestLocationUpdates(apiclient.ApiClient api, Object listener);
}
