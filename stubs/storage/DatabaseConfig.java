// Stand-in for the database library the app was built with: the configuration a database is
// opened with.
package storage;

import android.content.Context;

public final class DatabaseConfig {

    public final Context context;
    public final String name;
    public final HelperFactory helperFactory;

    public DatabaseConfig(Context context, String name, HelperFactory helperFactory) {
        this.context = context;
        this.name = name;
        this.helperFactory = helperFactory;
    }

    /**
     * Makes the open helper from its configuration.
     */
    public static final class HelperFactory {
        public final OpenHelper create(HelperConfig configuration) {
            return new OpenHelper(configuration);
        }
    }
}
