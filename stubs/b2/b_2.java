// Stand-in for the ad service's start-up listener.
package b2;

public interface b_2 {
    /** Called once start-up is complete; does nothing unless overridden. */
    default void a() {
    }
}
