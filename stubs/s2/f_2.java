// Stand-in for the ad service's app-open ad: a placeholder with no content to show.
package s2;

public final class f_2 {
    /** The service that shows this ad. */
    public final a_2 a = new a_2();
    /** Holds the show callback the app attaches before showing. */
    public final g_2 b = new g_2();
}
