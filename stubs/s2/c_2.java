// Stand-in for the ad service's Parcel helper.
package s2;

import android.os.IBinder;
import android.os.Parcel;

public final class c_2 {
    private c_2() {
    }

    /** Writes a Binder into a call's Parcel. */
    public static void e(Parcel parcel, IBinder binder) {
        parcel.writeStrongBinder(binder);
    }
}
