// Stand-in for an entry type of the libraries the app was built with, used only as an array by
// BatteryDataDao's int constructor, which the app never calls.
package n;

public final class k_2 {
}
