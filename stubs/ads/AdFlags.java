// Stand-in for the ad service's flag set-up: the stand-in has no flags to read.
package ads;

import android.content.Context;

public final class AdFlags {
    /**
     * The flag that, with LoadSwitch.instance, would send loads to the background path; it stays
     * off.
     */
    public static final AdFlag backgroundLoad = new AdFlag();

    private AdFlags() {
    }

    /** Would read the flags for this context; there are none. */
    public static void initialize(Context context) {
    }
}
