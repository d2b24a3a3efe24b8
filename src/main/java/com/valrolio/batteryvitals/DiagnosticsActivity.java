/*
 * Runs a battery diagnostics screen with four tests (voltage, temperature, charging speed, idle),
 * each with its own status text, progress bar, start button and results text. onCreate binds those
 * views, gives each button a DiagnosticsClickListener with an index from 0 to 3, registers a
 * BatteryChangeReceiver for ACTION_BATTERY_CHANGED, and creates the sample lists and a Handler.
 * The listeners and the receiver are built with this activity, and the static finishChargingTest
 * takes it as a parameter, so the state lives in public fields that onCreate must fill first.
 * onDestroy unregisters the receiver and drops all pending Handler work.
 */
package com.valrolio.batteryvitals;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ads.AdView;

import app.ui.BatteryDataPoint;
import app.ui.DiagnosticsClickListener;
import app.ui.EmptyCallback;
import app.ui.ScheduledTask;

import java.util.ArrayList;

import receiver.BatteryChangeReceiver;

import setup.AdInitializer;

/** @noinspection ALL*/
public class DiagnosticsActivity extends Activity {

    public static final int DEFAULT_STATE = 0;

    // UI references
    public TextView voltageTestStatus, temperatureTestStatus, chargingTestStatus, idleTestStatus;
    /**
     * Each test has one view in each of these four groups; finishChargingTest shows how the
     * charging set is restored when its test ends.
     */
    public ProgressBar voltageTestProgress, temperatureTestProgress, chargingTestProgress, idleTestProgress;
    public Button startVoltageTestButton, startTemperatureTestButton, startChargingTestButton, startIdleTestButton;
    public TextView voltageTestResults, temperatureTestResults, chargingTestResults, idleTestResults;
    // Test state
    public boolean voltageTestRunning = false;
    public boolean temperatureTestRunning = false;
    public boolean chargingTestRunning = false;
    public boolean idleTestRunning = false;
    // Broadcast receiver for battery info
    public BatteryChangeReceiver batteryReceiver;
    // Test data storage
    public ArrayList voltageSamples;
    /**
     * finishChargingTest casts chargingSamples elements to BatteryDataPoint and treats index 0 as
     * the oldest sample and the last index as the newest.
     */
    public ArrayList temperatureSamples;
    public ArrayList chargingSamples;
    public ArrayList idleSamples;
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * The no-argument Handler binds to the looper of the thread running onCreate, which is the
     * main thread, so posted work may touch views.
     */
    public Handler handler;

    // Ends the charging speed test and rates the level change over the sampled time
    public static void finishChargingTest(DiagnosticsActivity activity) {
        // The button and flag are reset before any result is computed, so the test can be started
        // again even when too few samples were collected.
        activity.chargingTestRunning = false;
        activity.startChargingTestButton.setEnabled(true);
        activity.chargingTestProgress.setVisibility(View.GONE);
        activity.chargingTestStatus.setText("Charging speed test completed");
        String resultText;
        // A rate needs an interval, which takes at least two samples; with zero or one, only the
        // fallback message is shown.
        if (activity.chargingSamples.size() >= 2) {
            BatteryDataPoint first = (BatteryDataPoint) activity.chargingSamples.get(0);
            BatteryDataPoint last = (BatteryDataPoint) activity.chargingSamples.get(activity.chargingSamples.size() - 1);
            int levelGain = last.batteryLevel - first.batteryLevel;
            float elapsedMs = last.timestamp - first.timestamp;
            // Percent per millisecond scaled to percent per hour
            float ratePerHour = levelGain * 3.6E06F / elapsedMs;
            int startLevel = first.batteryLevel;
            int endLevel = last.batteryLevel;
            float elapsedMinutes = elapsedMs / 60000.0F;
            Log.d("DiagnosticsActivity",
                    "Charging test results - Start: " + startLevel + "%, End: " + endLevel + "%, Gain: " + levelGain
                    + "%, Time: " + elapsedMinutes + " min, Rate: " + ratePerHour + "%/hour");
            String status;
            String note;
            // The near-full check comes first, so any drop or stall starting at 95% or more reads
            // FULL. Otherwise the rate is at most zero here: a 2% drop over 30 minutes gives -4
            // %/hour, BALANCED, while 3% over 20 minutes gives -9, ISSUE.
            if (levelGain <= 0) {
                if (startLevel >= 95) {
                    status = "FULL - Battery near 100%, charging slows significantly";
                    note = "\nNote: Charging speed decreases dramatically above 95% for battery protection.";
                } else if (ratePerHour >= -5.0F && ratePerHour <= 5.0F) {
                    status = "BALANCED - Charging matches device usage";
                    note = "\nNote: Device usage may be consuming power as fast as charging.";
                } else {
                    status = "ISSUE - Battery draining while plugged";
                    note = "\nCheck: Heavy app usage, faulty charger, or cable issues.";
                }
            } else if (ratePerHour > 30.0F) {
                status = "FAST - Good charging speed";
                note = "";
            } else if (ratePerHour > 15.0F) {
                status = "NORMAL - Average charging speed";
                note = "";
            } else if (ratePerHour > 5.0F) {
                status = "SLOW - Consider better charger";
                note = "\nTip: Use original charger or higher wattage adapter.";
            } else {
                status = "VERY SLOW - Check charger and cable";
                note = "\nCheck: Cable damage, weak charger, or port issues.";
            }
            // %% prints a literal percent sign, and the note is either empty or starts with its
            // own newline, so it sits on a new line under the status.
            resultText = String.format("Duration: %.1f min\nStart level: %d%%\nEnd level: %d%%\nLevel gain: %d%%\nCharging rate: %.2f%%/hour\nData points: %d\n\nStatus: %s%s",
                    elapsedMinutes, startLevel, endLevel, levelGain, ratePerHour,
                    activity.chargingSamples.size(), status, note);
        } else {
            resultText = "Insufficient data collected - test may have been interrupted";
        }
        activity.chargingTestResults.setText(resultText);
    }

