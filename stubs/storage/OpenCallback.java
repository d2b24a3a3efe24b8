// Stand-in for the database library the app was built with: the open callback that creates the
// tables of a new database file through the generated schema delegate.
package storage;

import android.database.sqlite.SQLiteDatabase;

public final class OpenCallback {

    public final DatabaseConfig config;
    public final Delegate delegate;
    /**
     * The schema hashes are kept as given; this stand-in checks no schema.
     */
    public final String identityHash;
    public final String legacyHash;

    public OpenCallback(DatabaseConfig config, Delegate delegate, String identityHash, String legacyHash) {
        this.config = config;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    /**
     * Called when the database file is created.
     */
    public final void onCreate(SQLiteDatabase db) {
        delegate.createAllTables(db);
    }

    /**
     * The generated schema: its version and its table creation.
     */
    public abstract static class Delegate {
        public final int version;

        protected Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SQLiteDatabase db);
    }
}
