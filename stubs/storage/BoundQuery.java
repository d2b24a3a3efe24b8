// Stand-in for the database library the app was built with: a query and its bound values.
package storage;

public final class BoundQuery {

    public final String sql;
    /**
     * The values bound to the query's placeholders, in order, as selection arguments.
     */
    public final String[] args;

    private BoundQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    /**
     * A query with argCount placeholders.
     */
    public static BoundQuery acquire(String sql, int argCount) {
        return new BoundQuery(sql, argCount);
    }

    /**
     * Binds a value to the placeholder at index, counted from 1.
     */
    public final void bindLong(int index, long value) {
        args[index - 1] = Long.toString(value);
    }

    /**
     * Releases the query; nothing is pooled in this stand-in.
     */
    public final void release() {
    }
}
