// Stand-in for the ad service's activity wrapper; a Binder so that it can travel in the show
// call's Parcel.
package ads;

import android.app.Activity;
import android.os.Binder;

public final class ActivityWrapper extends Binder {
    public final Activity activity;

    public ActivityWrapper(Activity activity) {
        this.activity = activity;
    }
}
