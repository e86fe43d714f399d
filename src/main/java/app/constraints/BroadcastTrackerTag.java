/*
 * Exposes an int tag fixed at 0. Class loading also builds a prefixed tag string through
 * Logger.tagWithPrefix and checks that it is non-null.
 */
package app.constraints;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BroadcastTrackerTag {
    public static final int tag;

    static {
        tag = 0;
        String tagWithPrefix = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"BrdcstRcvrCnstrntTrckr\")");
    }
}
