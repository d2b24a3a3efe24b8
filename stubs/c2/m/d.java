// Stand-in for the ad service's flag reader. The app's expression c2.m.d.c.a(flag) resolves to
// package c2.m, class d, static field c, method a.
package c2.m;

public final class d {
    public static final d c = new d();

    private d() {
    }

    /** The flag's value: every flag is off. */
    public Object a(s2.k_2 flag) {
        return Boolean.FALSE;
    }
}
