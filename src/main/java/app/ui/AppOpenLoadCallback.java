package app.ui;

import android.util.Log;

import ads.AppOpenAd;
import ads.AppOpenAdLoadCallback;
import ads.LoadAdError;

import java.util.Date;

/**
 * Updates the manager's state when a load finishes, whether it succeeds or fails.
 */
public final class AppOpenLoadCallback extends AppOpenAdLoadCallback {
    public final AppOpenAdManager manager;
    public AppOpenLoadCallback(AppOpenAdManager manager) { super(); this.manager = manager; }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Called when an app open ad has failed to load.
        manager.loading = false;
        // ad keeps its previous value; clearing loading lets a later loadAd retry.
        Log.d(AppOpenAdManager.LOG_TAG, "onAdFailedToLoad: " + loadAdError.message);
    }

    @Override
    public void onAdLoaded(final Object appOpenAd) {
        // Called when an app open ad has loaded.
        manager.ad = (AppOpenAd) appOpenAd;
        manager.loading = false;
        // Starts the four-hour window checked by isAdAvailable.
        manager.loadTime = (new Date()).getTime();
        Log.d(AppOpenAdManager.LOG_TAG, "onAdLoaded.");
    }
}
