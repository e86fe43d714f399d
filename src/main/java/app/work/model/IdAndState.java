package app.work.model;

import work.WorkState;

public final class IdAndState {
    public final String id;
    public final WorkState state;

    /**
     * Argument order is state, then id.
     */
    public IdAndState(WorkState state, String id) {
        checks.ParamChecks.checkParameter(id, "id");
        this.id = id;
        this.state = state;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IdAndState)) return false;
        IdAndState idAndState = (IdAndState) o;
        if (!checks.ParamChecks.areEqual(id, idAndState.id)) return false;
        return state == idAndState.state;
    }

    @Override
    public final int hashCode() {
        // Both id and state are dereferenced, so neither may be null when hashed. equals alone
        // tolerates a null state.
        int result = id.hashCode();
        result = 31 * result + state.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + id + ", state=" + state + ')';
    }
}
