// Stand-in for the database library the app was built with: runs a query.
package v2;

import android.database.Cursor;

import x0.x_2;

public final class a0_2 {

    /**
     * Runs the query on the database; its bound values go as selection arguments.
     */
    public static Cursor F(x_2 db, x0.a0_2 query) {
        return db.database().rawQuery(query.sql, query.args);
    }
}
