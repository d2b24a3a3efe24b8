// Stand-in for the database library the app was built with: a compiled statement.
package b1;

import android.database.sqlite.SQLiteStatement;

public final class i_2 {

    public final SQLiteStatement statement;

    public i_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public final void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public final void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public final long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * Executes an update or delete; returns the number of rows changed.
     */
    public final int l() {
        return statement.executeUpdateDelete();
    }
}
