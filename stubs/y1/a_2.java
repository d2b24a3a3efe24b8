// Stand-in for the ad service's background app-open load (the path that stays off): like
// s2.j_2, it hands a new ad to the callback on the main thread.
package y1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class a_2 implements Runnable {
    private final i.f_2 callback;

    public a_2(Context context, w1.f_2 adRequest, i.f_2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> callback.f(new s2.f_2()));
    }
}
