package androidx.activity;

/**
 * String helpers.
 */
public final class h_2 {
    /**
     * Joins two strings, as a + b.
     */
    public static String e(String a, String b) {
        return a + b;
    }
}
