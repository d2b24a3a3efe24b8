// Stand-in for the ad service's load error.
package w1;

public final class k_2 {
    /** What went wrong. */
    public final String b;

    public k_2(String message) {
        this.b = message;
    }
}
