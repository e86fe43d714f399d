/*
 * Single-method callback that receives the Play services ConnectionResult of a binding attempt.
 */
package connection;

import com.google.android.gms.common.ConnectionResult;

/** Hears how binding to a Play services service went. */
public interface BindingCallbacks {

    void onBindingReported(ConnectionResult outcome);
}
