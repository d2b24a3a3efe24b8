/*
 * Performs one step of a timed battery diagnostic for DiagnosticsActivity, and testType chooses
 * the voltage, temperature, idle drain or charging test. A step reads the sticky battery-changed
 * broadcast, updates the progress bar, appends a reading to a sample list held on the activity,
 * and posts this same runnable again through activity.handler. The steps therefore form a chain
 * that shares one startTime. Once elapsed time reaches the test's limit, the step stops reposting.
 * It then either resets the running flag, button and progress bar and writes a summary of the
 * whole list, or, for the charging test, calls DiagnosticsActivity.finishChargingTest. Summaries
 * read every list element, so samples left from an earlier run are counted unless cleared first.
 */
package app.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;

import com.valrolio.batteryvitals.DiagnosticsActivity;

import java.util.ArrayList;

public final class DiagnosticsTestRunner implements Runnable {
    public final int testType;
    public final DiagnosticsActivity activity;
    /**
     * In the System.currentTimeMillis scale. Every elapsed value is measured from it, and
     * reposting this instance keeps it fixed.
     */
    public final long startTime;

    public DiagnosticsTestRunner(DiagnosticsActivity activity, long startTime, int testType) {
        this.testType = testType;
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // 0, 1 and 2 select the idle, voltage and temperature tests; any other value, not only 3,
        // runs the charging test.
        switch (this.testType) {
            case 1: // Process voltage test data
                long voltageTestElapsed = System.currentTimeMillis() - this.startTime;
                // Below 30000 ms the step samples and reposts. The first run at or past that mark
                // finishes the test and posts nothing, which ends the chain.
                if (voltageTestElapsed < 30000) { // 30 seconds
                    // Progress is in elapsed milliseconds, for example 12000 after 12 seconds.
                    this.activity.voltageTestProgress.setProgress((int) voltageTestElapsed);

                    // Get current voltage reading
                    Intent voltageIntent = this.activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    // registerReceiver with a null receiver registers nothing and returns the last
                    // sticky battery-changed intent, or null if there is none.
                    if (voltageIntent != null) {
                        int voltage = voltageIntent.getIntExtra("voltage", -1);
                        // -1 is the default when the extra is missing, and such readings are not
                        // recorded.
                        if (voltage != -1) {
                            this.activity.voltageSamples.add(voltage);
                        }
                    }

                    // The delay counts from the end of this step, so about 30 readings fit in the
                    // window.
                    this.activity.handler.postDelayed(this, 1000); // Sample every second
                } else {
                    // Complete voltage test
                    this.activity.voltageTestRunning = false;
                    this.activity.startVoltageTestButton.setEnabled(true);
                    this.activity.voltageTestProgress.setVisibility(View.GONE);
                    this.activity.voltageTestStatus.setText("Voltage stability test completed");

                    // Calculate voltage statistics
                    if (!this.activity.voltageSamples.isEmpty()) {
                        // Reached only with at least one sample; with none, the results text is
                        // left unchanged.
                        int min = (Integer) this.activity.voltageSamples.get(0);
                        int max = (Integer) this.activity.voltageSamples.get(0);
                        int sum = 0;

                        for (int voltage : (ArrayList<Integer>) this.activity.voltageSamples) {
                            if (voltage < min) min = voltage;
                            if (voltage > max) max = voltage;
                            sum += voltage;
                        }

                        // Integer division truncates: 4100, 4150 and 4120 sum to 12370 and average
                        // 4123. Their variation is 50, below 100, so the status is STABLE.
                        int avg = sum / this.activity.voltageSamples.size();
                        int variation = max - min;

                        String voltageResults = String.format(
                                "Readings: %d\nAverage: %d mV\nMin: %d mV\nMax: %d mV\nVariation: %d mV\n\nStatus: %s",
                                this.activity.voltageSamples.size(), avg, min, max, variation,
                                variation < 100 ? "STABLE" : "UNSTABLE");

                        this.activity.voltageTestResults.setText(voltageResults);
                    }
                }
                break;

            case 2: // Process temperature test data
                long tempTestElapsed = System.currentTimeMillis() - this.startTime;
                if (tempTestElapsed < 60000) { // 1 minute
                    this.activity.temperatureTestProgress.setProgress((int) tempTestElapsed);

                    // Get current temperature reading
                    Intent tempIntent = this.activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    if (tempIntent != null) {
                        int temp = tempIntent.getIntExtra("temperature", -1);
                        if (temp != -1) {
                            // The extra is in tenths of a degree, so 315 becomes 31.5.
                            this.activity.temperatureSamples.add(temp / 10.0f);
                        }
                    }

                    // Every 2 seconds over 60 seconds gives about 30 readings.
                    this.activity.handler.postDelayed(this, 2000); // Sample every 2 seconds
                } else {
                    // Complete temperature test
                    this.activity.temperatureTestRunning = false;
                    this.activity.startTemperatureTestButton.setEnabled(true);
                    this.activity.temperatureTestProgress.setVisibility(View.GONE);
                    this.activity.temperatureTestStatus.setText("Temperature stability test completed");

                    // Calculate temperature statistics
                    if (!this.activity.temperatureSamples.isEmpty()) {
                        float min = (Float) this.activity.temperatureSamples.get(0);
                        float max = (Float) this.activity.temperatureSamples.get(0);
                        float sum = 0;

                        for (float temp : (ArrayList<Float>) this.activity.temperatureSamples) {
                            if (temp < min) min = temp;
                            if (temp > max) max = temp;
                            sum += temp;
                        }

                        float avg = sum / this.activity.temperatureSamples.size();
                        float variation = max - min;

                        String status;
                        // The average is tested before the variation, so a 46.0 average with 12.0
                        // variation reports HOT, not UNSTABLE.
                        if (avg > 45.0f) {
                            status = "HOT - Check cooling";
                        } else if (variation > 10.0f) {
                            status = "UNSTABLE - High variation";
                        } else {
                            status = "NORMAL";
                        }

                        String tempResults = String.format(
                                "Readings: %d\nAverage: %.1f°C\nMin: %.1f°C\nMax: %.1f°C\nVariation: %.1f°C\n\nStatus: %s",
                                this.activity.temperatureSamples.size(), avg, min, max, variation, status);

                        this.activity.temperatureTestResults.setText(tempResults);
                    }
                }
                break;

            case 0: // Process idle drain test data
                long idleTestElapsed = System.currentTimeMillis() - this.startTime;
                if (idleTestElapsed < 300000) { // 5 minutes
                    this.activity.idleTestProgress.setProgress((int) idleTestElapsed);

                    // Get current battery reading
                    Intent batteryIntent = this.activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    if (batteryIntent != null) {
                        int level = batteryIntent.getIntExtra("level", -1);
                        int scale = batteryIntent.getIntExtra("scale", -1);
                        int voltage = batteryIntent.getIntExtra("voltage", -1);
                        int temp = batteryIntent.getIntExtra("temperature", -1);
                        int status = batteryIntent.getIntExtra("status", -1);

                        // Only level and scale are checked, so a missing voltage or temperature is
                        // stored as -1 and -0.1.
                        if (level != -1 && scale != -1) {
                            // Scaled to a percent in float and then truncated by the int cast:
                            // level 57 on a scale of 200 gives 28.5, stored as 28.
                            float batteryLevel = (float) (level * 100) / scale;
                            // Only STATUS_CHARGING counts here; FULL and other states give false.
                            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                            BatteryDataPoint dataPoint = new BatteryDataPoint(
                                    System.currentTimeMillis(),
                                    (int) batteryLevel,
                                    voltage,
                                    temp / 10.0f,
                                    isCharging
                            );

                            this.activity.idleSamples.add(dataPoint);
                        }
                    }

                    this.activity.handler.postDelayed(this, 10000); // Sample every 10 seconds
                } else {
                    // Complete idle drain test
                    this.activity.idleTestRunning = false;
                    this.activity.startIdleTestButton.setEnabled(true);
                    this.activity.idleTestProgress.setVisibility(View.GONE);
                    this.activity.idleTestStatus.setText("Idle drain test completed");

                    // A rate needs a first and a last sample, so fewer than 2 samples give the
                    // insufficient-data message.
                    if (this.activity.idleSamples.size() >= 2) {
                        BatteryDataPoint firstSample = (BatteryDataPoint) this.activity.idleSamples.get(0);
                        BatteryDataPoint lastSample = (BatteryDataPoint) this.activity.idleSamples.get(this.activity.idleSamples.size() - 1);

                        int levelDrop = firstSample.batteryLevel - lastSample.batteryLevel;
                        long timeDiff = lastSample.timestamp - firstSample.timestamp;
                        // Percent per hour: a drop of 1 over 300000 ms gives 1 × 3600000 / 300000
                        // = 12, which is HIGH. A rising level gives a negative rate, which is
                        // reported as LOW.
                        float drainRate = (levelDrop * 3600000f) / timeDiff; // % per hour

                        String status;
                        if (drainRate > 5.0f) {
                            status = "HIGH - Check for background apps";
                        } else if (drainRate > 2.0f) {
                            status = "MODERATE - Normal idle drain";
                        } else {
                            status = "LOW - Excellent battery management";
                        }

                        String results = String.format(
                                "Duration: %.1f min\nLevel drop: %d%%\nDrain rate: %.2f%%/hour\nData points: %d\n\nStatus: %s",
                                timeDiff / 60000f, levelDrop, drainRate, this.activity.idleSamples.size(), status);

                        this.activity.idleTestResults.setText(results);
                    } else {
                        this.activity.idleTestResults.setText("Insufficient data collected");
                    }
                }
                break;

            default: // Process charging test data
                long chargingTestElapsed = System.currentTimeMillis() - this.startTime;
                // At or past 300000 ms, or once the charger is gone, control leaves this if and
                // reaches finishChargingTest; nothing reposts, so the chain ends.
                if (chargingTestElapsed < 300000) { // 5 minutes
                    this.activity.chargingTestProgress.setProgress((int) chargingTestElapsed);

                    // Get current battery reading
                    Intent sessionIntent = this.activity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    // Without a sticky intent the step records nothing but keeps the test alive
                    // and retries in 3 seconds.
                    if (sessionIntent == null) {
                        this.activity.handler.postDelayed(this, 3000);
                        return;
                    }
                    int level = sessionIntent.getIntExtra("level", -1);
                    int scale = sessionIntent.getIntExtra("scale", -1);
                    int voltage = sessionIntent.getIntExtra("voltage", -1);
                    int temp = sessionIntent.getIntExtra("temperature", -1);
                    int status = sessionIntent.getIntExtra("status", -1);
                    // The default of -1 matches none of the three charger sources checked below.
                    int plugged = sessionIntent.getIntExtra("plugged", -1);

                    // Check charger connection
                    boolean isChargerConnected = (plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                            plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                            plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
                    boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL);

                    // Either a connected charger or a charging or full status keeps the test
                    // going, so a full battery on a charger keeps sampling.
                    if (isChargerConnected || isCharging) {
                        if (level != -1 && scale != -1) {
                            float batteryLevel = (float) (level * 100) / scale;

                            // The point's flag is true only for STATUS_CHARGING, so a FULL status
                            // is saved as not charging.
                            BatteryDataPoint dataPoint = new BatteryDataPoint(
                                    System.currentTimeMillis(),
                                    (int) batteryLevel,
                                    voltage,
                                    temp / 10.0f,
                                    status == BatteryManager.BATTERY_STATUS_CHARGING
                            );

                            this.activity.chargingSamples.add(dataPoint);
                            // The log rounds the level while the point truncates it, so 28.5 logs
                            // as 29 and is stored as 28.
                            Log.d("DiagnosticsActivity", "Charging test data point " +
                                    this.activity.chargingSamples.size() + ": " +
                                    Math.round(batteryLevel) + "%, " +
                                    voltage + "mV, " +
                                    temp / 10.0f + "°C, Charging: " +
                                    (status == BatteryManager.BATTERY_STATUS_CHARGING));
                        }

                        this.activity.handler.postDelayed(this, 3000); // Sample every 3 seconds
                        return;
                    }

                    // Charger was disconnected - stop the test
                    Log.w("DiagnosticsActivity", "Charger disconnected during charging test");
                    // Only the disconnect path sets this text; it then falls through to the same
                    // finish call as the timeout.
                    this.activity.chargingTestStatus.setText("Test stopped - charger disconnected");
                }
                // Complete charging session test
                DiagnosticsActivity.finishChargingTest(this.activity);
                break;
        }
    }
}
