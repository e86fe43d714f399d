/*
 * Receives connectivity callbacks for one NetworkStateTracker. On each capability change or
 * network loss it recomputes the whole network state from the tracker's ConnectivityManager and
 * passes it to updateState. The capabilities given to the callback do not feed the value. Because
 * updateState drops results equal to the stored state, repeated callbacks with no real change post
 * nothing.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker networkStateTracker) {
        this.tracker = networkStateTracker;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        Logger logger = Logger.get();
        String str = NetworkStateHelper.tag;
        networkCapabilities.toString();
        logger.getClass();
        NetworkStateTracker networkStateTracker = this.tracker;
        // Queries the active network rather than the network named in the callback, so a change on
        // another network still yields the active network's state.
        networkStateTracker.updateState(NetworkStateHelper.getNetworkState(networkStateTracker.connectivityManager));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Logger logger = Logger.get();
        String str = NetworkStateHelper.tag;
        logger.getClass();
        NetworkStateTracker networkStateTracker = this.tracker;
        // After a loss the active network may be a different one or none at all; either way the
        // recomputed state is offered to updateState.
        networkStateTracker.updateState(NetworkStateHelper.getNetworkState(networkStateTracker.connectivityManager));
    }
}
