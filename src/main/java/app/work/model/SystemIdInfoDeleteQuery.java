/*
 * Supplies the SQL for a reusable Room statement chosen by variant. Variant 0 deletes one
 * generation of a work spec from SystemIdInfo, variant 1 deletes all its generations, and any
 * other value deletes its worktag rows.
 */
package app.work.model;

import androidx.room.RoomDatabase;

public final class SystemIdInfoDeleteQuery extends androidx.room.SharedSQLiteStatement {
    public final int variant;
    public final Object owner;

    public SystemIdInfoDeleteQuery(Object owner, RoomDatabase database, int variant) {
        super(database);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        // For variant 0, the work spec id binds to the first placeholder and the generation to the
        // second.
        switch (variant) {
            case 0:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 1:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            default:
                return "DELETE FROM worktag WHERE work_spec_id=?";
        }
    }
}
