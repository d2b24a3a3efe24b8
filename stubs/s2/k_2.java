// Stand-in for one of the ad service's flags; every such flag is off.
package s2;

public final class k_2 {
}
