// Stand-in for the database library the app was built with: the configuration of an open helper.
package storage;

import android.content.Context;

public final class HelperConfig {

    public final Context context;
    public final String name;
    public final OpenCallback callback;

    /**
     * The boolean option has no use in this stand-in.
     */
    public HelperConfig(Context context, String name, OpenCallback callback, boolean option) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }
}
