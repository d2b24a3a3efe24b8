// Stand-in for the ad service's holder of an app-open ad's show callback; a Binder so that it
// can travel in the show call's Parcel.
package s2;

import android.os.Binder;

public final class g_2 extends Binder {
    /** Told when the ad is shown, dismissed or cannot be shown. */
    public z3.g_2 c;
}
