// Stand-in for the ad service's flag set-up: the stand-in has no flags to read.
package s2;

import android.content.Context;

public final class o_2 {
    /** The flag that, with t_2.d, would send loads to the background path; it stays off. */
    public static final k_2 g = new k_2();

    private o_2() {
    }

    /** Would read the flags for this context; there are none. */
    public static void a(Context context) {
    }
}
