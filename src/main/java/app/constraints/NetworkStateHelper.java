/*
 * Reads the device's active network into a WorkManager NetworkState of four flags: connected,
 * capability 16, metered, and not roaming. The log tag built at class load is used when the
 * capability query is refused.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class NetworkStateHelper {
    public static final String tag;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("NetworkStateTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkStateTracker\")");
        tag = tagWithPrefix;
    }

    public static final androidx.work.impl.constraints.NetworkState getNetworkState(ConnectivityManager connectivityManager) {
        boolean z;
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean z2 = false;
        // No active network info counts as not connected.
        boolean z3 = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // If no capabilities come back for the active network, the second flag stays false.
            if (networkCapabilities != null) {
                z = networkCapabilities.hasCapability(16);
            } else {
                z = false;
            }
        } catch (SecurityException e) {
            Logger.get().error(tag, "Unable to validate active network", e);
            z = false;
        }
        boolean isActiveNetworkMetered = androidx.core.net.ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager);
        // Null network info also gives false here, so with no active network both the connected
        // flag and the not-roaming flag are false.
        if (activeNetworkInfo != null && !activeNetworkInfo.isRoaming()) {
            z2 = true;
        }
        // The argument order must stay connected, capability 16, metered, not roaming.
        return new androidx.work.impl.constraints.NetworkState(z3, z, isActiveNetworkMetered, z2);
    }
}
