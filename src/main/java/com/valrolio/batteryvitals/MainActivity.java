/*
 * Shows live battery vitals on one screen and keeps a history of readings. onCreate wires the
 * views and listeners, registers a receiver for battery and power broadcasts, starts the update
 * handler and the monitoring service, moves CSV history into the database once, then forces a
 * first reading. Each reading flows from a battery Intent through updateBatteryInfo, which fills
 * the text views, derives charge-cycle and consumption figures in updateBatteryStatistics, feeds
 * the chart and the data manager, and finishes with updateQuickStats. Full-charge time and cycle
 * count persist in the data manager's preferences, while the previous level and time stay in
 * fields between calls. Consent is requested at startup, and loadConsentForm builds a consent form
 * in a WebView on the main thread.
 */
package com.valrolio.batteryvitals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdView;

import app.BatteryReceiver;

import bridge.FormBridge;

import consent.ConsentComponent;
import consent.ConsentError;
import consent.ConsentFormLoader;
import consent.ConsentInfo;
import consent.FormBuilder;
import consent.FormContext;
import consent.FormListeners;
import consent.FormResources;
import consent.FormSession;
import consent.FormSessions;
import consent.FormWebView;
import consent.FormWebViewClient;
import consent.MainThread;
import consent.WebViewFactory;

import dispatch.TaskDispatcher;

import java.util.ArrayList;

import app.ui.BatteryDataDao;
import app.ui.BatteryDataManager;
import app.ui.BatteryDataPoint;
import app.ui.BatteryDebugLongClickListener;
import app.ui.BatteryRecord;
import app.ui.BatteryStats;
import app.ui.EmptyCallback;
import app.ui.ConsentFailureListener;
import app.ui.ConsentLoadListener;
import app.ui.MainTaskRunnable;
import app.ui.MenuClickListener;
import app.ui.RootTouchListener;
import app.ui.ScheduledTask;

import params.RequestParameters;

import tasks.ConsentUpdateTask;

import setup.AdInitializer;

import util.Checks;

public class MainActivity extends Activity {
    public static final int DEFAULT = 0;

    // State and flags
    public final boolean autoRefreshEnabled = true;
    /**
     * Time of the latest full charge in ms since the epoch; 0 means not yet known, and
     * updateBatteryStatistics then reloads it from the last_full_charge preference.
     */
    public long lastFullChargeMillis = 0;
    /**
     * Raw level of the last sample whose level differed from the one before; -1 means no sample
     * yet, so no consumption rate is computed until a second reading.
     */
    public int previousLevel = -1;
    /**
     * Time at which previousLevel was recorded; it stays 0 until the first sample, and the rate is
     * skipped while it is 0.
     */
    public long previousTimeMillis = 0;
    public int pendingCount = 0;
    public ConsentInfo consentInformation; // consent UMP
    public AdView adView;
    public FrameLayout adContainer; // ad
    /**
     * Read by updateQuickStats to show Background instead of Live; set in onPause and cleared in
     * onResume.
     */
    public boolean isPaused = false; // Controls whether MainActivity is in background or foreground

    // UI Elements
    public TextView batteryLevelText;
    public TextView chargingStatusText;
    public TextView powerSourceText;
    public TextView batteryHealthText;
    public TextView batteryTechnologyText;
    public TextView batteryTemperatureText;
    public TextView batteryVoltageText;
    public TextView batteryCapacityText;
    public TextView timeSinceChargeText;
    public TextView averageConsumptionText;
    public TextView estimatedTimeText;
    public TextView chargeCyclesText;
    public TextView dataPointsText;
    public TextView monitoringStatusText;
    public BatteryChartView batteryChart;
    public Button diagnosticsButton;
    public Button historyButton;
    public Button chartBatteryButton;
    public Button chartVoltageButton;
    public Button chartTemperatureButton;
    public BatteryReceiver batteryReceiver;
    /**
     * Created in onCreate; updateRunnable is posted to it there and in onResume and removed in
     * onDestroy.
     */
    public Handler updateHandler; // UI update handler
    public MainTaskRunnable updateRunnable;
    public RelativeLayout rootLayout;

