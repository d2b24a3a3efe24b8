/*
 * Shows one battery reading on the main screen: the level with one decimal in batteryLevelText, a
 * long toast with level, plug state and whether the activity is paused, and the charge status
 * stamped with the current time. The values are fixed at construction, so it shows the reading
 * taken when it was created, not a fresh one.
 */
package app.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.batteryvitals.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BatteryStatusUpdateTask implements Runnable {
    public final MainActivity activity;
    public final boolean plugged;
    public final float level;
    public final int status;

    public BatteryStatusUpdateTask(MainActivity activity, float level, boolean plugged, int status) {
        this.activity = activity;
        this.level = level;
        this.plugged = plugged;
        this.status = status;
    }

    @Override
    public void run() {
        MainActivity mainActivity = activity;
        // "%.1f%%" turns 45.0 into "DEBUG: 45.0%"; the doubled percent sign prints one literal
        // percent.
        mainActivity.batteryLevelText.setText(String.format("DEBUG: %.1f%%", level));
        Toast.makeText(mainActivity, "Battery: " + level + "% - " + (plugged ? "PLUGGED" : "UNPLUGGED") + " - Updates: " + (mainActivity.isPaused ? "Background" : "Live"), Toast.LENGTH_LONG).show();
        // Wall-clock time as hours, minutes and seconds, e.g. "14:05:09".
        String dbgTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        TextView batteryStatusText = mainActivity.chargingStatusText;
        // The status view may be absent, and then only the level text and toast are shown.
        if (batteryStatusText != null) {
            batteryStatusText.setText(MainActivity.describeChargeStatus(status) + " @" + dbgTime);
        }
    }
}
