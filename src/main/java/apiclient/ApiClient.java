/*
 * Lets a caller read the minimum Play services version a client needs before it uses that client.
 */
package apiclient;

/** A Play services API client: the minimum services version it needs. */
public interface ApiClient {

    int getMinVersion();
}
