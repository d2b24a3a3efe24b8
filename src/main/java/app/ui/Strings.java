package app.ui;

/**
 * String helpers.
 */
public final class Strings {
    /**
     * Joins two strings, as a + b.
     */
    public static String join(String a, String b) {
        return a + b;
    }
}
