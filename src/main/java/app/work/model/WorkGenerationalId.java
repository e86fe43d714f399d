/*
 * Key for one generation of a work spec, as bound by getSystemIdInfo. equals and hashCode cover
 * both fields, so different generations of one spec are distinct keys.
 */
package app.work.model;

public final class WorkGenerationalId {
    public final String workSpecId;
    public final int generation;

    /**
     * Takes generation before workSpecId. A null workSpecId makes the Kotlin check throw.
     */
    public WorkGenerationalId(int generation, String workSpecId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WorkGenerationalId)) return false;
        WorkGenerationalId workGenerationalId = (WorkGenerationalId) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(workSpecId, workGenerationalId.workSpecId)) return false;
        return generation == workGenerationalId.generation;
    }

    @Override
    public final int hashCode() {
        int result = workSpecId.hashCode();
        result = 31 * result + Integer.hashCode(generation);
        return result;
    }

    @Override
    public final String toString() {
        return "WorkGenerationalId(workSpecId=" + workSpecId + ", generation=" + generation
                + ')';
    }
}
