// Stand-in for the ad service's load error.
package ads;

public final class LoadAdError {
    /** What went wrong. */
    public final String message;

    public LoadAdError(String message) {
        this.message = message;
    }
}
