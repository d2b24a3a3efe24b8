// Stand-in for the ad service behind an app-open ad. It shows no full-screen ad: showing only
// reports "shown", then "dismissed", to the ad's show callback on the main thread.
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdService {
    /** A Parcel for the next call's arguments. */
    public Parcel obtainParcel() {
        return Parcel.obtain();
    }

    /**
     * Runs a call; 4 is "show", the only one the app makes. The Parcel holds the activity wrapper
     * (ActivityWrapper), then the callback holder (ContentCallbackHolder).
     */
    public void call(Parcel data, int code) throws RemoteException {
        data.setDataPosition(0);
        Activity activity = ((ActivityWrapper) data.readStrongBinder()).activity;
        FullScreenContentCallback callback = ((ContentCallbackHolder) data.readStrongBinder()).callback;
        data.recycle();
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isFinishing() || activity.isDestroyed()) {
            main.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError("The ad can't be shown: the activity is gone.")));
            return;
        }
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
