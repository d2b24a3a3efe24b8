// Stand-in for the database library the app was built with: the configuration a database is
// opened with.
package x0;

import android.content.Context;

public final class b_2 {

    public final Context a;
    public final String b;
    public final Factory c;

    public b_2(Context context, String name, Factory factory) {
        this.a = context;
        this.b = name;
        this.c = factory;
    }

    /**
     * Makes the open helper from its configuration.
     */
    public static final class Factory {
        public final b1.f_2 a(b1.d_2 configuration) {
            return new b1.f_2(configuration);
        }
    }
}
