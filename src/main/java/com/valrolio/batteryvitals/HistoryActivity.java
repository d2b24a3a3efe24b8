/*
 * Shows stored battery readings on a history screen: two charts and one statistics text, all
 * reloaded for the time range picked in the spinner. Each range index from 0 to 4 becomes a start
 * time through rangeStartTime. loadHistoryChart fills the first chart from a database range query,
 * and loadDatabaseChart fills the second with readings older than the data manager's session
 * start, then rewrites the statistics text. Both loads, refreshData and the import and export
 * handlers write the same statisticsText, so whichever runs last decides what the user sees.
 * onActivityResult handles two kinds of result that carry a file Uri: export (request code 123),
 * which writes a JSON file, and import (124), which reads one and then reloads the charts.
 */
package com.valrolio.batteryvitals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdView;

import setup.AdInitializer;

import app.ui.BatteryDataManager;
import app.ui.BatteryDataPoint;
import app.ui.BatteryRecord;
import app.ui.BatteryDebugLongClickListener;
import app.ui.DoubleTapRefreshListener;
import app.ui.EmptyCallback;
import app.ui.HistoryButtonListener;
import app.ui.HistoryDebugTask;
import app.ui.RangeSelectedListener;
import app.ui.ScheduledTask;

public class HistoryActivity extends Activity {
  /**
   * Index into rangeLabels and into the cases of rangeStartTime; 0 selects a 24-hour window ending
   * now.
   */
  public static final int DEFAULT_RANGE_INDEX = 0; // "Last 24 Hours"
	public BatteryChartView historyChart;
	public BatteryChartView databaseChart;
	public TextView statisticsText;
	public Button clearDataButton;
  public Button exportDataButton;
  public Button importDataButton;
	public Spinner timeRangeSpinner;
  
	public BatteryDataManager dataManager;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread.
	 */
	public final Handler handler = new Handler();
	/**
	 * Chart mode for both charts: 0 is battery level, 1 is voltage and 2 is temperature, as set in
	 * onChartTypeButtonClick. loadDatabaseChart applies it again after each reload, so a range
	 * change keeps the chosen mode on that chart.
	 */
	public int chartType = 0;

	/**
	 * Position i here is the range index passed to rangeStartTime and to the load methods. Index 4
	 * is treated as all data, not as a time window, so reordering this array changes which range
	 * each spinner entry loads.
	 */
	public final String[] rangeLabels = {"Last 24 Hours", "Last 3 Days", "Last Week", "Last Month", "All Time"};

    /**
     * The lifecycle methods below pass resume, pause and destroy on to it only once it has been
     * set.
     */
    public AdView adView;
    public FrameLayout adContainer;

