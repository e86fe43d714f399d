// Stand-in for a play-services-measurement internal (local queue storage; obfuscated, no public API).
// Only the members the app uses.
package l7;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class h_2 extends v4_2 {

    public SQLiteDatabase database;

    public void l() {
    }

    public SQLiteDatabase F() {
        return database;
    }

    public void S() {
        database.beginTransaction();
    }

    public void q() {
        database.setTransactionSuccessful();
    }

    public void U() {
        database.endTransaction();
    }

    // Ids whose upload failed: their retry count goes up by one.
    public void V(List ids) {
        if (ids == null) {
            return;
        }
        for (Object id : ids) {
            database.execSQL("UPDATE queue SET retry_count = retry_count + 1 WHERE rowid = ?", new Object[]{id});
        }
    }
}
