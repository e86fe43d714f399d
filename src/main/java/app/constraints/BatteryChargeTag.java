/*
 * Builds the WorkManager-prefixed log tag for the battery charge tracker once, at class load, and
 * checks that the result is non-null.
 */
package app.constraints;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatteryChargeTag {
    public static final String tag;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("BatteryChrgTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"BatteryChrgTracker\")");
        tag = tagWithPrefix;
    }
}
