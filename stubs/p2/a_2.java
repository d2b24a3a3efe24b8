// Stand-in for the database library the app was built with: the entry point that makes a
// database builder, and a plain argument check.
package p2;

import android.content.Context;

import x0.u_2;

public final class a_2 {

    /**
     * A builder for the database class, stored in the file of that name.
     */
    public static u_2 u(Context context, Class klass, String name) {
        return new u_2(context, klass, name);
    }

    /**
     * Throws with the message when the condition does not hold.
     */
    public static void d(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
