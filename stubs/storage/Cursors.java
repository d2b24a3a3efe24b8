// Stand-in for the database library the app was built with: cursor column lookup.
package storage;

import android.database.Cursor;

public final class Cursors {

    /**
     * The index of the named column; an error when the cursor has no such column.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return index;
    }
}