    // Data manager for battery history
    public BatteryDataManager dataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        AdInitializer.initialize(this, new EmptyCallback(3));

        adContainer = findViewById(R.id.ad_view_container);
        // Posting through the container defers the task until the view is attached and the current
        // main-thread work, including the rest of onCreate, has finished.
        adContainer.post(new MainTaskRunnable(this, 1));

        // Consent request parameters
        RequestParameters builder = new RequestParameters();
        // Only the under-age flag is set; the second RequestParameters is built from this one and
        // is the one the update request carries.
        builder.tagForUnderAgeOfConsent = false;
        RequestParameters params = new RequestParameters(builder);
        // The consent information object is kept in consentInformation, and its dispatcher
        // supplies the executor that runs the update request below.
        ConsentInfo appConsentManager = ConsentComponent.get(this).consentInformation.get();
        this.consentInformation = appConsentManager;
        ConsentLoadListener successListener = new ConsentLoadListener(this);
        ConsentFailureListener failureListener = new ConsentFailureListener();
        TaskDispatcher requester = appConsentManager.requester;
        // Request the consent info update on the dispatcher's executor
        requester.executor.execute(new ConsentUpdateTask(requester, this, params, successListener, failureListener));

        // Initialize UI components
        batteryLevelText = findViewById(R.id.battery_level_text);
        chargingStatusText = findViewById(R.id.charging_status_text);
        powerSourceText = findViewById(R.id.power_source_text);
        batteryHealthText = findViewById(R.id.battery_health_text);
        batteryTechnologyText = findViewById(R.id.battery_technology_text);
        batteryTemperatureText = findViewById(R.id.battery_temperature_text);
        batteryVoltageText = findViewById(R.id.battery_voltage_text);
        batteryCapacityText = findViewById(R.id.battery_capacity_text);
        timeSinceChargeText = findViewById(R.id.time_since_charge_text);
        averageConsumptionText = findViewById(R.id.average_consumption_text);
        estimatedTimeText = findViewById(R.id.estimated_time_text);
        chargeCyclesText = findViewById(R.id.charge_cycles_text);
        dataPointsText = findViewById(R.id.data_points_text);
        monitoringStatusText = findViewById(R.id.monitoring_status_text);
        batteryChart = findViewById(R.id.battery_chart);
        diagnosticsButton = findViewById(R.id.diagnostics_button);
        historyButton = findViewById(R.id.history_button);
        chartBatteryButton = findViewById(R.id.chart_battery_button);
        chartVoltageButton = findViewById(R.id.chart_voltage_button);
        chartTemperatureButton = findViewById(R.id.chart_temperature_button);
        rootLayout = findViewById(R.id.layabb);

        // Set up touch listener for the root layout
        rootLayout.setOnTouchListener(new RootTouchListener(1, this));

        // Set up button click listeners
        diagnosticsButton.setOnClickListener(new MenuClickListener(this, 3));

        historyButton.setOnClickListener(new MenuClickListener(this, 4));

        // The three chart buttons get the values 0, 1 and 2, the same values used as chart types
        // in onChartTypeButtonClick and highlightChartButton.
        chartBatteryButton.setOnClickListener(new MenuClickListener(this, 0));

        chartVoltageButton.setOnClickListener(new MenuClickListener(this, 1));

        chartTemperatureButton.setOnClickListener(new MenuClickListener(this, 2));

        // Long click on the chart
        batteryChart.setOnLongClickListener(new BatteryDebugLongClickListener(this, 1));

        // Register battery receiver
        batteryReceiver = new BatteryReceiver(this);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
        // state at once; power connect and disconnect are added so plug changes reach the receiver
        // too.
        var filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(batteryReceiver, filter);

