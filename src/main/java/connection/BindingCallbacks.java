package connection;

import results.ConnectionOutcome;

/** Hears how binding to a Play services service went. */
public interface BindingCallbacks {

    void onBindingReported(ConnectionOutcome outcome);
}
