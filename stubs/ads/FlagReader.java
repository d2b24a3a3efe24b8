// Stand-in for the ad service's flag reader.
package ads;

public final class FlagReader {
    public static final FlagReader instance = new FlagReader();

    private FlagReader() {
    }

    /** The flag's value: every flag is off. */
    public Object read(AdFlag flag) {
        return Boolean.FALSE;
    }
}
