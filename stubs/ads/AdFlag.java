// Stand-in for one of the ad service's flags; every such flag is off.
package ads;

public final class AdFlag {
}
