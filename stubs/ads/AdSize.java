// Stand-in for the ad service's banner size: a plain width and height in dp.
package ads;

import android.content.Context;

public final class AdSize {
    /** Height of every banner in dp. */
    static final int BANNER_HEIGHT = 50;

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the given width in dp and 50 dp high. */
    public static AdSize forWidth(Context context, int widthDp) {
        return new AdSize(widthDp, BANNER_HEIGHT);
    }
}
