// Stand-in for the ad service's error log.
package ads;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void error(Exception e) {
        Log.w("Ads", "Ad service call failed", e);
    }
}
