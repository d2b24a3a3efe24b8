// Stand-in for the database library the app was built with: the table tracker, which here only
// keeps what it is given.
package storage;

import java.util.Map;

public final class TableTracker {

    public final Database database;
    public final Map shadowTables;
    public final Map viewTables;
    public final String[] tableNames;

    public TableTracker(Database database, Map shadowTables, Map viewTables, String... tableNames) {
        this.database = database;
        this.shadowTables = shadowTables;
        this.viewTables = viewTables;
        this.tableNames = tableNames;
    }
}
