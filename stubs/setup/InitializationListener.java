// Stand-in for the ad service's start-up listener.
package setup;

public interface InitializationListener {
    /** Called once start-up is complete; does nothing unless overridden. */
    default void onInitializationComplete() {
    }
}
