// Stand-in for the ad service's holder of an app-open ad's show callback; a Binder so that it
// can travel in the show call's Parcel.
package ads;

import android.os.Binder;

public final class ContentCallbackHolder extends Binder {
    /** Told when the ad is shown, dismissed or cannot be shown. */
    public FullScreenContentCallback callback;
}
