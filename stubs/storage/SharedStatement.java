// Stand-in for the database library the app was built with: a statement whose SQL is given by
// the subclass, compiled when acquired and closed when released.
package storage;

public abstract class SharedStatement {

    public final Database database;

    public SharedStatement(Database database) {
        this.database = database;
    }

    /**
     * The statement's SQL.
     */
    public abstract String sql();

    /**
     * Compiles the statement.
     */
    public final CompiledStatement acquire() {
        database.assertNotMainThread();
        return new CompiledStatement(database.database().compileStatement(sql()));
    }

    /**
     * Releases a statement acquired with acquire().
     */
    public final void release(CompiledStatement statement) {
        statement.statement.close();
    }
}
