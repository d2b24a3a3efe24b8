// Stand-in for the ad service's app-open load callback base.
package i;

public abstract class f_2 {
    /** The load failed. */
    public void d(w1.k_2 loadAdError) {
    }

    /** The load succeeded; the argument is the ad (an s2.f_2). */
    public void f(Object ad) {
    }
}
