// Stand-in for the database library the app was built with: a compiled statement.
package storage;

import android.database.sqlite.SQLiteStatement;

public final class CompiledStatement {

    public final SQLiteStatement statement;

    public CompiledStatement(SQLiteStatement statement) {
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
    public final int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
