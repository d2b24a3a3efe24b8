package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import common.AdRequestOptions;

import java.util.Date;

import s2.a3_2;
import s2.d3_2;

/**
 * Holds at most one app-open ad, loads only one at a time, and treats an ad as stale four hours
 * after loading.
 */
public final class AppOpenAdManager {
    static final String LOG_TAG = "AppOpenAdManager";
    public s2.f_2 ad = null;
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
                w1.f_2 adRequest = new w1.f_2(requestOptions);
                AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
                if (context == null) {
                    throw new NullPointerException("Context cannot be null.");
                }
                r2.g_2.e();
                s2.o_2.a(context);
                // When both checks pass, the load is handed to a3_2.b; otherwise it runs through
                // s2.j_2.
                if ((Boolean) s2.t_2.d.c()) {
                    s2.k_2 flag = s2.o_2.g;
                    if ((Boolean) c2.m.d.c.a(flag)) {
                        a3_2.b.execute(new y1.a_2(context, adRequest, loadCallback));
                        return;
                    }
                }
                new s2.j_2(context, "ca-app-pub-0000000000000000/0000000000", adRequest.a, 1, loadCallback).a();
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
        s2.f_2 currentAd = ad;
        AppOpenShowCallback showCallback = new AppOpenShowCallback(activity, this, callback);
        // The show callback is attached before the service call so that dismissal or failure
        // reaches it.
        currentAd.b.c = showCallback;
        // Set before the service call so that a second showAd returns early while the ad is up.
        showing = true;
        try {
            // Hands the activity and the content callback to the ad service
            s2.a_2 adService = currentAd.a;
            q2.b_2 activityWrapper = new q2.b_2(activity);
            s2.g_2 contentCallback = currentAd.b;
            Parcel parcel = adService.Y();
            // Writes the activity first and the callback second; the reading side expects this
            // order.
            s2.c_2.e(parcel, activityWrapper);
            s2.c_2.e(parcel, contentCallback);
            adService.a0(parcel, 4);
        } catch (RemoteException e) {
            d3_2.g(e);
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
