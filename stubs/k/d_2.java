// Stand-in for a collection of the libraries the app was built with, used only by
// BatteryDataDao's int constructor, which the app never calls.
package k;

public final class d_2 {
}
