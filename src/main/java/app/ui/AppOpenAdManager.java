package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import ads.ActivityWrapper;
import ads.AdExecutors;
import ads.AdFlag;
import ads.AdFlags;
import ads.AdLog;
import ads.AdService;
import ads.AppOpenAd;
import ads.AppOpenAdLoader;
import ads.AppOpenAdRequest;
import ads.BackgroundAdLoad;
import ads.ContentCallbackHolder;
import ads.FlagReader;
import ads.LoadSwitch;
import ads.Parcels;
import ads.ThreadChecks;

import common.AdRequestOptions;

import java.util.Date;

/**
 * Holds at most one app-open ad, loads only one at a time, and treats an ad as stale four hours
 * after loading.
 */
public final class AppOpenAdManager {
    static final String LOG_TAG = "AppOpenAdManager";
    public AppOpenAd ad = null;
    public boolean loading = false; // Prevents loading the ad multiple times
    public boolean showing = false; // Set while the ad is on screen
    public long loadTime = 0;

    public boolean isAdAvailable() {
        // Checks if ads are available
        boolean dateDifference = (new Date()).getTime() - loadTime < 4 * 60 * 60 * 1000; // Determines if ad was loaded recently
        return ad != null && dateDifference;
    }

    /** Loads an app open ad. */
    public void loadAd(Context context) {
        try {
            // Do not load ad if there is an unused ad or one is already loading.
            if (loading || isAdAvailable()) {
                return;
            }
            else {
                loading = true;
                AdRequestOptions requestOptions = new AdRequestOptions(16);
                AppOpenAdRequest adRequest = new AppOpenAdRequest(requestOptions);
                AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
                if (context == null) {
                    throw new NullPointerException("Context cannot be null.");
                }
                ThreadChecks.checkMainThread();
                AdFlags.initialize(context);
                // When both checks pass, the load is handed to AdExecutors.background; otherwise it
                // runs through AppOpenAdLoader.
                if ((Boolean) LoadSwitch.instance.value()) {
                    AdFlag flag = AdFlags.backgroundLoad;
                    if ((Boolean) FlagReader.instance.read(flag)) {
                        AdExecutors.background.execute(new BackgroundAdLoad(context, adRequest, loadCallback));
                        return;
                    }
                }
                new AppOpenAdLoader(context, "ca-app-pub-0000000000000000/0000000000", adRequest.options, 1, loadCallback).load();
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     *
     * @param activity the activity that shows the app open ad
     */
    public void showAd(Activity activity, AdDismissListener callback) {
        // If the app open ad is already showing, do not show the ad again.
        if (showing) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            callback.onDismissed(); // Use the callback to perform the activity action
            loadAd(activity);
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");
        AppOpenAd currentAd = ad;
        AppOpenShowCallback showCallback = new AppOpenShowCallback(activity, this, callback);
        // The show callback is attached before the service call so that dismissal or failure
        // reaches it.
        currentAd.contentCallback.callback = showCallback;
        // Set before the service call so that a second showAd returns early while the ad is up.
        showing = true;
        try {
            // Hands the activity and the content callback to the ad service
            AdService adService = currentAd.service;
            ActivityWrapper activityWrapper = new ActivityWrapper(activity);
            ContentCallbackHolder contentCallback = currentAd.contentCallback;
            Parcel parcel = adService.obtainParcel();
            // Writes the activity first and the callback second; the reading side expects this
            // order.
            Parcels.writeBinder(parcel, activityWrapper);
            Parcels.writeBinder(parcel, contentCallback);
            adService.call(parcel, 4);
        } catch (RemoteException e) {
            AdLog.error(e);
            // The ad never showed, so the flag is cleared and the waiting screen moves on.
            showing = false;
            callback.onDismissed();
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
