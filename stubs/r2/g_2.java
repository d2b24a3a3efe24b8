// Stand-in for the ad service's thread check.
package r2;

import android.os.Looper;

public final class g_2 {
    private g_2() {
    }

    /** Throws unless called on the main thread. */
    public static void e() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main UI thread.");
        }
    }
}
