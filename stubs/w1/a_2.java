// Stand-in for the ad service's show error.
package w1;

public final class a_2 {
    /** What went wrong. */
    public final String b;

    public a_2(String message) {
        this.b = message;
    }
}
