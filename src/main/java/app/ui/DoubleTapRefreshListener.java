/*
 * Turns two clicks less than 500 ms apart into a full chart refresh: it posts HistoryDebugTask
 * step 0 and shows a short toast.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valrolio.batteryvitals.HistoryActivity;

public final class DoubleTapRefreshListener implements View.OnClickListener {
    public final HistoryActivity activity;
    public long lastClickTime = 0;

    public DoubleTapRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Clicks at 1000 ms and 1400 ms differ by 400, so the second one triggers; the first click
        // compares against 0 and does not.
        if (clickTime - lastClickTime < 500) {
            Log.d("HistoryActivity", "=== FORCE COMPLETE REFRESH ===");
            activity.runOnUiThread(new HistoryDebugTask(activity, 0));
            Toast.makeText(activity, "Force refreshing both charts...", Toast.LENGTH_SHORT).show();
        }
        // Updated on every click, so three quick taps trigger twice: on the second and the third.
        lastClickTime = clickTime;
    }
}
