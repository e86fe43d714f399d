/*
 * Finds a cursor column's index by name through Room's helper, which throws when the cursor has no
 * such column.
 */
package columns;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/** Cursor column lookup (Room CursorUtil). */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static int columnIndexOrThrow(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
