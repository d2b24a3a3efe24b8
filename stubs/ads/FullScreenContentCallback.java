// Stand-in for the ad service's base of the callbacks of a shown full-screen ad.
package ads;

public class FullScreenContentCallback {

    public FullScreenContentCallback(int kind) {
        // Nothing to do
    }

    /**
     * The ad was dismissed.
     */
    public void onAdDismissedFullScreenContent() {
    }

    /**
     * The ad could not be shown.
     */
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    /**
     * The ad was shown.
     */
    public void onAdShowedFullScreenContent() {
    }
}