        Log.d("MainActivity", "Setting up update handler");
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // runnables posted to it run where views can be touched.
        updateHandler = new Handler();
        updateRunnable = new MainTaskRunnable(this, 0);
        updateHandler.post(updateRunnable);
        Log.d("MainActivity", "Update handler started");

        // Initialize data manager
        dataManager = new BatteryDataManager(this);
        BatteryDataDao dao = dataManager.dao;

        // Move CSV history into the database when the database is still empty
        try {
            String message;
            // Migration runs only while the database is empty, so after a successful migration a
            // later start does not insert the CSV rows a second time.
            if (dao.getCount() > 0) {
                message = "Database already has data, skipping migration";
            } else {
                ArrayList<BatteryDataPoint> csvDataPoints = dataManager.loadFromCsv();
                if (csvDataPoints.isEmpty()) {
                    message = "No CSV data to migrate";
                } else {
                    int migrated = 0;
                    // Each point is inserted on its own; a failing insert is logged and skipped,
                    // so migrated counts only rows that went in. Example: 10 CSV points with 1
                    // failure logs Migrated 9.
                    for (BatteryDataPoint point : csvDataPoints) {
                        try {
                            dao.insert(new BatteryRecord(point.timestamp, point.batteryLevel, point.voltage, point.temperature, point.isCharging));
                            migrated++;
                        } catch (Exception e) {
                            Log.w("BatteryDataManager", "Failed to migrate data point: " + point.timestamp, e);
                        }
                    }
                    message = "Migrated " + migrated + " data points from CSV to database";
                }
            }
            Log.d("BatteryDataManager", message);
        } catch (Exception e) {
            // Any failure in the count, the CSV load or the loop ends the migration without
            // stopping the rest of onCreate.
            Log.e("BatteryDataManager", "Error during CSV to database migration", e);
        }

        // Start background service for continuous monitoring
        Intent serviceIntent = new Intent(this, BatteryMonitorService.class);
        startService(serviceIntent);

        // Force initial update of battery information
        Log.d("MainActivity", "Forcing initial battery update");
        // Runs after dataManager is set, because updateBatteryStatistics reads its preferences
        // without a null check; the sticky battery Intent gives a reading without waiting for a
        // broadcast.
        refreshBatteryStats();
        updateQuickStats();

