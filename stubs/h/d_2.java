// Stand-in for the database library the app was built with: a statement whose SQL is given by
// the subclass, compiled when acquired and closed when released.
package h;

import b1.i_2;

import x0.x_2;

public abstract class d_2 {

    public final x_2 database;

    public d_2(x_2 database) {
        this.database = database;
    }

    /**
     * The statement's SQL.
     */
    public abstract String m();

    /**
     * Compiles the statement.
     */
    public final i_2 c() {
        database.b();
        return new i_2(database.database().compileStatement(m()));
    }

    /**
     * Releases a statement acquired with c().
     */
    public final void p(i_2 statement) {
        statement.statement.close();
    }
}
