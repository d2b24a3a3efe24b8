// Stand-in for the ad service's app-open ad loader: no request goes out; a new placeholder ad
// is handed to the callback on the main thread.
package s2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.AdRequestOptions;

public final class j_2 {
    private final String adUnitId;
    private final i.f_2 callback;

    public j_2(Context context, String adUnitId, AdRequestOptions options, int format, i.f_2 callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /** Starts the load; the result arrives later on the main thread. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.d(new w1.k_2("Invalid ad unit ID."));
            } else {
                callback.f(new f_2());
            }
        });
    }
}
