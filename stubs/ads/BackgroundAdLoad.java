// Stand-in for the ad service's background app-open load (the path that stays off): like
// AppOpenAdLoader, it hands a new ad to the callback on the main thread.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BackgroundAdLoad implements Runnable {
    private final AppOpenAdLoadCallback callback;

    public BackgroundAdLoad(Context context, AppOpenAdRequest adRequest, AppOpenAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new AppOpenAd()));
    }
}
