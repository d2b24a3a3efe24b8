// Stand-in for the ad service's base of the callbacks of a shown full-screen ad.
package z3;

public class g_2 {

    public g_2(int kind) {
        // Nothing to do
    }

    /**
     * The ad was dismissed.
     */
    public void x() {
    }

    /**
     * The ad could not be shown.
     */
    public void y(w1.a_2 error) {
    }

    /**
     * The ad was shown.
     */
    public void z() {
    }
}
