// Stand-in for a collection of the libraries the app was built with, used only by
// BatteryDataDao's int constructor, which the app never calls.
package n;

public final class f_2 {

    public f_2(int capacity, int flags) {
        // Nothing to do
    }
}
