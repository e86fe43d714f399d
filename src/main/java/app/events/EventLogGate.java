/*
 * Decides whether event logging should be filtered. It returns true only when event and data usage
 * is not limited, data processing is not restricted, and InstallCheck resolves a non-null result
 * for the application context. That result is kept in the static InstallCheck.cachedResult, which
 * every later call reuses. Any throwable, or a crash-shield flag on either class, makes the method
 * return false.
 */
package app.events;

import android.content.Context;

import kotlin.collections.SetsKt;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.FacebookSdk;

import java.util.Set;

public final class EventLogGate {

    public static final EventLogGate INSTANCE = new EventLogGate();

    public static final Set<String> skippedEvents = SetsKt.setOf(new String[]{"fb_mobile_purchase", "StartTrial", "Subscribe"});

    public static final boolean isRestricted() {

        // A class flagged by the crash shield skips every check and reports no restriction.
        if (CrashShieldHandler.isObjectCrashing(EventLogGate.class)) {
            return false;
        }

        try {
            // If either the limit setting or data-processing restriction is on, the method returns
            // false at once.
            boolean shouldCheckRestriction = (!FacebookSdk.getLimitEventAndDataUsage(FacebookSdk.getApplicationContext()) && !Utility.isDataProcessingRestricted());
            if (!shouldCheckRestriction) {
                return false;
            }

            InstallCheck mobileCheck = InstallCheck.INSTANCE;
            boolean shouldFilterLogging;
            if (!CrashShieldHandler.isObjectCrashing(InstallCheck.class)) {
                try {
                    // The check result is computed once and cached
                    if (InstallCheck.cachedResult == null) {
                        Context applicationContext = FacebookSdk.getApplicationContext();
                        // Stores true when resolve finds something and false when it returns null.
                        InstallCheck.cachedResult = (mobileCheck.resolve(applicationContext) != null);
                    }
                    shouldFilterLogging = InstallCheck.cachedResult != null ? InstallCheck.cachedResult : false;
                } catch (Throwable th) {
                    // A failure in the install check is reported against InstallCheck and counts
                    // as no filtering.
                    CrashShieldHandler.handleThrowable(th, InstallCheck.class);
                    shouldFilterLogging = false;
                }
            } else {
                shouldFilterLogging = false;
            }
            return shouldFilterLogging ? true : false;
        } catch (Throwable th) {
            CrashShieldHandler.handleThrowable(th, EventLogGate.class);
            return false;
        }
    }
}
