/*
 * Plain holder of three final references set once in the constructor; it runs no statements itself
 * and reads none of its fields.
 */
package app.work.model;

import androidx.room.RoomDatabase;

/**
 * Insert statement holder of the work DAOs; kind says which table it belongs to.
 */
public final class InsertAdapter {
    public final Object owner;
    public final RoomDatabase database;
    public final int kind;

    public InsertAdapter(Object owner, RoomDatabase database, int kind) {
        this.owner = owner;
        this.database = database;
        this.kind = kind;
    }
}
