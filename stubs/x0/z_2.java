// Stand-in for the database library the app was built with: the open callback that creates the
// tables of a new database file through the generated schema delegate.
package x0;

import android.database.sqlite.SQLiteDatabase;

public final class z_2 {

    public final b_2 config;
    public final Delegate delegate;
    /**
     * The schema hashes are kept as given; this stand-in checks no schema.
     */
    public final String identityHash;
    public final String legacyHash;

    public z_2(b_2 config, Delegate delegate, String identityHash, String legacyHash) {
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
