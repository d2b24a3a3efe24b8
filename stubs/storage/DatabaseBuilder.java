// Stand-in for the database library the app was built with: the database builder.
package storage;

import android.content.Context;

public final class DatabaseBuilder {

    public final Context context;
    public final Class klass;
    public final String name;
    /**
     * Whether queries may run on the main thread.
     */
    public boolean allowMainThreadQueries;

    public DatabaseBuilder(Context context, Class klass, String name) {
        this.context = context;
        this.klass = klass;
        this.name = name;
    }

    /**
     * Builds the generated class named after the database class with "_Impl" and opens it
     * through its createOpenHelper(config).
     */
    public final Database build() {
        Database database;
        try {
            database = (Database) Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", e);
        }
        database.allowMainThreadQueries = allowMainThreadQueries;
        database.helper = database.createOpenHelper(new DatabaseConfig(context, name, new DatabaseConfig.HelperFactory()));
        return database;
    }
}
