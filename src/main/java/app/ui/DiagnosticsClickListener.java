/*
 * Starts one of four diagnostic tests on the diagnostics screen, chosen by the action code: 0
 * voltage, 1 temperature, 2 charging speed, any other idle drain. Each branch does nothing while
 * its own running flag is set. Otherwise it sets the flag, clears that test's sample list,
 * disables its start button, shows the progress bar with a set maximum and posts a
 * DiagnosticsTestRunner carrying the start time and a runner code (voltage 1, temperature 2,
 * charging 3, idle 0). The charging and idle branches first read the battery broadcast and may
 * refuse to start, writing a reason to the status text. The flags and sample lists live on the
 * activity and are shared with the runner.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;

import com.valrolio.batteryvitals.DiagnosticsActivity;

public final class DiagnosticsClickListener implements View.OnClickListener {
    /**
     * 0 voltage, 1 temperature, 2 charging, any other value idle; these differ from the runner
     * codes passed below.
     */
    public final int action;
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener(DiagnosticsActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int i = this.action;
        DiagnosticsActivity diagnosticsActivity = this.activity;
        switch (i) {
            case 0:
                // The flag is set before the runner is posted, so repeated taps cannot start a
                // second runner for the same test.
                if (!diagnosticsActivity.voltageTestRunning) {
                    diagnosticsActivity.voltageTestRunning = true;
                    diagnosticsActivity.voltageSamples.clear();
                    diagnosticsActivity.startVoltageTestButton.setEnabled(false);
                    diagnosticsActivity.voltageTestStatus.setText("Running voltage stability test...");
                    diagnosticsActivity.voltageTestProgress.setVisibility(View.VISIBLE);
                    // The voltage test's progress bar runs to 30000, half of the temperature
                    // test's 60000.
                    diagnosticsActivity.voltageTestProgress.setMax(30000);
                    diagnosticsActivity.voltageTestResults.setText("");
                    long startTimeVoltage = System.currentTimeMillis();
                    // Runner code 1 is what this listener passes for the voltage test; the runner
                    // starts after this click returns.
                    diagnosticsActivity.handler.post(new DiagnosticsTestRunner(diagnosticsActivity, startTimeVoltage, 1));
                    return;
                }
                return;
            case 1:
                if (!diagnosticsActivity.temperatureTestRunning) {
                    diagnosticsActivity.temperatureTestRunning = true;
                    diagnosticsActivity.temperatureSamples.clear();
                    diagnosticsActivity.startTemperatureTestButton.setEnabled(false);
                    diagnosticsActivity.temperatureTestStatus.setText("Running temperature stability test...");
                    diagnosticsActivity.temperatureTestProgress.setVisibility(View.VISIBLE);
                    diagnosticsActivity.temperatureTestProgress.setMax(60000);
                    diagnosticsActivity.temperatureTestResults.setText("");
                    long startTimeTemperature = System.currentTimeMillis();
                    diagnosticsActivity.handler.post(new DiagnosticsTestRunner(diagnosticsActivity, startTimeTemperature, 2));
                    return;
                }
                return;
            case 2:
                if (!diagnosticsActivity.chargingTestRunning) {
                    // Check if charger is connected
                    Intent batteryStatus = diagnosticsActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    // If no battery intent is available, all the checks below are skipped and the
                    // test starts anyway.
                    if (batteryStatus != null) {
                        int currentLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // Level 80 over scale 100 gives 80.0; if either extra is missing the value
                        // is -1, which passes the over-95 check below.
                        float batteryPct = (currentLevel != -1 && scale != -1) ? currentLevel * 100.0f / scale : -1;
                        
                        // Check if plugged (any charging source) OR if status indicates charging/full
                        boolean isPlugged = (plugged == BatteryManager.BATTERY_PLUGGED_AC || 
                                           plugged == BatteryManager.BATTERY_PLUGGED_USB || 
                                           plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
                        
                        // Counting FULL lets a full battery pass the first check even when the
                        // plug extra is 0 or -1, so it reaches the percentage check.
                        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || 
                                            status == BatteryManager.BATTERY_STATUS_FULL);
                        
                        android.util.Log.d("DiagnosticsActivity", "Charging test check - Battery: " + batteryPct + 
                            "%, Plugged: " + plugged + ", Status: " + status + 
                            ", IsPluggedIn: " + isPlugged + ", IsChargingOrFull: " + isCharging);
                        
                        // The checks run in order: not plugged and not charging, then over 95%,
                        // then status not CHARGING. For example, USB at 97% while charging gets
                        // the "too full" message, and AC at 50% with status FULL gets "plugged but
                        // not charging".
                        if (!isPlugged && !isCharging) {
                            diagnosticsActivity.chargingTestStatus.setText("Please connect charger (AC, USB, or Wireless) to run this test");
                            return;
                        } else if (batteryPct > 95) {
                            // Math.round gives the nearest whole percent, so 96.4 is shown as 96%.
                            diagnosticsActivity.chargingTestStatus.setText("Battery too full (" + Math.round(batteryPct) + "%) - charge from lower level for accurate test");
                            return;
                        } else if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Battery is plugged but not charging
                            diagnosticsActivity.chargingTestStatus.setText("Device plugged but not charging - check charger and cable");
                            return;
                        } else {
                            // Successful charging test start
                            android.util.Log.d("DiagnosticsActivity", "Charger detected, starting charging speed test from " + batteryPct + "%");
                        }
                    }
                    
                    // Reached when every check passed or when no battery intent was returned.
                    diagnosticsActivity.chargingTestRunning = true;
                    diagnosticsActivity.chargingSamples.clear();
                    diagnosticsActivity.startChargingTestButton.setEnabled(false);
                    diagnosticsActivity.chargingTestStatus.setText("Running charging speed test... Minimize device usage for accurate results");
                    diagnosticsActivity.chargingTestProgress.setVisibility(View.VISIBLE);
                    // The charging test's progress bar runs to 300000, the same maximum as the
                    // idle test.
                    diagnosticsActivity.chargingTestProgress.setMax(300000);
                    diagnosticsActivity.chargingTestResults.setText("");
                    long startTimeCharging = System.currentTimeMillis();
                    // Runner code 3 is what this listener passes for the charging test.
                    diagnosticsActivity.handler.post(new DiagnosticsTestRunner(diagnosticsActivity, startTimeCharging, 3));
                    return;
                }
                return;
            default:
                if (!diagnosticsActivity.idleTestRunning) {
                    // Check if charger is connected
                    Intent batteryStatus = diagnosticsActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    if (batteryStatus != null) {
                        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // Only the CHARGING status blocks the idle test; a plugged battery
                        // reporting FULL or not charging still starts it.
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            diagnosticsActivity.idleTestStatus.setText("Please disconnect charger to run this test");
                            return;
                        }
                    }
                    
                    diagnosticsActivity.idleTestRunning = true;
                    diagnosticsActivity.idleSamples.clear();
                    diagnosticsActivity.startIdleTestButton.setEnabled(false);
                    diagnosticsActivity.idleTestStatus.setText("Running idle drain test... Keep device idle");
                    diagnosticsActivity.idleTestProgress.setVisibility(View.VISIBLE);
                    diagnosticsActivity.idleTestProgress.setMax(300000);
                    diagnosticsActivity.idleTestResults.setText("");
                    long startTime = System.currentTimeMillis();
                    // Runner code 0 is what this listener passes for the idle drain test.
                    diagnosticsActivity.handler.post(new DiagnosticsTestRunner(diagnosticsActivity, startTime, 0));
                    return;
                }
                return;
        }
    }
}
