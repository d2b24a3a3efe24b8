/*
 * Background service that samples the battery's sticky status broadcast, turns it into a data
 * point, stores it through BatteryDataManager, and tracks full charges and discharge cycles in
 * shared preferences. onCreate builds the manager, a Handler, the broadcast receiver and the
 * periodic task. onStartCommand takes one sample and posts the task to the handler, so it depends
 * on onCreate having set both. onDestroy removes pending task runs and unregisters the receiver.
 * lastChargeLevel and savedCount live only in this instance.
 */
package com.valrolio.batteryvitals;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import receiver.BatteryReceiver;

import app.ui.BatteryDataManager;
import app.ui.BatteryDataPoint;
import app.ui.ScheduledTask;

public class BatteryMonitorService extends Service {

    public static final int DEFAULT_FLAGS = 0;
    public Handler handler;
    public ScheduledTask periodicTask;
    public BatteryReceiver batteryReceiver;
    public BatteryDataManager dataManager;
    /**
     * Level seen on the previous sample; -1 means none yet, so a first sample at 100 while
     * charging counts as reaching full.
     */
    public int lastChargeLevel = -1;
    /**
     * Count of points saved by this instance, reported when the service is destroyed.
     */
    public int savedCount = 0;

    /**
     * Compares this sample with the previous one. A rise to 100 while charging stores the current
     * time under last_full_charge; a drop from 100 while not charging adds one to total_cycles.
     * Example: 99 charging, then 100 charging stamps the time, then 99 unplugged counts a cycle.
     * Exceptions are logged so sampling carries on.
     */
    public final void handleChargeCycle(int level, boolean charging) {
        try {
            if (level == 100 && charging && this.lastChargeLevel < 100) {
                long now = System.currentTimeMillis();
                this.dataManager.preferences.edit().putLong("last_full_charge", now).apply();
                Log.d("BatteryMonitorService", "Full charge detected");
            }
            if (this.lastChargeLevel == 100 && level < 100 && !charging) {
                SharedPreferences preferences = this.dataManager.preferences;
                int cycles = preferences.getInt("total_cycles", 0);
                preferences.edit().putInt("total_cycles", cycles + 1).apply();
                Log.d("BatteryMonitorService", "New discharge cycle started");
            }
            // Updated on every call, so each transition is detected only once.
            this.lastChargeLevel = level;
        } catch (Exception e) {
            Log.e("BatteryMonitorService", "Error in charge cycle detection", e);
        }
    }

    public final void collectBatteryData() {
        try {
            // Passing a null receiver returns the last sticky BATTERY_CHANGED intent without
            // registering anything, or null if none exists.
            Intent batteryIntent = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryIntent == null) {
                Log.w("BatteryMonitorService", "Could not get battery status");
                return;
            }
            int level = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            int voltage = batteryIntent.getIntExtra("voltage", -1);
            int temp = batteryIntent.getIntExtra("temperature", -1);
            int status = batteryIntent.getIntExtra("status", -1);
            if (level == -1 || scale == -1) {
                Log.w("BatteryMonitorService", "Invalid battery level data: level=" + level + ", scale=" + scale);
                return;
            }
            // Level is scaled to percent, so level 45 on scale 50 gives 90.0; the stored point and
            // the cycle check both use the value truncated to an int, so 87.9 becomes 87.
            float percentage = ((float) (level * 100)) / scale;
            // A full battery counts as not charging.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            // The temperature extra is in tenths of a degree Celsius, so 312 becomes 31.2; voltage
            // is stored as reported and logged as millivolts.
            BatteryDataPoint dataPoint = new BatteryDataPoint(System.currentTimeMillis(), (int) percentage, voltage, temp / 10.0f, charging);
            if (saveDataPoint(dataPoint)) {
                this.savedCount++;
                Log.d("BatteryMonitorService", "✅ Collected & saved battery data #" + this.savedCount + ": " + percentage + "%, " + voltage + "mV, " + (temp / 10.0f) + "°C, Charging: " + charging);
            } else {
                Log.e("BatteryMonitorService", "❌ Failed to save battery data point");
            }
            // Runs whether or not the save succeeded.
            handleChargeCycle((int) percentage, charging);
        } catch (Exception e) {
            Log.e("BatteryMonitorService", "Error collecting battery data", e);
        }
    }

    /**
     * Returns false only when there is no manager or its save throws; the reload that follows only
     * logs the stored count, and a failure there still returns true.
     */
    public final boolean saveDataPoint(BatteryDataPoint dataPoint) {
        try {
            if (this.dataManager == null) {
                Log.e("BatteryMonitorService", "DataManager is null, cannot save data");
                return false;
            }
            this.dataManager.saveDataPoint(dataPoint);
            try {
                Log.d("BatteryMonitorService", "Data verification: Total points in database: " + this.dataManager.loadDataPoints().size());
                return true;
            } catch (Exception e) {
                Log.w("BatteryMonitorService", "Could not verify data save", e);
                return true;
            }
        } catch (Exception e) {
            Log.e("BatteryMonitorService", "Error saving battery data", e);
            return false;
        }
    }

    public final void registerBatteryReceiver() {
        // The receiver is given this service.
        this.batteryReceiver = new BatteryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        filter.addAction("android.intent.action.BATTERY_LOW");
        filter.addAction("android.intent.action.BATTERY_OKAY");
        registerReceiver(this.batteryReceiver, filter);
        Log.d("BatteryMonitorService", "Battery receiver registered");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("BatteryMonitorService", "Battery Monitor Service Created");
        try {
            // Any exception is logged and leaves the fields after the failing step null.
            this.dataManager = new BatteryDataManager(this);
            this.handler = new Handler();
            registerBatteryReceiver();
            this.periodicTask = new ScheduledTask(19, this);
            Log.d("BatteryMonitorService", "BatteryMonitorService initialized successfully");
        } catch (Exception e) {
            Log.e("BatteryMonitorService", "Error initializing BatteryMonitorService", e);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("BatteryMonitorService", "Battery Monitor Service Destroyed - Total data points saved: " + this.savedCount);
        // Drops any runs of the periodic task still queued on the handler.
        if (this.handler != null && this.periodicTask != null) {
            this.handler.removeCallbacks(this.periodicTask);
        }
        if (this.batteryReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // logged instead of breaking teardown.
            try {
                unregisterReceiver(this.batteryReceiver);
            } catch (Exception e) {
                Log.w("BatteryMonitorService", "Error unregistering battery receiver", e);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BatteryMonitorService", "Battery Monitor Service Started");
        Log.d("BatteryMonitorService", "Collecting initial battery data on service start");
        // Takes a sample at once, then hands further sampling to the periodic task posted to the
        // handler.
        collectBatteryData();
        Log.d("BatteryMonitorService", "Starting battery monitoring with 30000ms interval");
        this.handler.post(this.periodicTask);
        // The system may restart the service with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