    /** @noinspection deprecation*/
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_diagnostics);
        // post queues the ScheduledTask on the UI thread, so it runs only after onCreate returns.
        AdInitializer.initialize(this, new EmptyCallback(1));
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new ScheduledTask(20, this));

        // getActionBar returns null under themes without an action bar, hence the check before
        // enabling the up arrow.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle("Battery Diagnostics");
        }

        // Initialize UI elements
        voltageTestStatus = findViewById(R.id.voltage_test_status);
        temperatureTestStatus = findViewById(R.id.temperature_test_status);
        chargingTestStatus = findViewById(R.id.charging_test_status);
        idleTestStatus = findViewById(R.id.idle_test_status);

        voltageTestProgress = findViewById(R.id.voltage_test_progress);
        temperatureTestProgress = findViewById(R.id.temperature_test_progress);
        chargingTestProgress = findViewById(R.id.charging_test_progress);
        idleTestProgress = findViewById(R.id.idle_test_progress);

        startVoltageTestButton = findViewById(R.id.start_voltage_test_button);
        startTemperatureTestButton = findViewById(R.id.start_temperature_test_button);
        startChargingTestButton = findViewById(R.id.start_charging_test_button);
        startIdleTestButton = findViewById(R.id.start_idle_test_button);

        voltageTestResults = findViewById(R.id.voltage_test_results);
        temperatureTestResults = findViewById(R.id.temperature_test_results);
        chargingTestResults = findViewById(R.id.charging_test_results);
        idleTestResults = findViewById(R.id.idle_test_results);

        // Set up button listeners
        startVoltageTestButton.setOnClickListener(new DiagnosticsClickListener(this, 0));
        startTemperatureTestButton.setOnClickListener(new DiagnosticsClickListener(this, 1));
        startChargingTestButton.setOnClickListener(new DiagnosticsClickListener(this, 2));
        startIdleTestButton.setOnClickListener(new DiagnosticsClickListener(this, 3));

        // Initialize battery receiver
        batteryReceiver = new BatteryChangeReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        // Initialize test data containers
        voltageSamples = new ArrayList<>();
        temperatureSamples = new ArrayList<>();
        chargingSamples = new ArrayList<>();
        idleSamples = new ArrayList<>();

        // Initialize handler for delayed actions
        handler = new Handler();
    }

    @Override
    public final void onBackPressed() {
        // Only delegates to the default back handling, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // adView is never assigned in this class, so each lifecycle use of it is null-guarded.
        super.onDestroy();
        // adView is not set in onCreate, so it may still be null at any lifecycle
        // callback.
        if (adView != null) adView.destroy();

        // Unregister battery change receiver
        if (batteryReceiver != null) {
            // Pairs with the registerReceiver call in onCreate; an activity destroyed while still
            // registered would leak the receiver.
            unregisterReceiver(batteryReceiver);
        }

        // Clean up handler
        if (handler != null) {
            // A null token removes every pending callback and message, so delayed test steps
            // cannot run against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button is handled, by closing the screen; any other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home -> {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the ad only if one was attached; resumed in onResume.
        if (adView != null) adView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }
}
