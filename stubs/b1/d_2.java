// Stand-in for the database library the app was built with: the configuration of an open helper.
package b1;

import android.content.Context;

import x0.z_2;

public final class d_2 {

    public final Context context;
    public final String name;
    public final z_2 callback;

    /**
     * The boolean option has no use in this stand-in.
     */
    public d_2(Context context, String name, z_2 callback, boolean option) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }
}
