// Stand-in for the database library the app was built with: the base of a generated database,
// kept open through one SQLiteOpenHelper.
package x0;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class x_2 {

    public b1.f_2 helper;
    public boolean allowMainThreadQueries;

    /**
     * The open helper for this database's file.
     */
    public abstract b1.f_2 e(b_2 config);

    /**
     * The table tracker.
     */
    public abstract k_2 d();

    public abstract List f(LinkedHashMap map);

    public abstract Set h();

    public abstract Map i();

    /**
     * The database the queries and statements run on.
     */
    public final SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    /**
     * Refuses a query on the main thread unless the builder allowed it.
     */
    public final void b() {
        if (!allowMainThreadQueries && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * Begins a transaction.
     */
    public final void c() {
        database().beginTransaction();
    }

    /**
     * Marks the current transaction successful.
     */
    public final void n() {
        database().setTransactionSuccessful();
    }

    /**
     * Ends the current transaction, committing it only when it was marked successful.
     */
    public final void k() {
        database().endTransaction();
    }
}
