// Stand-in for the database library the app was built with: the insert of one entity.
package x0;

import b1.i_2;

public abstract class d_2 extends h.d_2 {

    public d_2(x_2 database) {
        super(database);
    }

    /**
     * Binds the entity's values to the insert statement.
     */
    public abstract void bind(i_2 statement, Object entity);

    /**
     * Binds the entity and inserts it.
     */
    public final void t(Object entity) {
        i_2 statement = c();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            p(statement);
        }
    }
}
