// Stand-in for the ad service's error log.
package s2;

import android.util.Log;

public final class d3_2 {
    private d3_2() {
    }

    public static void g(Exception e) {
        Log.w("Ads", "Ad service call failed", e);
    }
}
