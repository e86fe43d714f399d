/*
 * Exposes an int tag fixed at 0 for the storage tracker. Class loading builds a prefixed tag
 * string through Logger.tagWithPrefix and checks that it is non-null.
 */
package app.constraints;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class StorageNotLowTag {
    public static final int tag;

    static {
        tag = 0;
        String tagWithPrefix = Logger.tagWithPrefix("StorageNotLowTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"StorageNotLowTracker\")");
    }
}
