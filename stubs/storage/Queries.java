// Stand-in for the database library the app was built with: runs a query.
package storage;

import android.database.Cursor;

public final class Queries {

    /**
     * Runs the query on the database; its bound values go as selection arguments.
     */
    public static Cursor query(Database db, BoundQuery query) {
        return db.database().rawQuery(query.sql, query.args);
    }
}
