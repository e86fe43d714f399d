package app.events;

import android.content.Context;

import app.analytics.CollectionUtil;
import device.DeviceUtil;
import errors.ErrorLogger;
import sdk.SdkContext;

import java.util.Set;

public final class EventLogGate {

    public static final EventLogGate INSTANCE = new EventLogGate();

    public static final Set<String> skippedEvents = CollectionUtil.setOf(new String[]{"fb_mobile_purchase", "StartTrial", "Subscribe"});

    /**
     * Returns true only when the SDK is not limited, data is not restricted and InstallCheck
     * resolves to non-null. A disabled ErrorLogger for either class, or any Throwable, gives
     * false.
     */
    public static final boolean isRestricted() {

        if (ErrorLogger.isDisabled(EventLogGate.class)) {
            return false;
        }

        try {
            boolean shouldCheckRestriction = (!SdkContext.isLimited(SdkContext.getContext()) && !DeviceUtil.isDataRestricted());
            if (!shouldCheckRestriction) {
                return false;
            }

            InstallCheck mobileCheck = InstallCheck.INSTANCE;
            boolean shouldFilterLogging;
            if (!ErrorLogger.isDisabled(InstallCheck.class)) {
                try {
                    // The check result is computed once and cached
                    if (InstallCheck.cachedResult == null) {
                        Context applicationContext = SdkContext.getContext();
                        // Only whether resolve returned non-null is stored. A false outcome is
                        // therefore cached too and never recomputed.
                        InstallCheck.cachedResult = (mobileCheck.resolve(applicationContext) != null);
                    }
                    shouldFilterLogging = InstallCheck.cachedResult != null ? InstallCheck.cachedResult : false;
                } catch (Throwable th) {
                    // A failed check counts as unrestricted.
                    ErrorLogger.log(InstallCheck.class, th);
                    shouldFilterLogging = false;
                }
            } else {
                shouldFilterLogging = false;
            }
            return shouldFilterLogging ? true : false;
        } catch (Throwable th) {
            ErrorLogger.log(EventLogGate.class, th);
            return false;
        }
    }
}
