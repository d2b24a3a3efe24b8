// Stand-in for the ad service's switch for the background load path; it is off.
package s2;

public final class t_2 {
    public static final t_2 d = new t_2();

    private t_2() {
    }

    /** The switch's value: always false. */
    public Object c() {
        return Boolean.FALSE;
    }
}
