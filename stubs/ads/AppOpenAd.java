// Stand-in for the ad service's app-open ad: a placeholder with no content to show.
package ads;

public final class AppOpenAd {
    /** The service that shows this ad. */
    public final AdService service = new AdService();
    /** Holds the show callback the app attaches before showing. */
    public final ContentCallbackHolder contentCallback = new ContentCallbackHolder();
}
