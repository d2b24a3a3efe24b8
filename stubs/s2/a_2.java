// Stand-in for the ad service behind an app-open ad. It shows no full-screen ad: showing only
// reports "shown", then "dismissed", to the ad's show callback on the main thread.
package s2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

public final class a_2 {
    /** A Parcel for the next call's arguments. */
    public Parcel Y() {
        return Parcel.obtain();
    }

    /**
     * Runs a call; 4 is "show", the only one the app makes. The Parcel holds the activity wrapper
     * (q2.b_2), then the callback holder (g_2).
     */
    public void a0(Parcel data, int code) throws RemoteException {
        data.setDataPosition(0);
        Activity activity = ((q2.b_2) data.readStrongBinder()).a;
        z3.g_2 callback = ((g_2) data.readStrongBinder()).c;
        data.recycle();
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isFinishing() || activity.isDestroyed()) {
            main.post(() -> callback.y(new w1.a_2("The ad can't be shown: the activity is gone.")));
            return;
        }
        main.post(callback::z);
        main.post(callback::x);
    }
}
