// Stand-in for the ad service's start-up: there is nothing to start, so it only reports
// completion to the listener on the main thread.
package setup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdInitializer {
    private AdInitializer() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }
}
