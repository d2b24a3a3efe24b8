// Stand-in for the ad service's show error.
package ads;

public final class AdError {
    /** What went wrong. */
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
