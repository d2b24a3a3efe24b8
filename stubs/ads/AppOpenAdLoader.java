// Stand-in for the ad service's app-open ad loader: no request goes out; a new placeholder ad
// is handed to the callback on the main thread.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.AdRequestOptions;

public final class AppOpenAdLoader {
    private final String adUnitId;
    private final AppOpenAdLoadCallback callback;

    public AppOpenAdLoader(Context context, String adUnitId, AdRequestOptions options, int format, AppOpenAdLoadCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /** Starts the load; the result arrives later on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("Invalid ad unit ID."));
            } else {
                callback.onAdLoaded(new AppOpenAd());
            }
        });
    }
}
