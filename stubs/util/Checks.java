// Stand-in for the argument checks of the libraries the app was built with: the consent
// service's null check and the emoji library's argument check.
package util;

public final class Checks {
    /** Throws NullPointerException when the value is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Throws IllegalArgumentException with the message when the condition does not hold. */
    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
