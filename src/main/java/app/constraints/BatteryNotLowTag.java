/*
 * Builds the WorkManager-prefixed log tag for the battery-not-low tracker once, at class load, and
 * throws if Logger returns null.
 */
package app.constraints;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatteryNotLowTag {
    public static final String tag;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("BatteryNotLowTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"BatteryNotLowTracker\")");
        tag = tagWithPrefix;
    }
}
