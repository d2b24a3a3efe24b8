// Stand-in for the database library the app was built with: the entry point that makes a
// database builder.
package storage;

import android.content.Context;

public final class Databases {

    /**
     * A builder for the database class, stored in the file of that name.
     */
    public static DatabaseBuilder databaseBuilder(Context context, Class klass, String name) {
        return new DatabaseBuilder(context, klass, name);
    }
}
