package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrolio.batteryvitals.MainActivity;

/**
 * Main screen receiver: a battery change refreshes the readings from its intent, a power
 * connection change refreshes them from the sticky battery intent.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public BatteryReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            activity.updateBatteryInfo(intent);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            activity.refreshBatteryStats();
        }
    }
}
