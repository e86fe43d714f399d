/*
 * Implementations react to a failed connection, given its ConnectionResult.
 */
package services;

import com.google.android.gms.common.ConnectionResult;

/**
 * The client of one Play services API, told when its connection fails.
 */
public interface ServiceClient {

    void handleFailure(ConnectionResult result);
}
