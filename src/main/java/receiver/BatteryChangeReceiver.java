package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrolio.batteryvitals.DiagnosticsActivity;

/**
 * Registered by DiagnosticsActivity for battery changes. It only logs each reading; the tests
 * read the sticky broadcast themselves.
 */
public final class BatteryChangeReceiver extends BroadcastReceiver {
    public final DiagnosticsActivity activity;

    public BatteryChangeReceiver(DiagnosticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int voltage = intent.getIntExtra("voltage", -1);
        // The temperature extra is in tenths of a degree Celsius.
        float temperature = intent.getIntExtra("temperature", -1) / 10.0f;
        Log.d("DiagnosticsActivity", "Battery update - Level: " + level + "%, Voltage: " + voltage + "mV, Temperature: " + temperature + "°C");
    }
}
