// Stand-in for the ad service's switch for the background load path; it is off.
package ads;

public final class LoadSwitch {
    public static final LoadSwitch instance = new LoadSwitch();

    private LoadSwitch() {
    }

    /** The switch's value: always false. */
    public Object value() {
        return Boolean.FALSE;
    }
}
