/*
 * Runs the history screen's debug and refresh work, with the step code choosing which job one
 * instance does; steps chain by creating new instances with other codes. Step 0 clears both
 * charts, then one second later step 8 refreshes and reloads them. Step 2 waits 500 ms and runs
 * step 5, which checks the stored data and posts either the default no-data message or a
 * ChartUpdateTask summary. Step 4 posts step 6's message, sleeps 3 s, then posts step 7's
 * refreshData. Steps 1, 3, 4 and 5 read the data manager and hand their results to the UI thread
 * with runOnUiThread. Every step shares the activity's charts, statisticsText, handler and
 * dataManager.
 */
package app.ui;

import android.util.Log;

import com.valrolio.batteryvitals.HistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class HistoryDebugTask implements Runnable {
    public final int step;
    public final HistoryActivity activity;

    public HistoryDebugTask(HistoryActivity activity, int i) {
        this.step = i;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Steps 0 to 8 have their own case; 9 and any unknown code fall to the default no-data
        // message.
        int i = this.step;
        HistoryActivity historyActivity = this.activity;
        switch (i) {
            case 0:
                historyActivity.statisticsText.setText("🔄 Force refreshing both charts...\n\nClearing charts and reloading data...");
                // The null checks let this run before the charts exist.
                if (historyActivity.historyChart != null) historyActivity.historyChart.clearData();
                if (historyActivity.databaseChart != null) historyActivity.databaseChart.clearData();
                // Step 8 runs one second later on the activity's handler, after the cleared charts
                // have been shown.
                historyActivity.handler.postDelayed(new HistoryDebugTask(historyActivity, 8), 1000);
                return;
            case 1:
                try {
                    // Any exception from these reads is only logged, so the screen shows nothing
                    // new.
                    BatteryStats stats = historyActivity.dataManager.computeStats();
                    Log.d("HistoryActivity", "=== DEBUG DATA COLLECTION ===");
                    Log.d("HistoryActivity", "Statistics: " + stats.sampleCount + " points, Avg temp: " + stats.averageTemperature + "°C, Charging sessions: " + stats.chargingSessions);
                    ArrayList directDbData = historyActivity.dataManager.loadFromDatabase();
                    Log.d("HistoryActivity", "Direct DB query returned: " + directDbData.size() + " points");
                    if (directDbData.isEmpty()) {
                        Log.w("HistoryActivity", "No data in database - this might indicate:");
                        Log.w("HistoryActivity", "1. BatteryMonitorService is not running");
                        Log.w("HistoryActivity", "2. MainActivity is not saving data properly");
                        Log.w("HistoryActivity", "3. Database migration failed");
                        Log.w("HistoryActivity", "4. App was just installed/reset");
                    }
                    // ChartUpdateTask step 0 changes the text only when this direct read came back
                    // empty.
                    historyActivity.runOnUiThread(new ChartUpdateTask(historyActivity, directDbData, 0));
                    return;
                } catch (Exception e) {
                    Log.e("HistoryActivity", "Error in data collection debug", e);
                    return;
                }
            case 2:
                // Step 5 runs 500 ms later on the activity's handler.
                historyActivity.handler.postDelayed(new HistoryDebugTask(historyActivity, 5), 500);
                return;
            case 3:
                try {
                    Log.d("HistoryActivity", "=== DETAILED DEBUG INFO ===");
                    ArrayList allData = historyActivity.dataManager.loadDataPoints();
                    ArrayList dbData = historyActivity.dataManager.loadFromDatabase();
                    ArrayList recentData = historyActivity.dataManager.loadRecentFromDatabase();
                    // Four separate reads: all points, the database, the recent subset and the
                    // historical subset; their counts are shown side by side.
                    ArrayList historicalData = historyActivity.dataManager.loadHistoricalFromDatabase();
                    BatteryStats stats2 = historyActivity.dataManager.computeStats();
                    StringBuilder debugInfo = new StringBuilder();
                    debugInfo.append("🔧 DEBUG INFORMATION\n");
                    debugInfo.append("====================\n\n");
                    debugInfo.append("DATA COUNTS:\n");
                    debugInfo.append("• All Data: ").append(allData.size()).append(" points\n");
                    debugInfo.append("• Database: ").append(dbData.size()).append(" points\n");
                    debugInfo.append("• Recent (last hour): ").append(recentData.size()).append(" points\n");
                    debugInfo.append("• Historical: ").append(historicalData.size()).append(" points\n\n");
                    debugInfo.append("STATISTICS:\n");
                    debugInfo.append("• Data Point Count: ").append(stats2.sampleCount).append("\n");
                    debugInfo.append("• Charging Sessions: ").append(stats2.chargingSessions).append("\n");
                    // "%.1f" rounds to one decimal, so 31.25 shows as 31.3°C; voltage below uses
                    // "%.0f", so 3912.6 shows as 3913 mV.
                    debugInfo.append("• Average Temperature: ").append(String.format("%.1f°C", stats2.averageTemperature)).append("\n");
                    debugInfo.append("• Average Voltage: ").append(String.format("%.0f mV", stats2.averageVoltage)).append("\n\n");
                    if (!allData.isEmpty()) {
                        // Index 0 is read as the oldest point and the last index as the latest.
                        BatteryDataPoint latest = (BatteryDataPoint) allData.get(allData.size() - 1);
                        BatteryDataPoint oldest = (BatteryDataPoint) allData.get(0);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        debugInfo.append("DATA RANGE:\n");
                        debugInfo.append("• Oldest: ").append(dateFormat.format(new Date(oldest.timestamp))).append("\n");
                        debugInfo.append("• Latest: ").append(dateFormat.format(new Date(latest.timestamp))).append("\n");
                        debugInfo.append("• Latest Level: ").append(latest.batteryLevel).append("%\n");
                        debugInfo.append("• Latest Status: ").append(latest.isCharging ? "Charging" : "Discharging").append("\n\n");
                    }
                    // The data manager's session start time is shown as the session boundary.
                    long sessionStart = historyActivity.dataManager.sessionStart;
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    debugInfo.append("SESSION INFO:\n");
                    debugInfo.append("• Session Boundary: ").append(dateFormat2.format(new Date(sessionStart))).append("\n");
                    debugInfo.append("• Current Time: ").append(dateFormat2.format(new Date())).append("\n\n");
                    if (allData.isEmpty()) {
                        debugInfo.append("❌ NO DATA FOUND!\n");
                        debugInfo.append("Possible causes:\n");
                        debugInfo.append("• App just installed/reset\n");
                        debugInfo.append("• Background monitoring not working\n");
                        debugInfo.append("• Database issues\n");
                        debugInfo.append("• Service not running\n\n");
                        debugInfo.append("💡 Go to main screen and check monitoring status");
                    } else {
                        debugInfo.append("✅ Data collection is working!\n");
                        debugInfo.append("Refreshing charts now...");
                    }
                    // DebugResultTask step 2 gets the unfinished builder and allData and runs on
                    // the UI thread.
                    historyActivity.runOnUiThread(new DebugResultTask(historyActivity, debugInfo, allData, 2));
                    return;
                } catch (Exception e2) {
                    Log.e("HistoryActivity", "Error in detailed debug", e2);
                    // On failure, DataTask step 8 gets the exception on the UI thread.
                    historyActivity.runOnUiThread(new DataTask(historyActivity, 8, e2));
                    return;
                }
            case 4:
                try {
                    // Does nothing when data already exists.
                    if (historyActivity.dataManager.loadDataPoints().isEmpty()) {
                        Log.d("HistoryActivity", "No existing data found - triggering immediate collection");
                        historyActivity.runOnUiThread(new HistoryDebugTask(historyActivity, 6));
                        // The message goes out first, then this thread sleeps 3000 ms before
                        // asking for a refresh, so it blocks whatever thread runs step 4; an
                        // interrupt lands in the catch below and skips step 7.
                        Thread.sleep(3000);
                        historyActivity.runOnUiThread(new HistoryDebugTask(historyActivity, 7));
                        return;
                    }
                    return;
                } catch (Exception e3) {
                    Log.e("HistoryActivity", "Error in immediate data collection", e3);
                    return;
                }
            case 5:
                try {
                    ArrayList allData2 = historyActivity.dataManager.loadDataPoints();
                    Log.d("HistoryActivity", "=== CHART VERIFICATION ===");
                    Log.d("HistoryActivity", "Total available data points: " + allData2.size());
                    if (allData2.isEmpty()) {
                        Log.w("HistoryActivity", "❌ No data available to populate charts");
                        // Code 9 has no case of its own and lands in the default no-data message.
                        historyActivity.runOnUiThread(new HistoryDebugTask(historyActivity, 9));
                        return;
                    } else {
                        Log.d("HistoryActivity", "✅ Data is available, charts should be populated");
                        // ChartUpdateTask step 1 shows the point count and the latest point's
                        // details.
                        historyActivity.runOnUiThread(new ChartUpdateTask(historyActivity, allData2, 1));
                        return;
                    }
                } catch (Exception e4) {
                    Log.e("HistoryActivity", "Error verifying charts", e4);
                    return;
                }
            case 6:
                historyActivity.statisticsText.setText("🔄 Collecting initial battery data...\n\nRequesting current battery status...\nThis will take a few seconds.\n\n💡 Keep this screen open for best results");
                return;
            case 7:
                historyActivity.refreshData();
                return;
            case 8:
                // refreshData runs first, then the points are loaded again and added one by one to
                // whichever charts exist.
                historyActivity.refreshData();
                ArrayList freshData = historyActivity.dataManager.loadDataPoints();
                Log.d("HistoryActivity", "Force refresh: Loading " + freshData.size() + " points into both charts");
                if (!freshData.isEmpty()) {
                    Iterator it = freshData.iterator();
                    while (it.hasNext()) {
                        BatteryDataPoint point = (BatteryDataPoint) it.next();
                        if (historyActivity.historyChart != null) historyActivity.historyChart.addDataPoint(point);
                        if (historyActivity.databaseChart != null) historyActivity.databaseChart.addDataPoint(point);
                    }
                    // The chart type is applied only after all points are added.
                    if (historyActivity.databaseChart != null) historyActivity.databaseChart.setChartType(historyActivity.chartType);
                    if (historyActivity.historyChart != null) historyActivity.historyChart.setChartType(historyActivity.chartType);
                    historyActivity.statisticsText.setText("✅ Force refresh completed!\n\nBoth charts loaded with " + freshData.size() + " data points\n\nIf charts still don't show data, there may be a chart rendering issue.\n\n🔧 Long press for debug info\n👆 Double tap to force refresh again");
                    return;
                }
                historyActivity.statisticsText.setText("❌ No data available to load into charts\n\nPlease ensure MainActivity is collecting data first.\n\n🔧 Long press for debug info");
                return;
            default:
                // Handles step 9 from chart verification and any step code without a case.
                historyActivity.statisticsText.setText("❌ No data found in database\n\nCharts cannot be populated without data.\nPlease ensure MainActivity is collecting data.\n\n🔧 Long press here for debug info");
                return;
        }
    }
}
