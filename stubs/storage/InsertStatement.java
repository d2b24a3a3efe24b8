// Stand-in for the database library the app was built with: the insert of one entity.
package storage;

public abstract class InsertStatement extends SharedStatement {

    public InsertStatement(Database database) {
        super(database);
    }

    /**
     * Binds the entity's values to the insert statement.
     */
    public abstract void bind(CompiledStatement statement, Object entity);

    /**
     * Binds the entity and inserts it.
     */
    public final void insert(Object entity) {
        CompiledStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
