// Stand-in for an R8-outlined Picasso internal: the bit of a MemoryPolicy / NetworkPolicy given as
// its unboxed enum value (ordinal + 1), i.e. the package-private `index` of the enum constant.
package android.support.v4.media;

public final class PolicyFlags {

    private PolicyFlags() {
    }

    /** 1 = NO_CACHE (1), 2 = NO_STORE (2). */
    public static int memoryPolicyFlag(int policy) {
        return 1 << (policy - 1);
    }

    /** 1 = NO_CACHE (1), 2 = NO_STORE (2), 3 = OFFLINE (4). */
    public static int networkPolicyFlag(int policy) {
        return 1 << (policy - 1);
    }
}
