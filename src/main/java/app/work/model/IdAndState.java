package app.work.model;

import androidx.work.WorkInfo;

public final class IdAndState {
    public final String id;
    public final WorkInfo.State state;

    /**
     * Argument order is state, then id.
     */
    public IdAndState(WorkInfo.State state, String id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.state = state;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdAndState)) return false;
        IdAndState idAndState = (IdAndState) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(id, idAndState.id)) return false;
        return state == idAndState.state;
    }

    @Override
    public final int hashCode() {
        // id is dereferenced, so it may not be null when hashed. A null state hashes to 0, as
        // equals also tolerates a null state.
        int result = id.hashCode();
        result = 31 * result + (state == null ? 0 : state.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + id + ", state=" + state + ')';
    }
}
