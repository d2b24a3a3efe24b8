package app.ui;

import android.app.Activity;
import android.util.Log;

import ads.AdError;
import ads.FullScreenContentCallback;

public final class AppOpenShowCallback extends FullScreenContentCallback {

    public final AppOpenAdManager manager;
    public final AdDismissListener callback;
    public final Activity activity;
    public AppOpenShowCallback(Activity activity, AppOpenAdManager manager, AdDismissListener callback) { super(0); this.manager = manager; this.callback = callback; this.activity = activity; }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when the ad is closed
        // Load the ad so it's ready to be shown,
        // set ad to null,
        // set the flag to false
        // Call the callback used by splash for navigation
        manager.ad = null;
        // ad and showing are reset before loadAd is called, because loadAd returns at once while
        // an ad is still available.
        manager.showing = false;
        Log.d(AppOpenAdManager.LOG_TAG, "onAdDismissedFullScreenContent.");
        callback.onDismissed();
        manager.loadAd(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when the ad failed to show
        // Load the ad so it's ready to be shown,
        // set ad to null,
        // set the flag to false
        // Call the callback used by splash for navigation
        manager.ad = null;
        // Same order as on dismissal, so that a failed show still allows a new load.
        manager.showing = false;
        Log.d(AppOpenAdManager.LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.message);
        callback.onDismissed();
        manager.loadAd(activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when the ad is shown
        Log.d(AppOpenAdManager.LOG_TAG, "onAdShowedFullScreenContent.");
    }

}
