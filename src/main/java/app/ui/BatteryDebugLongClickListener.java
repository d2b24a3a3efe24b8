/*
 * Handles a long click in one of two ways, chosen by the action code fixed at construction. Code 0
 * treats the activity as a HistoryActivity and starts a new thread running HistoryDebugTask step
 * 3. Any other code treats it as a MainActivity: it reads the current battery broadcast, logs its
 * fields and the activity's refresh state, may save one data point and schedule QuickStatsTask
 * step 14, then posts a BatteryStatusUpdateTask. Both branches consume the event by returning
 * true, and the activity must be an instance of the class its code casts to, or the cast throws
 * ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;

import com.valrolio.batteryvitals.HistoryActivity;
import com.valrolio.batteryvitals.MainActivity;

public final class BatteryDebugLongClickListener implements View.OnLongClickListener {
    /**
     * 0 selects the history-screen debug; every other value selects the main-screen battery debug.
     */
    public final int action;
    public final Activity activity;

    public BatteryDebugLongClickListener(Activity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        int i = this.action;
        Activity activity = this.activity;
        switch (i) {
            case 0:
                HistoryActivity historyActivity = (HistoryActivity) activity;
                // Step 3 runs several database loads, so it gets its own thread; that task posts
                // its result back with runOnUiThread.
                new Thread(new HistoryDebugTask(historyActivity, 3)).start();
                return true;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                Log.d("MainActivity", "=== MANUAL BATTERY DEBUG ===");
                // A null receiver registers nothing; the call just returns the last sticky
                // BATTERY_CHANGED intent, or null if there is none.
                Intent batteryIntent = mainActivity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                if (batteryIntent != null) {
                    int level = batteryIntent.getIntExtra("level", -1);
                    int scale = batteryIntent.getIntExtra("scale", -1);
                    int status = batteryIntent.getIntExtra("status", -1);
                    int plugged = batteryIntent.getIntExtra("plugged", -1);
                    int voltage = batteryIntent.getIntExtra("voltage", -1);
                    int temperature = batteryIntent.getIntExtra("temperature", -1);
                    // Integer level times 100, then float division: level 45 over scale 100 gives
                    // 45.0; a missing level (-1) over scale 100 gives -1.0.
                    float batteryLevel = (float) (level * 100) / scale;
                    // Plugged 0 means running on battery.
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                    // A missing extra (-1) is non-zero, so it also counts as plugged here.
                    boolean isPlugged = plugged != 0;
                    Log.d("MainActivity", "Raw battery data:");
                    Log.d("MainActivity", "  Level: " + level + "/" + scale + " = " + batteryLevel + "%");
                    Log.d("MainActivity", "  Status: " + status + " (" + MainActivity.describeChargeStatus(status) + ")");
                    // Only the AC, USB and wireless constants get names; 0, -1 and any other value
                    // are shown as "Battery".
                    Log.d("MainActivity", "  Plugged: " + plugged + " (" + (plugged == BatteryManager.BATTERY_PLUGGED_AC ? "AC Adapter" : plugged == BatteryManager.BATTERY_PLUGGED_USB ? "USB" : plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS ? "Wireless" : "Battery") + ")");
                    Log.d("MainActivity", "  Voltage: " + voltage + "mV");
                    // The extra is in tenths of a degree: 312 becomes 31.2°C, and a missing value
                    // (-1) becomes -0.1°C.
                    float tempC = temperature / 10.0f;
                    Log.d("MainActivity", "  Temperature: " + tempC + "°C");
                    Log.d("MainActivity", "  Charging: " + isCharging + ", Plugged: " + isPlugged);
                    Log.d("MainActivity", "  App State: " + (mainActivity.isPaused ? "Background" : "Foreground"));
                    Log.d("MainActivity", "  Background Updates: " + (mainActivity.autoRefreshEnabled ? "Enabled" : "Disabled"));
                    // True only when both the handler and its runnable are set.
                    Log.d("MainActivity", "  Update Handler Active: " + (mainActivity.updateHandler != null && mainActivity.updateRunnable != null));
                    if (mainActivity.dataManager != null) {
                        Log.d("MainActivity", "=== MANUAL DATA SAVE TEST ===");
                        // The cast truncates rather than rounds, so 45.9% is stored as 45.
                        BatteryDataPoint manualPoint = new BatteryDataPoint(System.currentTimeMillis(), (int) batteryLevel, voltage, tempC, isCharging);
                        mainActivity.dataManager.saveDataPoint(manualPoint);
                        Log.d("MainActivity", "Manually saved test data point");
                        // Runs QuickStatsTask step 14 one second after the save, on the activity's
                        // update handler.
                        mainActivity.updateHandler.postDelayed(new QuickStatsTask(14, mainActivity), 1000);
                    }
                    // Long clicks arrive on the UI thread, so runOnUiThread runs this task at once
                    // rather than queueing it.
                    mainActivity.runOnUiThread(new BatteryStatusUpdateTask(mainActivity, batteryLevel, isPlugged, status));
                } else {
                    Log.e("MainActivity", "Could not get battery status!");
                }
                Log.d("MainActivity", "=== END BATTERY DEBUG ===");
                return true;
        }
    }
}
