/*
 * Room data access that reads SystemIdInfo rows by work spec id and generation. The constructor's
 * mode picks the statements. Mode 1 uses the SystemIdInfo delete queries and an InsertAdapter
 * built with 2. Any other mode uses the WorkProgress delete queries and an InsertAdapter built
 * with 4, all on the same database.
 */
package app.work.model;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

public final class SystemIdInfoDao implements WorkDao {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final androidx.room.SharedSQLiteStatement deleteByIdQuery;
    public final androidx.room.SharedSQLiteStatement deleteAllQuery;

    public SystemIdInfoDao(RoomDatabase database, int mode) {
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

    /**
     * Binds the work spec id and generation, maps the first matching row, and returns null when
     * none matches. assertNotMainThread rejects calls from the main thread. The cursor is closed
     * and the query released even when reading throws.
     */
    public final SystemIdInfo getSystemIdInfo(WorkGenerationalId id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?", 2);
        String workSpecId = id.workSpecId;
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        statement.bindLong(2, id.generation);
        RoomDatabase db = this.database;
        db.assertNotMainThread();
        Cursor cursor = androidx.room.util.DBUtil.query(db, statement, false);
        SystemIdInfo result;
        try {
            // Looking up any of the three columns fails with an exception if the result lacks it.
            int workSpecIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "work_spec_id");
            int generationColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "generation");
            int systemIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "system_id");
            boolean moveToFirst = cursor.moveToFirst();
            String nullString = null;
            result = null;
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
