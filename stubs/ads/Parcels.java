// Stand-in for the ad service's Parcel helper.
package ads;

import android.os.IBinder;
import android.os.Parcel;

public final class Parcels {
    private Parcels() {
    }

    /** Writes a Binder into a call's Parcel. */
    public static void writeBinder(Parcel parcel, IBinder binder) {
        parcel.writeStrongBinder(binder);
    }
}
