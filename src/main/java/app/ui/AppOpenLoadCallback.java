package app.ui;

import android.util.Log;

import java.util.Date;

/**
 * Updates the manager's state when a load finishes, whether it succeeds or fails.
 */
public final class AppOpenLoadCallback extends i.f_2 {
    public final AppOpenAdManager manager;
    public AppOpenLoadCallback(AppOpenAdManager manager) { super(); this.manager = manager; }

    @Override
    public void d(w1.k_2 loadAdError) {
        // Called when an app open ad has failed to load.
        manager.loading = false;
        // ad keeps its previous value; clearing loading lets a later loadAd retry.
        Log.d(AppOpenAdManager.LOG_TAG, "onAdFailedToLoad: " + loadAdError.b);
    }

    @Override
    public void f(final Object appOpenAd) {
        // Called when an app open ad has loaded.
        manager.ad = (s2.f_2) appOpenAd;
        manager.loading = false;
        // Starts the four-hour window checked by isAdAvailable.
        manager.loadTime = (new Date()).getTime();
        Log.d(AppOpenAdManager.LOG_TAG, "onAdLoaded.");
    }
}
