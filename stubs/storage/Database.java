// Stand-in for the database library the app was built with: the base of a generated database,
// kept open through one SQLiteOpenHelper.
package storage;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Database {

    public OpenHelper helper;
    public boolean allowMainThreadQueries;

    /**
     * The open helper for this database's file.
     */
    public abstract OpenHelper createOpenHelper(DatabaseConfig config);

    /**
     * The table tracker.
     */
    public abstract TableTracker createTableTracker();

    public abstract List autoMigrations(LinkedHashMap map);

    public abstract Set autoMigrationSpecs();

    public abstract Map typeConverters();

    /**
     * The database the queries and statements run on.
     */
    public final SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    /**
     * Refuses a query on the main thread unless the builder allowed it.
     */
    public final void assertNotMainThread() {
        if (!allowMainThreadQueries && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * Begins a transaction.
     */
    public final void beginTransaction() {
        database().beginTransaction();
    }

    /**
     * Marks the current transaction successful.
     */
    public final void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    /**
     * Ends the current transaction, committing it only when it was marked successful.
     */
    public final void endTransaction() {
        database().endTransaction();
    }
}