        // Set initial button state
        highlightChartButton(0);
        // Two more MainTaskRunnable tasks are posted on the same handler, 2000 ms and 5000 ms
        // after this point.
        updateHandler.postDelayed(new MainTaskRunnable(this, 2), 2000);
        updateHandler.postDelayed(new MainTaskRunnable(this, 3), 5000);
    }

    /**
     * Builds the consent form in a WebView and wires the same listener types used for the startup
     * consent request. It must run on the main thread; otherwise it throws IllegalStateException,
     * after the listeners and loader have already been fetched.
     */
    public final void loadConsentForm() {
        ConsentLoadListener successListener = new ConsentLoadListener(this);
        ConsentFailureListener failureListener = new ConsentFailureListener();
        ConsentFormLoader loader = ConsentComponent.get(this).formLoader.get();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        FormResources resources = loader.formResources.get();
        // With no form resources, the failure listener gets a form error and no WebView is built.
        if (resources == null) {
            failureListener.onFailure(new ConsentError("No available form can be built.", 3).toFormError());
        } else {
            FormBuilder builder = loader.builderSource.get();
            builder.resources = resources;
            // The session joins the builder's component with these resources and holds the
            // WebView, listeners and resources that the steps below fill in and read.
            FormSession session = new FormSessions(builder.component, resources).source.get();
            WebViewFactory factory = session.webViewFactory;
            FormContext formContext = factory.contextSource.get();
            Handler handler = MainThread.handler;
            // The shared main-thread handler is checked before use because it is handed to the
            // WebView and also carries the timeout posted at the end.
            Checks.checkNotNull(handler);
            FormBridge bridge = factory.bridgeFactory.create();
            FormWebView webView = new FormWebView(formContext, handler, bridge);
            session.webView = webView;
            // The view is made transparent and JavaScript is enabled for the form page loaded
            // below; the client is built around the same view.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new FormWebViewClient(webView));
            session.listeners.set(new FormListeners(successListener, failureListener));
            FormResources sessionResources = session.resources;
            // The HTML is loaded from a string, with the resources' base URL used to resolve
            // relative references inside the page.
            webView.loadDataWithBaseURL(sessionResources.baseUrl, sessionResources.html, "text/html", "UTF-8", null);
            // Time limit for the form to finish loading
            handler.postDelayed(new ScheduledTask(14, session), 10000L);
        }
    }

    /**
     * Picks the chart type from the clicked view's id: battery level 0, voltage 1, temperature 2.
     * Any other id returns early, so nothing changes and nothing is logged.
     */
    public void onChartTypeButtonClick(View view) {
        String message;
        int newStateID = view.getId();
        if (newStateID == R.id.chart_battery_button) {
            batteryChart.setChartType(0);
            highlightChartButton(0);
            message = "Chart type changed to Battery Level";
        } else if (newStateID == R.id.chart_voltage_button) {
            batteryChart.setChartType(1);
            highlightChartButton(1);
            message = "Chart type changed to Voltage";
        } else {
            if (newStateID != R.id.chart_temperature_button) {
                return;
            }
            batteryChart.setChartType(2);
            highlightChartButton(2);
            message = "Chart type changed to Temperature";
        }
        Log.d("MainActivity", message);
    }

    /**
     * Resets all three chart buttons to the normal style, then marks the one for id 0, 1 or 2; any
     * other id leaves all three unselected.
     */
    public final void highlightChartButton(int id) {
        setNormalButtonStyle(chartBatteryButton);
        setNormalButtonStyle(chartVoltageButton);
        setNormalButtonStyle(chartTemperatureButton);
        Button selectedButton = null;
        if (id != 0) {
            if (id != 1) {
                if (id == 2) {
                    selectedButton = chartTemperatureButton;
                }
            } else {
                selectedButton = chartVoltageButton;
            }
        } else {
            selectedButton = chartBatteryButton;
        }
        if (selectedButton != null) setSelectedButtonStyle(selectedButton);
    }

    /**
     * Counterpart of setNormalButtonStyle, used by highlightChartButton for the single selected
     * chart button; a null button is ignored.
     */
    public final void setSelectedButtonStyle(Button button) {
        // Safe way to apply selected button style
        if (button == null) return;

        try {
            // First try to use the drawable resource
            button.setBackgroundResource(R.drawable.button_background_selected);
        } catch (Exception e) {
            // If that fails, try using color resource directly
            try {
                button.setBackgroundColor(getResources().getColor(R.color.button_background_selected));
            } catch (Exception ex) {
                // Last resort fallback - use color accent directly
                button.setBackgroundColor(getResources().getColor(R.color.accent_color));
            }
        }
    }

    /**
     * Applied to every chart button before one is selected; it has only one fallback, so an
     * exception from the color lookup reaches the caller.
     */
    public final void setNormalButtonStyle(Button button) {
        // Safe way to apply normal button style
        if (button == null) return;

        try {
            // First try to use the drawable resource
            button.setBackgroundResource(R.drawable.button_background);
        } catch (Exception e) {
            // If that fails, try using color resource directly
            button.setBackgroundColor(getResources().getColor(R.color.button_background));
        }
    }

    /**
     * Reads the current battery state without waiting for a broadcast: registering a null receiver
     * for the sticky ACTION_BATTERY_CHANGED returns its last Intent, or null if none exists yet.
     */
    public final void refreshBatteryStats() {
        Log.d("MainActivity", "updateBatteryStats called");

        // Get battery status
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryStatus != null) {
            Log.d("MainActivity", "Battery status received, updating UI");
            BaseBundle extras = batteryStatus.getExtras();
            if (extras != null) {
                for (var key : extras.keySet()) {
                    Log.d("MainActivity", "Battery extra - " + key + ": " + extras.get(key));
                }
            }
            updateBatteryInfo(batteryStatus);
        } else {
            Log.w("MainActivity", "Failed to get battery status");
        }
    }

    /**
     * Turns one battery Intent into the text views, the statistics, a chart point and a stored
     * data point, then refreshes the quick stats. Any exception is logged and ends the update, so
     * the later steps of that update are skipped.
     */
    public final void updateBatteryInfo(Intent batteryStatus) {
        try {
            Log.d("MainActivity", "updateBatteryInfo called");

            if (batteryStatus == null) {
                Log.w("MainActivity", "Battery status intent is null");
                return;
            }

            // Battery level
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Without both values no percentage can be computed, so the whole update, including
            // the chart point and the saved history, is skipped.
            if (level == -1 || scale == -1) {
                Log.w("MainActivity", "Invalid battery level or scale: level=" + level + ", scale=" + scale);
                return;
            }

            // Level is scaled to a percentage with one decimal. Example: level 150 with scale 200
            // gives 15000 / 200 = 75.0, shown as 75.0%.
            float batteryPct = (float) (level * 100) / (float) scale;
            if (batteryLevelText != null) {
                batteryLevelText.setText(String.format("%.1f%%", batteryPct));
                Log.d("MainActivity", "Battery level text updated to: " + batteryPct + "%");
            } else {
                Log.w("MainActivity", "batteryLevelText is null!");
            }
            Log.d("MainActivity", "Battery level updated: " + batteryPct + "%");

            // Charging status
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            String statusText = describeChargeStatus(status);

            if (chargingStatusText != null) {
                chargingStatusText.setText(statusText);
            }

            // Power source
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Unplugged (0), a missing extra (-1) and any other plug type all show Battery.
            String powerSource = switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC -> "AC Adapter";
                case BatteryManager.BATTERY_PLUGGED_USB -> "USB";
                case BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless";
                default -> "Battery";
            };

            if (powerSourceText != null) {
                powerSourceText.setText(powerSource);
            }

            // Battery health
            int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            // Any health value not listed, including a missing extra, shows Unknown.
            String healthText = switch (health) {
                case BatteryManager.BATTERY_HEALTH_GOOD -> "Good";
                case BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheating";
                case BatteryManager.BATTERY_HEALTH_DEAD -> "Dead";
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over Voltage";
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failed";
                case BatteryManager.BATTERY_HEALTH_COLD -> "Cold";
                default -> "Unknown";
            };

            if (batteryHealthText != null) {
                batteryHealthText.setText(healthText);
            }

            // Battery technology
            String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            if (batteryTechnologyText != null) {
                batteryTechnologyText.setText(technology != null ? technology : "Unknown");
            }

            // Battery temperature
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // The extra is in tenths of a degree Celsius, so 312 shows as 31.2°C; a missing value
            // leaves the previous text in place, as does a missing voltage below.
            if (temperature != -1 && batteryTemperatureText != null) {
                float tempC = temperature / 10.0f;
                batteryTemperatureText.setText(String.format("%.1f\u00B0C", tempC));
            }

            // Battery voltage
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            if (voltage != -1 && batteryVoltageText != null) {
                batteryVoltageText.setText(String.format("%d mV", voltage));
            }

            // Battery capacity (requires BatteryManager)
            var batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null && batteryCapacityText != null) {
                // The capacity property is the remaining charge as an integer percent read from
                // the battery service, separate from the level and scale computed above.
                int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryCapacityText.setText(String.format("%d%%", capacity));
            }

            // Update battery statistics (charge time, consumption, etc.)
            updateBatteryStatistics(level, status);

            // Create data point for chart - use temperature from batteryStatus
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            // Only BATTERY_STATUS_CHARGING counts as charging, so a Full reading is stored as not
            // charging; the point keeps the raw level and voltage and the temperature in degrees.
            BatteryDataPoint dataPoint = new BatteryDataPoint(System.currentTimeMillis(), level, voltage, temperature / 10.0f, isCharging);

            // Update chart
            if (batteryChart != null) {
                batteryChart.addDataPoint(dataPoint);
            }

            // Save data point for historical tracking
            if (dataManager != null) {
                // The reload after saving only feeds log lines; its failure is caught on its own,
                // so it cannot abort the update before updateQuickStats.
                dataManager.saveDataPoint(dataPoint);

                // Debug: verify the data was saved correctly
                Log.d("MainActivity", "=== DATA SAVE DEBUG ===");
                Log.d("MainActivity", "Just saved data point: " + level + "% at " + System.currentTimeMillis());

                // Load and check the data that was just saved
                try {
                    ArrayList<BatteryDataPoint> allDataPoints = dataManager.loadDataPoints();
                    Log.d("MainActivity", "Total data points after save: " + allDataPoints.size());
                    if (!allDataPoints.isEmpty()) {
                        BatteryDataPoint lastPoint = allDataPoints.get(allDataPoints.size() - 1);
                        Log.d("MainActivity", "Latest data point: " + lastPoint.batteryLevel + "% at " + lastPoint.timestamp);
                    }
                } catch (Exception e) {
                    Log.e("MainActivity", "Error checking saved data", e);
                }
            }
            Log.d("MainActivity", "Battery info update completed successfully");

            // Update quick stats after new data point
            updateQuickStats();
        } catch (Exception e) {
            Log.e("MainActivity", "Error updating battery info", e);
        }
    }

    /**
     * currentLevel is the raw EXTRA_LEVEL value, so the 100 check assumes a scale of 100. When the
     * level changes, this method also updates the previous-sample fields that the next rate depends on.
     */
    public final void updateBatteryStatistics(int currentLevel, int status) {
        // One timestamp serves the full-charge record, the elapsed times and the stored previous
        // time, so they agree within a call.
        long now = System.currentTimeMillis();

        // Debug logging
        Log.d("MainActivity", "updateBatteryStatistics - Level: " + currentLevel + ", Status: " + status);

        // Track full charge and cycles
        if (currentLevel == 100 && status == BatteryManager.BATTERY_STATUS_FULL) {
            // Controlla se è una nuova ricarica completa (evita duplicati)
            long lastRecordedFullCharge = dataManager.preferences.getLong("last_full_charge", 0);

            // A full charge adds a cycle only when none is recorded or the recorded one is over
            // 3600000 ms old. Example: last_full_charge 30 minutes ago gives 1800000 ms, so only
            // the in-memory time is refreshed and total_cycles stays the same.
            if (lastFullChargeMillis != now && (lastRecordedFullCharge == 0 || now - lastRecordedFullCharge > 3600000)) // 1 ora di tolleranza
            {
                lastFullChargeMillis = now;
                // The time and the incremented total_cycles are written with two separate apply
                // calls; updateQuickStats later reads total_cycles for display.
                dataManager.preferences.edit().putLong("last_full_charge", now).apply();

                // Increment total cycles count
                int totalCycles = dataManager.preferences.getInt("total_cycles", 0);
                dataManager.preferences.edit().putInt("total_cycles", totalCycles + 1).apply();

                Log.d("MainActivity", "Full charge detected and charge cycle incremented at: " + now);
            } else {
                lastFullChargeMillis = now;
                Log.d("MainActivity", "Full charge detected (no cycle increment) at: " + now);
            }
        }

        // Update time since last charge
        if (lastFullChargeMillis == 0) {
            // Try to load from preferences if not set
            lastFullChargeMillis = dataManager.preferences.getLong("last_full_charge", 0);
        }

        // Uses the same formatter as the estimate, so a full charge 2 hours 5 minutes ago reads 2h
        // 5m.
        if (lastFullChargeMillis > 0 && timeSinceChargeText != null) {
            long timeSinceCharge = now - lastFullChargeMillis;
            String timeText = formatDuration(timeSinceCharge);
            timeSinceChargeText.setText(timeText);
            Log.d("MainActivity", "Time since charge updated: " + timeText);
        }

        // Calculate consumption rate (simplified)
        if (previousLevel != -1 && previousTimeMillis > 0) {
            // The rate runs from the sample where the level last changed and is not an average
            // over history. For example, 80% then 78% after 1800000 ms gives 2 * 3600000 / 1800000
            // = 4.00%/hour.
            long timeDiff = now - previousTimeMillis; // in milliseconds
            int levelDiff = previousLevel - currentLevel; // positive when discharging

            Log.d("MainActivity", "Consumption calc - Previous: " + previousLevel + "%, Current: " + currentLevel + "%, TimeDiff: " + timeDiff + "ms, LevelDiff: " + levelDiff + "%");

            // A rising or unchanged level gives no rate, and the earlier consumption and estimate
            // text stay on screen.
            if (timeDiff > 0 && levelDiff > 0) // Only when discharging
            {
                // Calculate consumption rate per hour
                float consumptionRate = (float) levelDiff * 3600000f / (float) timeDiff; // per hour

                if (averageConsumptionText != null) {
                    averageConsumptionText.setText(String.format("%.2f%%/hour", consumptionRate));
                    Log.d("MainActivity", "Consumption rate updated: " + consumptionRate + "%/hour");

                    // Estimate remaining time if we have a positive consumption rate
                    if (consumptionRate > 0 && estimatedTimeText != null) {
                        // Remaining time assumes the current rate holds down to 0. Example: level
                        // 78 at 4.00%/hour gives 19.5 hours, 70200000 ms, shown as 19h 30m.
                        float remainingHours = (float) currentLevel / consumptionRate;
                        long remainingMs = (long) (remainingHours * 3600000f);
                        String estimatedText = formatDuration(remainingMs);
                        estimatedTimeText.setText(estimatedText);
                        Log.d("MainActivity", "Estimated time updated: " + estimatedText);
                    }
                }
            }
        }

        // Update tracking variables
        // Updated only when the level changes, so the next rate covers the whole time at this level.
        if (currentLevel != previousLevel) {
            previousLevel = currentLevel;
            previousTimeMillis = now;
            Log.d("MainActivity", "Previous values updated - Level: " + previousLevel + ", Time: " + previousTimeMillis);
        }
    }

    /**
     * Truncates to whole minutes and shows hours only when there is at least one. Example: 5400000
     * ms is 5400 s, 1 hour and 30 minutes, so 1h 30m; 2700000 ms gives 45m; 59999 ms gives 0m.
     */
    public static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;

        if (hours > 0) {
            return String.format("%dh %dm", hours, minutes);
        } else {
            return String.format("%dm", minutes);
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        Log.d("MainActivity", "Activity resumed - starting live updates");

        if (updateHandler != null && updateRunnable != null) {
            updateHandler.post(updateRunnable);
        }
        // isPaused is cleared before this refresh, so the status label that it sets reads Live.
        isPaused = false;
        refreshBatteryStats();
    }

    @Override
    public final void onPause() {
        // Nothing is removed from the handler here, unlike onDestroy; only the flag changes, which
        // updateQuickStats reports as Background.
        super.onPause();
        if (adView != null) adView.pause();
        Log.d("MainActivity", "Activity paused - but continuing background updates for live monitoring");
        // Updates keep running so the graph stays live
        isPaused = true;
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver from onCreate and removes updateRunnable from the handler; the
        // service started in onCreate is not stopped here.
        super.onDestroy();
        if (adView != null) adView.destroy();
        // Unregister receiver
        if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        // Stop updates when activity is destroyed
        if (updateHandler != null && updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
            Log.d("MainActivity", "MainActivity destroyed - UI updates stopped, service continues monitoring");
        }
    }

    /**
     * Maps a BATTERY_STATUS value to its label; a missing extra (-1) or any status not listed
     * returns Unknown, so the result is never null.
     */
    public static String describeChargeStatus(int status) {
        String resultCode = null;
        if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
            if (status != BatteryManager.BATTERY_STATUS_DISCHARGING) {
                if (status != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                    if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        resultCode = "Fully Charged";
                    } else {
                        resultCode = "Unknown";
                    }
                } else {
                    resultCode = "Not Charging";
                }
            } else {
                resultCode = "Discharging";
            }
        } else {
            resultCode = "Charging";
        }
        return resultCode;
    }

    /**
     * Fills the cycle count, the sample count and the monitoring label; it runs at the end of
     * onCreate and of each successful updateBatteryInfo. Any exception, including one from a null
     * dataManager, shows -- for both counts and Error in red.
     */
    public final void updateQuickStats() {
        try {
            Log.d("MainActivity", "=== UPDATING QUICK STATS ===");

            // Update charge cycles
            int totalCycles = dataManager.preferences.getInt("total_cycles", 0);
            if (chargeCyclesText != null) {
                chargeCyclesText.setText(String.valueOf(totalCycles));
                Log.d("MainActivity", "Updated charge cycles: " + totalCycles);
            } else {
                Log.w("MainActivity", "chargeCyclesText is null!");
            }

            // Get statistics for monitoring data
            BatteryStats stats = dataManager.computeStats();
            Log.d("MainActivity", "Statistics calculated - Data Points: " + stats.sampleCount + ", Charging Sessions: " + stats.chargingSessions + ", Avg Temp: " + stats.averageTemperature + "°C, Avg Voltage: " + stats.averageVoltage + "mV");

            // Update data points information
            if (dataPointsText != null) {
                dataPointsText.setText(String.valueOf(stats.sampleCount));
                Log.d("MainActivity", "Updated data points display: " + stats.sampleCount);
            } else {
                Log.w("MainActivity", "dataPointsText is null!");
            }

            // Additional debugging: Check data counts
            try {
                // Both loads only feed the log line comparing database rows with database plus CSV
                // rows; their failure leaves the displayed values alone.
                ArrayList<BatteryDataPoint> dbDataPoints = dataManager.loadFromDatabase();
                ArrayList<BatteryDataPoint> allDataPoints = dataManager.loadDataPoints();
                Log.d("MainActivity", "Debug data counts - Database: " + dbDataPoints.size() + ", All (DB+CSV): " + allDataPoints.size());
            } catch (Exception e) {
                Log.e("MainActivity", "Error getting debug data counts", e);
            }

            // Update monitoring status
            if (monitoringStatusText != null) {
                String status;
                // Stopped takes precedence over Background: without a handler or runnable the
                // label is Stopped even while paused.
                if (updateHandler == null || updateRunnable == null) {
                    status = "Stopped";
                } else if (isPaused) {
                    status = "Background";
                } else {
                    status = "Live";
                }
                monitoringStatusText.setText(status);
                // The good-status color is set for all three labels, which also replaces the red
                // set by an earlier error.
                monitoringStatusText.setTextColor(getResources().getColor(R.color.status_good));
                Log.d("MainActivity", "Updated monitoring status: " + status);
            } else {
                Log.w("MainActivity", "monitoringStatusText is null!");
            }
            Log.d("MainActivity", "=== QUICK STATS UPDATE COMPLETE ===");
        } catch (Exception e) {
            Log.e("MainActivity", "Error updating quick stats", e);
            e.printStackTrace();

            // Set default values if error occurs
            if (chargeCyclesText != null) chargeCyclesText.setText("--");
            if (dataPointsText != null) dataPointsText.setText("--");
            if (monitoringStatusText != null) {
                monitoringStatusText.setText("Error");
                try {
                    monitoringStatusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                } catch (Exception colorEx) {
                    // Ignore color error
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
