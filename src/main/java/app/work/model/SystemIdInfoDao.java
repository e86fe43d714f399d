package app.work.model;

import android.database.Cursor;

import storage.SqlQuery;
import storage.BaseDatabase;

public final class SystemIdInfoDao implements WorkDao {
    public final BaseDatabase database;
    public final InsertAdapter insertAdapter;
    public final statements.SharedStatement deleteByIdQuery;
    public final statements.SharedStatement deleteAllQuery;

    /**
     * Only mode 1 wires SystemIdInfo statements. Any other mode puts WorkProgress deletes under
     * the same field names.
     */
    public SystemIdInfoDao(BaseDatabase database, int mode) {
        if (mode != 1) {
            this.database = database;
            insertAdapter = new InsertAdapter(this, database, 4);
            deleteByIdQuery = new WorkProgressDeleteQuery(database, 0);
            deleteAllQuery = new WorkProgressDeleteQuery(database, 1);
            return;
        }
        this.database = database;
        insertAdapter = new InsertAdapter(this, database, 2);
        deleteByIdQuery = new SystemIdInfoDeleteQuery(this, database, 0);
        deleteAllQuery = new SystemIdInfoDeleteQuery(this, database, 1);
    }

    public final SystemIdInfo getSystemIdInfo(WorkGenerationalId id) {
        checks.ParamChecks.checkParameter(id, "id");
        // Placeholders are 1-based: 1 is work_spec_id and 2 is generation, matching the binds
        // below.
        SqlQuery statement = SqlQuery.acquire(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?");
        String workSpecId = id.workSpecId;
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        statement.bindLong(2, id.generation);
        BaseDatabase db = this.database;
        // This must be called off the main thread.
        db.assertNotMainThread();
        Cursor cursor = validation.CardValidator.query(db, statement);
        SystemIdInfo result;
        try {
            // Each lookup throws if the result lacks that column.
            int workSpecIdColumn = columns.CurrencyFormatter.columnIndexOrThrow(cursor, "work_spec_id");
            int generationColumn = columns.CurrencyFormatter.columnIndexOrThrow(cursor, "generation");
            int systemIdColumn = columns.CurrencyFormatter.columnIndexOrThrow(cursor, "system_id");
            boolean moveToFirst = cursor.moveToFirst();
            String nullString = null;
            result = null;
            // Returns null when no row matches, and only the first row is read.
            if (moveToFirst) {
                String workSpecIdValue = !cursor.isNull(workSpecIdColumn) ? cursor.getString(workSpecIdColumn) : nullString;
                int generation = cursor.getInt(generationColumn);
                int systemId = cursor.getInt(systemIdColumn);
                result = new SystemIdInfo(generation, systemId, workSpecIdValue);
            }
        } finally {
            cursor.close();
            statement.release();
        }
        return result;
    }
}
