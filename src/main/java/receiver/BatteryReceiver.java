/*
 * Reacts to every broadcast it is registered for by logging the action and calling the service's
 * collectBatteryData. No extra of the intent is read here, so the intent itself is used only in
 * the log line.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrolio.batteryvitals.BatteryMonitorService;

/**
 * Service receiver: every broadcast it is registered for takes a new reading.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final BatteryMonitorService service;

    public BatteryReceiver(BatteryMonitorService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BatteryMonitorService", "Battery broadcast received: " + intent.getAction());
        service.collectBatteryData();
    }
}
