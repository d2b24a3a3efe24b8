// Stand-in for the ad service's activity wrapper; a Binder so that it can travel in the show
// call's Parcel.
package q2;

import android.app.Activity;
import android.os.Binder;

public final class b_2 extends Binder {
    public final Activity a;

    public b_2(Activity activity) {
        this.a = activity;
    }
}
