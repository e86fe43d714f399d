/*
 * Immutable row that pairs a work spec id and generation with an int system id. equals and
 * hashCode cover all three fields, so two records match only when every field agrees.
 */
package app.work.model;

public final class SystemIdInfo {
    public final String workSpecId;
    public final int generation;
    public final int systemId;

    /**
     * Arguments come in the order generation, systemId, workSpecId, unlike the field order. A null
     * workSpecId makes the Kotlin check throw.
     */
    public SystemIdInfo(int generation, int systemId, String workSpecId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SystemIdInfo)) return false;
        SystemIdInfo systemIdInfo = (SystemIdInfo) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(workSpecId, systemIdInfo.workSpecId)) return false;
        if (generation != systemIdInfo.generation) return false;
        return systemId == systemIdInfo.systemId;
    }

    @Override
    public final int hashCode() {
        int result = workSpecId.hashCode();
        result = 31 * result + Integer.hashCode(generation);
        result = 31 * result + Integer.hashCode(systemId);
        return result;
    }

    @Override
    public final String toString() {
        return "SystemIdInfo(workSpecId=" + workSpecId + ", generation=" + generation
                + ", systemId=" + systemId + ')';
    }
}