	@Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		
		// Lock the activity to portrait mode
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_history);
    AdInitializer.initialize(this, new EmptyCallback(2));

    // 1. Инициализируем сам контейнер
    adContainer = findViewById(R.id.ad_view_container);

    // 2. Запускаем отложенную задачу для контейнера
    adContainer.post(new ScheduledTask(21, this));
		
		// Set up action bar
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("Battery History");
		}
		
		// Initialize UI components
		timeRangeSpinner = findViewById(R.id.time_range_spinner);
		historyChart = findViewById(R.id.history_chart);
		databaseChart = findViewById(R.id.database_chart);
		statisticsText = findViewById(R.id.statistics_text);
		clearDataButton = findViewById(R.id.clear_data_button);
		exportDataButton = findViewById(R.id.export_data_button);
		importDataButton = findViewById(R.id.import_data_button);
		
		// Set up button click listeners
    clearDataButton.setOnClickListener(new HistoryButtonListener(this, 0));
    exportDataButton.setOnClickListener(new HistoryButtonListener(this, 1));
    importDataButton.setOnClickListener(new HistoryButtonListener(this, 2));
    
    // Add debug trigger (long press on statistics text)
    statisticsText.setOnLongClickListener(new BatteryDebugLongClickListener(this, 0));
    
    // Add click listener to statistics text
		statisticsText.setOnClickListener(new DoubleTapRefreshListener(this));
		
		// Initialize spinner
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, rangeLabels);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeRangeSpinner.setAdapter(spinnerAdapter);
		
		timeRangeSpinner.setOnItemSelectedListener(new RangeSelectedListener(1, this));
		
		// Create data manager
		dataManager = new BatteryDataManager(this);
		
		// Show initial loading state
		statisticsText.setText("📊 Loading battery history...\n\nChecking for available data...");
		
		// Load initial data
		loadHistoryChart(DEFAULT_RANGE_INDEX); // Start with Last 24 Hours
		// Both loads run with the default range before refreshData loads again at the spinner's
		// position. onResume then calls refreshData once more, so a fresh launch loads the charts
		// three times.
		loadDatabaseChart(DEFAULT_RANGE_INDEX);
		
		// Refresh data to ensure it's displayed
		refreshData();

        // Start background task
        new Thread(new HistoryDebugTask(this, 4)).start();
	}
	
	/**
	 * Fills historyChart for a range index and writes a statistics summary for the loaded points.
	 * Index 4 loads every stored point. Other indexes query the database between rangeStartTime
	 * and now, and an empty result falls back to loadRecentFromDatabase so the chart is not left
	 * blank.
	 */
	public final void loadHistoryChart(int rangeIndex) {
		long endTime = System.currentTimeMillis();
		long startTime = rangeStartTime(rangeIndex, endTime);
		
		ArrayList<BatteryDataPoint> historyData;
		
		if (rangeIndex == 4) { // All Time
			historyData = dataManager.loadDataPoints();
		} else {
			// Load specific time range from database
			historyData = dataManager.loadFromDatabaseRange(startTime, endTime);
			
			// If no historical data in range, use current session data
			if (historyData.isEmpty()) {
				Log.d("HistoryActivity", "No data in time range, using current session data in history chart");
				historyData = dataManager.loadRecentFromDatabase();
			}
		}
		
		// Clear existing data and add new data points
		historyChart.clearData();
		for (BatteryDataPoint dataPoint : historyData) {
			historyChart.addDataPoint(dataPoint);
		}
		
		Log.d("HistoryActivity", "History chart loaded with " + historyData.size() + " data points");
		
		// Update statistics
		String rangeDescription = rangeIndex == 4 ? "All Available Data" : 
			(historyData.size() > 0 ? "Data in Range" : "Battery Data");
		// Range 0 with 12 points gives the label "Data in Range (12 points)". An empty result
		// gives "Battery Data (0 points)", which showStatistics turns into its no-data message.
		showStatistics(historyData, startTime, endTime, rangeDescription + " (" + historyData.size() + " points)");
	}
	
	/**
	 * Fills databaseChart with readings from before the data manager's session start, then
	 * rebuilds statisticsText from counts across the whole database. For indexes 0 to 3 the query
	 * window is cut off at sessionStart. If that yields nothing or throws, it falls back to every
	 * point in the full range, the current session included. Index 4 loads everything.
	 */
	public final void loadDatabaseChart(int rangeIndex) {
        long endTime = System.currentTimeMillis();
        long startTime = rangeStartTime(rangeIndex, endTime);

		// Load historical data for the selected range (excluding current session data)
		List<BatteryDataPoint> historicalData;
		
		if (rangeIndex == 4) {
			// For "All Time", load ALL data from database
			historicalData = dataManager.loadDataPoints();
		} else {
			// Load historical data, excluding the recent data period
			ArrayList<BatteryDataPoint> rangeHistoricalData = new ArrayList<>();
			try {
				// Example: for range 0, with a session begun two hours ago, the query runs from 24
				// hours ago up to two hours ago. If the session began before the window start,
				// startTime is at least rangeEnd and the query is skipped.
				long rangeEnd = Math.min(endTime, dataManager.sessionStart);
				String loadMessage;
				if (startTime >= rangeEnd) {
					loadMessage = "No historical data in range - overlaps with recent data period";
				} else {
					// Each stored record is converted with toDataPoint. An exception here is only
					// logged, which leaves the list empty so the fallback below runs.
					for (BatteryRecord record : dataManager.dao.getBetween(startTime, rangeEnd)) {
						rangeHistoricalData.add(record.toDataPoint());
					}
					loadMessage = "Loaded " + rangeHistoricalData.size() + " historical data points in range " + startTime + " to " + rangeEnd;
				}
				Log.d("BatteryDataManager", loadMessage);
			} catch (Exception e) {
				Log.e("BatteryDataManager", "Error loading historical data in range from database", e);
			}
			
			// If no historical data in range, use all data in range from the database
			if (rangeHistoricalData.isEmpty()) {
				Log.d("HistoryActivity", "No historical data for range, using all available data in database chart");
				historicalData = dataManager.loadFromDatabaseRange(startTime, endTime);
			} else {
				historicalData = rangeHistoricalData;
			}
		}
		
		// Clear existing data and add new data points
		databaseChart.clearData();
		for (BatteryDataPoint dataPoint : historicalData) {
			databaseChart.addDataPoint(dataPoint);
		}
		// Applied after refilling so a reload keeps the mode chosen with the chart type buttons.
		databaseChart.setChartType(chartType);
		
		Log.d("HistoryActivity", "Database chart loaded with " + historicalData.size() + " data points");
		
		// Show info about data availability
		if (!historicalData.isEmpty()) {
			
			if (historicalData.isEmpty()) {
				Log.d("HistoryActivity", "No historical data available for selected time range");
			} else {
				Log.d("HistoryActivity", "Historical data loaded: " + historicalData.size() + " points from " + 
					new java.util.Date(historicalData.get(0).timestamp) + " to " + 
					new java.util.Date(historicalData.get(historicalData.size() - 1).timestamp));
			}
		}
		
		// Always provide user feedback about data status
		long endTimeForCheck = System.currentTimeMillis();
		// Taken from a new reading of the clock, so this window can end a few milliseconds after
		// the one used for the chart.
		long startTimeForCheck = rangeStartTime(rangeIndex, endTimeForCheck);
		
		List<BatteryDataPoint> recentData = dataManager.loadRecentFromDatabase();
		List<BatteryDataPoint> hourData = dataManager.loadHistoricalFromDatabase();
		// Each of these three loads queries the database again. Only allData's contents are used
		// in the message; the other two give counts for the log.
		ArrayList<BatteryDataPoint> allData = dataManager.loadDataPoints();
		
		int totalDataCount = allData.size();
		int recentCount = recentData.size();
		int hourCount = hourData.size();
		
		// Enhanced logging for debugging
		Log.d("HistoryActivity", "Data Summary - Total: " + totalDataCount + ", Recent: " + recentCount + ", Historical: " + hourCount);
		
		String statusMessage;
		// For an empty database this is a fixed guidance message, which the setText after the
		// branches writes.
		if (totalDataCount == 0) {
			statusMessage = "🔋 Battery monitoring is active!\n\n" +
				"No data collected yet.\n" +
				"Data will appear here as your device usage is monitored.\n\n" +
				"💡 Keep the app running in background to collect data\n" +
				"💡 Use your device normally - data collection is automatic\n" +
				"💡 Check back in a few minutes to see your battery trends\n\n" +
				"🔧 Long press here for debug info";
		} else if (totalDataCount > 0) {
			// We have data - show summary with current status
			statusMessage = "🔋 Battery monitoring active!\n\n";
			statusMessage += "Data collection in progress...\n";
			statusMessage += "Current data points: " + totalDataCount + "\n\n";
			
			// Show current session info if available
			if (!allData.isEmpty()) {
				// Takes the last element as the newest reading and the first as the oldest, so it
				// relies on loadDataPoints returning points in ascending time order.
				BatteryDataPoint latest = allData.get(allData.size() - 1);
				java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
				statusMessage += "LATEST READING:\n";
				statusMessage += String.format("• Battery Level: %d%%\n", latest.batteryLevel);
				statusMessage += String.format("• Time: %s\n", timeFormat.format(new java.util.Date(latest.timestamp)));
				statusMessage += String.format("• Status: %s\n", latest.isCharging ? "Charging" : "Discharging");
				statusMessage += String.format("• Temperature: %.1f°C\n", latest.temperature);
				statusMessage += String.format("• Voltage: %d mV\n", latest.voltage);
				
				if (totalDataCount > 1) {
					BatteryDataPoint first = allData.get(0);
					long duration = latest.timestamp - first.timestamp;
					int levelChange = first.batteryLevel - latest.batteryLevel;
					statusMessage += "\nDATA SUMMARY:\n";
					statusMessage += String.format("• Monitoring duration: %s\n", formatDuration(duration));
					statusMessage += String.format("• Data points collected: %d\n", totalDataCount);
					if (duration > 0 && levelChange > 0) {
						// Gives percent per hour: a drop of 10 points over 7,200,000 ms gives 10 ×
						// 3,600,000 / 7,200,000 = 5.00. A rising or unchanged level, or a zero
						// duration, leaves the line out.
						float drainRate = (levelChange * 60.0f * 60.0f * 1000.0f) / duration;
						statusMessage += String.format("• Estimated drain rate: %.2f%%/hour\n", drainRate);
					}
				}
			}
			
			statusMessage += "\n💡 More detailed statistics will appear as more data is collected";
			statusMessage += "\n🔧 Long press here for debug info";
			
			// Set here because this branch returns before the shared setText at the end of the
			// method.
			statisticsText.setText(statusMessage);
			// With at least 5 points, the summary just written is replaced by full statistics. For
			// ranges 0 to 3 the range's points are used when there are any; otherwise all stored
			// points are used.
			if (totalDataCount >= 5) {
				ArrayList<BatteryDataPoint> displayData = allData;
				if (rangeIndex != 4) { // Not "All Time"
					ArrayList<BatteryDataPoint> rangeData = dataManager.loadFromDatabaseRange(startTimeForCheck, endTimeForCheck);
					if (!rangeData.isEmpty() || allData.isEmpty()) {
						displayData = rangeData;
					}
				}
				if (!displayData.isEmpty()) {
					String title = "Available Data";
					showStatistics(displayData, startTimeForCheck, endTimeForCheck, title + " (" + displayData.size() + " points)");
				}
			}
			// Returning here skips the final setText, which would otherwise write over the text
			// just set.
			return;
		} else {
			// We have data but not in selected range - provide detailed information
			statusMessage = String.format("No data available for %s\n\n", rangeLabels[rangeIndex]);
			statusMessage += String.format("Total data points available: %d\n", totalDataCount);
			statusMessage += String.format("Recent data points (last hour): %d\n", recentCount);
			statusMessage += String.format("Historical data points: %d\n\n", hourCount);
			statusMessage += "💡 Try selecting 'All Time' to see all available data";
			statusMessage += "\n🔧 Long press here for debug info";
		}
		
		statisticsText.setText(statusMessage);
	}
	
	/**
	 * Logs the database counts, clears both charts and reloads them for the spinner's current
	 * position, then posts a debug task to the main thread. It reads the selected position, so the
	 * spinner must already have its adapter, which onCreate sets. Any exception is logged, and its
	 * message is shown in statisticsText instead of being passed on.
	 */
	public final void refreshData() {
		try {
			// Check if we have any data
			List<BatteryDataPoint> allData = dataManager.loadDataPoints();
			List<BatteryDataPoint> recentData = dataManager.loadRecentFromDatabase();
			List<BatteryDataPoint> hourData = dataManager.loadHistoricalFromDatabase();

            Log.d("HistoryActivity", "=== DATA REFRESH ===");
            Log.d("HistoryActivity", "Total data points: " + allData.size());
            Log.d("HistoryActivity", "Recent data points: " + recentData.size());
            Log.d("HistoryActivity", "Historical data points: " + hourData.size());

			if (!allData.isEmpty()) {
				// Log date range of available data
				BatteryDataPoint oldest = allData.get(0);
				BatteryDataPoint newest = allData.get(allData.size() - 1);
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
				Log.d("HistoryActivity", "Data range: " + dateFormat.format(new java.util.Date(oldest.timestamp)) + 
				      " to " + dateFormat.format(new java.util.Date(newest.timestamp)));
			}
			
			// Clear charts to ensure fresh data
			if (historyChart != null) {
				historyChart.clearData();
				Log.d("HistoryActivity", "Cleared history chart");
			}
			if (databaseChart != null) {
				databaseChart.clearData();
				Log.d("HistoryActivity", "Cleared database chart");
			}
			
			// Reload current view
			int selectedItem = timeRangeSpinner.getSelectedItemPosition();
            Log.d("HistoryActivity", "Reloading data for selection: " + selectedItem + " (" + rangeLabels[selectedItem] + ")");

			// The history chart loads first and the database chart second, so the database chart's
			// status text is the one left on screen.
			loadHistoryChart(selectedItem);
			loadDatabaseChart(selectedItem);

            runOnUiThread(new HistoryDebugTask(this, 2));

        } catch (Exception e) {
			Log.e("HistoryActivity", "Error refreshing data", e);
			statisticsText.setText("❌ Error loading data: " + e.getMessage() + 
				"\n\nTry restarting the app or check if battery monitoring is active in MainActivity.");
		}
	}

	/**
	 * Builds the multi-section summary for a list of points and sets it on statisticsText. One
	 * pass gathers sums and minimum and maximum values, and a second pass counts charging
	 * sessions. Averages divide the sums by the point count, which is at least 1 in this branch.
	 * An empty list produces a one-line message that contains the lower-cased label.
	 */
	public final void showStatistics(ArrayList<BatteryDataPoint> dataPoints, long startTime, long endTime, String shortRangeLabel) {
        String localStatisticsText;

        if (dataPoints.isEmpty()) {
            localStatisticsText = "No data available for " + shortRangeLabel.toLowerCase() + " in selected time range";
        } else {
            // Calculate statistics manually
            Integer totalPoints = dataPoints.size();
            // Sums are kept as Float; averaging the levels 80, 70 and 60 gives 210 / 3 = 70.0.
            Float totalBatteryLevel = 0F;
            Float totalTemperature = 0F;
            Float totalVoltage = 0F;
            Integer minBatteryLevel = 100;
            Integer maxBatteryLevel = 0;
            // Starting at the extreme values lets the first reading replace both temperature
            // bounds.
            Float minTemperature = Float.MAX_VALUE;
            Float maxTemperature = -Float.MAX_VALUE;
            Integer minVoltage = Integer.MAX_VALUE;
            Integer maxVoltage = Integer.MIN_VALUE;
            Integer chargingSessions = 0;
            Long totalChargingTime = 0L;

            for (int i = 0; i < dataPoints.size(); i++) {
                BatteryDataPoint point = dataPoints.get(i);
                totalBatteryLevel += point.batteryLevel;
                totalTemperature += point.temperature;
                totalVoltage += point.voltage;
                if (point.batteryLevel < minBatteryLevel) minBatteryLevel = point.batteryLevel;
                if (point.batteryLevel > maxBatteryLevel) maxBatteryLevel = point.batteryLevel;
                if (point.temperature < minTemperature) minTemperature = point.temperature;
                if (point.temperature > maxTemperature) maxTemperature = point.temperature;
                if (point.voltage < minVoltage) minVoltage = point.voltage;
                if (point.voltage > maxVoltage) maxVoltage = point.voltage;
            }

            // Calculate charging sessions (simplified)
            Long lastTimestamp = 0L;
            // A session starts at each change from not charging to charging. Its time is added
            // when the next not-charging point appears. For the flags false, true, true, false,
            // true there are 2 sessions, but only the first adds time, from its first charging
            // point to the false point after it. A session still open at the end adds nothing.
            boolean wasCharging = false;
            for (int i = 0; i < dataPoints.size(); i++) {
                BatteryDataPoint point = dataPoints.get(i);
                if (point.isCharging && !wasCharging) {
                    chargingSessions++;
                    lastTimestamp = point.timestamp;
                } else if (!point.isCharging && wasCharging && lastTimestamp > 0) {
                    totalChargingTime += point.timestamp - lastTimestamp;
                }
                wasCharging = point.isCharging;
            }

            Float averageBatteryLevel = totalBatteryLevel / totalPoints;
            Float averageTemperature = totalTemperature / totalPoints;
            Float averageVoltage = totalVoltage / totalPoints;

            // Calculate drain rate manually
            Float estimatedDrainRate = 0F;
            // Uses the same first-to-last percent-per-hour estimate as loadDatabaseChart. It stays
            // 0, and is not shown, unless the level fell over a positive time span.
            if (dataPoints.size() > 1) {
                BatteryDataPoint first = dataPoints.get(0);
                BatteryDataPoint last = dataPoints.get(dataPoints.size() - 1);
                long timeSpan = last.timestamp - first.timestamp;
                int levelDrop = first.batteryLevel - last.batteryLevel;
                if (timeSpan > 0 && levelDrop > 0) {
                    estimatedDrainRate = (levelDrop * 60.0F * 60.0F * 1000.0F) / timeSpan;
                }
            }

            // Format time range
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
            // The period shows the timestamps of the first and last points, not the bounds of the
            // requested window.
            String timeRange = String.format("%s Data\nPeriod: %s - %s",
                    shortRangeLabel,
                    dateFormat.format(new Date(dataPoints.isEmpty() ? startTime : dataPoints.get(0).timestamp)),
                    dateFormat.format(new Date(dataPoints.isEmpty() ? endTime : dataPoints.get(dataPoints.size() - 1).timestamp)));

            StringBuilder content = new StringBuilder();
            content.append(timeRange).append("\n\n");
            content.append("BATTERY STATISTICS:\n");
            content.append(String.format("• Data Points: %d\n", totalPoints));
            content.append(String.format("• Average Level: %.1f%%\n", averageBatteryLevel));
            content.append(String.format("• Level Range: %d%% - %d%%\n", minBatteryLevel, maxBatteryLevel));

            if (estimatedDrainRate > 0) {
                content.append(String.format("• Drain Rate: %.2f%%/hour\n", estimatedDrainRate));
            }

            content.append("\nTEMPERATURE:\n");
            content.append(String.format("• Average: %.1f°C\n", averageTemperature));
            content.append(String.format("• Range: %.1f°C - %.1f°C\n", minTemperature, maxTemperature));

            content.append("\nVOLTAGE:\n");
            content.append(String.format("• Average: %.0f mV\n", averageVoltage));
            content.append(String.format("• Range: %d mV - %d mV\n", minVoltage, maxVoltage));

            content.append("\nCHARGING:\n");
            content.append(String.format("• Sessions: %d\n", chargingSessions));
            if (totalChargingTime > 0) {
                content.append(String.format("• Total Time: %s\n", formatDuration(totalChargingTime)));
            }

            // The total cycles line, read from preferences with a default of 0, is added only when
            // the caller passes exactly this label.
            boolean forLastHour = "Recent Data (Last Hour)".equals(shortRangeLabel);

            if (forLastHour) {
                content.append(String.format("• Total Cycles: %d\n", dataManager.preferences.getInt("total_cycles", 0)));
            }

            localStatisticsText = content.toString();
        }

        statisticsText.setText(localStatisticsText);
    }
	
	/**
	 * Truncates to whole minutes and drops the seconds. 5,430,000 ms is 5430 s, which gives 1 hour
	 * and 1830 s / 60 = 30 minutes, so "1h 30m"; 59,999 ms gives "0m". Under an hour, no hour part
	 * is printed.
	 */
	public static String formatDuration(long milliseconds) {
		long seconds = milliseconds / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		
		if (hours > 0) {
			return String.format("%dh %dm", hours, minutes);
		}
		return String.format("%dm", minutes);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

        // The action bar's up arrow, enabled in onCreate, just finishes this activity instead of
        // moving to a parent screen.
        if (itemId == android.R.id.home) {
			finish();
			return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		// Allow the system to handle the Back button (finish activity)
		super.onBackPressed();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Request code 123 carries the export destination. Only a successful result with a Uri is
        // handled, so a cancelled pick does nothing.
        if (requestCode == 123 && resultCode == android.app.Activity.RESULT_OK) {
            // Export data to JSON file
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    // Get all battery data from database
                    List<BatteryDataPoint> allData = dataManager.loadDataPoints();

                    // Create JSON structure
                    JSONObject exportData = new JSONObject();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    // Add metadata
                    exportData.put("exportDate", dateFormat.format(new Date()));
                    // totalDataPoints and the batteryData array below both cover every stored
                    // point, whatever range the spinner shows.
                    exportData.put("totalDataPoints", allData.size());
                    exportData.put("appVersion", "BatteryVitals 1.0");

                    // Add data points
                    JSONArray dataArray = new JSONArray();
                    SimpleDateFormat itemDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    for (BatteryDataPoint point : allData) {
                        JSONObject pointJson = new JSONObject();
                        pointJson.put("timestamp", point.timestamp);
                        // dateTime is a readable copy of the timestamp; import reads only
                        // timestamp and ignores this field.
                        pointJson.put("dateTime", itemDateFormat.format(new Date(point.timestamp)));
                        pointJson.put("batteryLevel", point.batteryLevel);
                        pointJson.put("voltage", point.voltage);
                        pointJson.put("temperature", point.temperature);
                        pointJson.put("isCharging", point.isCharging);
                        dataArray.put(pointJson);
                    }

                    exportData.put("batteryData", dataArray);

                    // Write to file
                    java.io.OutputStream outputStream = getContentResolver().openOutputStream(uri);
                    // If no stream is returned, nothing is written and no message is shown.
                    if (outputStream != null) {
                        try {
                            // Written as JSON indented by two spaces and encoded with the platform
                            // default charset. The finally block closes the stream even if the
                            // write throws, and the exception then reaches the catch below.
                            outputStream.write(exportData.toString(2).getBytes());
                        } finally {
                            outputStream.close();
                        }
                        Toast.makeText(this, "Data exported successfully!", Toast.LENGTH_LONG).show();
                        statisticsText.setText("Data exported successfully!\nTotal records: " + allData.size());
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    statisticsText.setText("Export failed: " + e.getMessage());
                }
            }
		} else if (requestCode == 124 && resultCode == android.app.Activity.RESULT_OK) {
			// Import data from JSON file
			if (data != null && data.getData() != null) {
				// Request code 124 carries the file to import, under the same success and non-null
				// Uri conditions as export.
				Uri uri = data.getData();
				try {
					java.io.InputStream inputStream = getContentResolver().openInputStream(uri);
					if (inputStream != null) {
						// Read JSON file
						java.io.ByteArrayOutputStream bufferStream = new java.io.ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						int bytesRead;
						try {
							// Reads the whole file into memory in 8192-byte chunks until read
							// returns -1.
							while ((bytesRead = inputStream.read(buffer)) != -1) {
								bufferStream.write(buffer, 0, bytesRead);
							}
						} finally {
							inputStream.close();
						}

						// Decoded with the platform default charset, the same one export uses to
						// encode.
						String jsonString = new String(bufferStream.toByteArray());
						JSONObject importData = new JSONObject(jsonString);

						// Validate and import data
						if (importData.has("batteryData")) {
							org.json.JSONArray batteryArray = importData.getJSONArray("batteryData");
							int importedCount = 0;
							int duplicateCount = 0;

							// Get existing data to check for duplicates
							List<BatteryDataPoint> existingData = dataManager.loadDataPoints();

							// Each element must have all five keys with matching types. A missing
							// or mistyped key throws JSONException, which is caught below and
							// stops the import, while points saved before it stay saved.
							for (int i = 0; i < batteryArray.length(); i++) {
								JSONObject pointJson = batteryArray.getJSONObject(i);
								long timestamp = pointJson.getLong("timestamp");
								int batteryLevel = pointJson.getInt("batteryLevel");
								int voltage = pointJson.getInt("voltage");
								float temperature = (float) pointJson.getDouble("temperature");
								boolean isCharging = pointJson.getBoolean("isCharging");

								// Check for duplicates
								boolean isDuplicate = false;
								// A point counts as a duplicate when its timestamp equals that of
								// any point loaded before the loop; the other fields are not
								// compared.
								for (BatteryDataPoint existing : existingData) {
									if (existing.timestamp == timestamp) {
										isDuplicate = true;
										break;
									}
								}
								if (!isDuplicate) {
									BatteryDataPoint dataPoint = new BatteryDataPoint(
										timestamp, batteryLevel, voltage, temperature, isCharging
									);
									dataManager.saveDataPoint(dataPoint);
									importedCount++;
								} else {
									duplicateCount++;
								}
							}

							String resultMessage = String.format(
								"Import completed!\nImported: %d new records\nDuplicates skipped: %d",
								importedCount, duplicateCount
							);
							Toast.makeText(this, resultMessage, Toast.LENGTH_LONG).show();
							statisticsText.setText(resultMessage);

							// Reload charts
							int selectedItem = timeRangeSpinner.getSelectedItemPosition();
							// Reloads with the current range so the imported points appear.
							// loadDatabaseChart runs last and replaces the import summary just
							// set, so only the toast keeps showing it.
							loadHistoryChart(selectedItem);
							loadDatabaseChart(selectedItem);

						} else {
							// A top-level object without batteryData is rejected without touching
							// the database or the statistics text.
							Toast.makeText(this, "Invalid file format: missing battery data", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "Could not open file", Toast.LENGTH_SHORT).show();
					}
				} catch (org.json.JSONException e) {
					Toast.makeText(this, "Invalid JSON format: " + e.getMessage(), Toast.LENGTH_LONG).show();
					statisticsText.setText("Import failed: Invalid JSON format");
				} catch (Exception e) {
					Toast.makeText(this, "Import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
					statisticsText.setText("Import failed: " + e.getMessage());
				}
			}
		}
	}

    /**
     * Has the public void (View) signature that a layout onClick attribute needs. An unknown id
     * leaves chartType unchanged, and both charts are updated either way.
     */
    public void onChartTypeButtonClick(View v) {
        int buttonId = v.getId();

        if (buttonId == R.id.battery_level_button) {
            chartType = 0;
        } else if (buttonId == R.id.voltage_button) {
            chartType = 1;
        } else if (buttonId == R.id.temperature_button) {
            chartType = 2;
        }

        // Update both charts with the new chart type
        historyChart.setChartType(chartType);
        databaseChart.setChartType(chartType);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // adView may still be null when lifecycle calls arrive, so each use is guarded.
        if (adView != null) adView.resume();
        Log.d("HistoryActivity", "Activity resumed - refreshing data");
        // onResume also runs right after onCreate, so this reload repeats the one done there.
        refreshData(); // Refresh data when activity resumes
        
        // Start background task
        new Thread(new HistoryDebugTask(this, 1)).start();
    }


	
	@Override
  public final void onPause() {
		super.onPause();
        if (adView != null) adView.pause();
	}

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    /**
     * Calculate the start timestamp for a given time range relative to endTime.
     */
    public static long rangeStartTime(int rangeIndex, long endTime) {
        // Uses Calendar arithmetic in the default time zone. Index 1 moves endTime back three
        // calendar days, and index 3 moves it back one month with the day clamped, so March 31
        // becomes February 28 or 29. Index 4 goes back ten years, though the load methods load all
        // data for it without using this start. Any other index leaves the start equal to endTime,
        // an empty window.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime);
        switch (rangeIndex) {
            case 0: cal.add(Calendar.HOUR_OF_DAY, -24); break;
            case 1: cal.add(Calendar.DAY_OF_MONTH, -3); break;
            case 2: cal.add(Calendar.WEEK_OF_YEAR, -1); break;
            case 3: cal.add(Calendar.MONTH, -1); break;
            case 4: cal.add(Calendar.YEAR, -10); break;
        }
        return cal.getTimeInMillis();
    }
}
