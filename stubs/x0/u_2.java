// Stand-in for the database library the app was built with: the database builder.
package x0;

import android.content.Context;

public final class u_2 {

    public final Context context;
    public final Class klass;
    public final String name;
    /**
     * Whether queries may run on the main thread.
     */
    public boolean j;

    public u_2(Context context, Class klass, String name) {
        this.context = context;
        this.klass = klass;
        this.name = name;
    }

    /**
     * Builds the generated class named after the database class with "_Impl" and opens it
     * through its e(config).
     */
    public final x_2 b() {
        x_2 database;
        try {
            database = (x_2) Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", e);
        }
        database.allowMainThreadQueries = j;
        database.helper = database.e(new b_2(context, name, new b_2.Factory()));
        return database;
    }
}
