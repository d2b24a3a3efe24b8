// Stand-in for the ad service's app-open load callback base.
package ads;

public abstract class AppOpenAdLoadCallback {
    /** The load failed. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The load succeeded; the argument is the ad (an AppOpenAd). */
    public void onAdLoaded(Object ad) {
    }
}
