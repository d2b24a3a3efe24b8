// Stand-in for the database library the app was built with: the table tracker, which here only
// keeps what it is given.
package x0;

import java.util.Map;

public final class k_2 {

    public final x_2 database;
    public final Map shadowTables;
    public final Map viewTables;
    public final String[] tableNames;

    public k_2(x_2 database, Map shadowTables, Map viewTables, String... tableNames) {
        this.database = database;
        this.shadowTables = shadowTables;
        this.viewTables = viewTables;
        this.tableNames = tableNames;
    }
}
