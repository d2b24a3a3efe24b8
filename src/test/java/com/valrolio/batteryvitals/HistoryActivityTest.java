/*
 * Robolectric tests of HistoryActivity's charts, range spinner, statistics text, clear, JSON
 * export and import, and the static rangeStartTime, plus helpers that DiagnosticsActivityTest
 * reuses. Tests reach the screen as a user would: open builds MainActivity, waits for its worker
 * threads through settle, clicks a button and builds the started activity from that intent. Data
 * is seeded with store, which saves points through dataManager. Battery readings come from sticky
 * ACTION_BATTERY_CHANGED broadcasts, so prepare runs before each test to drop the shared database
 * instance and set a known reading.
 */
package com.valrolio.batteryvitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import app.ui.BatteryDataPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** History screen, opened from the main screen's History button. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Milliseconds in one hour and in one day.
     */
    static final long H = 3600000L, D = 24 * H;

    @Before
    public void setUp() {
        prepare();
    }

    static void prepare() {
        // Each test gets its own application and files, so the shared database is built anew.
        BatteryDatabase.instance = null;
        // A fresh sticky reading of 45 %, unplugged and discharging, which the activities read
        // when they start.
        battery(45, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    static void battery(int level, int plugged, int status) {
        // Voltage stays at 4000 mV and temperature at 300 tenths; a new sticky broadcast replaces
        // the last one, so each call sets the current reading.
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        i.putExtra(BatteryManager.EXTRA_SCALE, 100);
        i.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        i.putExtra(BatteryManager.EXTRA_STATUS, status);
        i.putExtra(BatteryManager.EXTRA_VOLTAGE, 4000);
        i.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
    }

    /** Runs the main looper until no save or history worker thread is left. */
    static void settle() {
        // At most 500 rounds with 10 ms sleeps, roughly five seconds, after which it returns even
        // if a worker is still running.
        for (int n = 0; n < 500; n++) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            for (var e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement s : e.getValue()) {
                    // Scans every live thread's stack for frames in those classes; |= keeps busy
                    // true once any frame matches.
                    busy |= s.getClassName().matches("app\\.ui\\.(HistoryDebugTask|DataTask)");
                }
            }
            if (!busy) break;
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        // One last idle delivers the results the workers posted to the main thread just before
        // they ended.
        ShadowLooper.idleMainLooper();
    }

    /** Starts MainActivity, clicks one of its buttons and builds the activity it starts. */
    static <T extends Activity> T open(int button, Class<T> type) {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = mc.get();
        // Lets MainActivity's start-up saves finish so their points are in the database before
        // History or Diagnostics loads.
        settle();
        m.findViewById(button).performClick();
        Intent started = shadowOf(m).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Stop the main screen's own readings so they do not add points or samples.
        mc.pause().stop().destroy();
        // A null token removes every pending callback and message from updateHandler, so no
        // delayed reading from the destroyed screen runs later.
        m.updateHandler.removeCallbacksAndMessages(null);
        // Built from the started intent, so any extras MainActivity put on it arrive as they would
        // on a device.
        T a = Robolectric.buildActivity(type, started).setup().get();
        settle();
        return a;
    }

    static HistoryActivity history() {
        return open(R.id.history_button, HistoryActivity.class);
    }

    static void store(HistoryActivity a, long... times) {
        for (int i = 0; i < times.length; i++) {
            // Point i gets level 60 - i, voltage 4000 + i, temperature 30 + i and charging on even
            // i; e.g. the second point is level 59, 4001 mV, not charging.
            a.dataManager.saveDataPoint(new BatteryDataPoint(times[i], 60 - i, 4000 + i, 30f + i, i % 2 == 0));
        }
        settle();
    }

    static String text(HistoryActivity a) {
        return a.statisticsText.getText().toString();
    }

    static void clear(HistoryActivity a) {
        a.clearDataButton.performClick();
    }

    @Test
    public void rangesFillBothChartsAndTypeButtonsSwitchBoth() {
        HistoryActivity a = history();
        clear(a);
        long now = System.currentTimeMillis();
        // Six points at 200, 20, 5 and 2 days, 2 hours and 10 minutes ago.
        store(a, now - 200 * D, now - 20 * D, now - 5 * D, now - 2 * D, now - 2 * H, now - 600000);
        // History chart: every point in range; database chart: only points before the last hour.
        int[] hist = {2, 3, 4, 5, 6}, db = {1, 2, 3, 4, 6};
        // Counting down from 4 makes each setSelection a change from the one before.
        for (int r = 4; r >= 0; r--) {
            a.timeRangeSpinner.setSelection(r);
            ShadowLooper.idleMainLooper();
            assertEquals(hist[r], a.historyChart.dataPoints.size());
            assertEquals(db[r], a.databaseChart.dataPoints.size());
            assertTrue(text(a).contains("• Data Points: " + hist[r] + "\n"));
        }
        int[] ids = {R.id.voltage_button, R.id.temperature_button, R.id.battery_level_button};
        for (int t = 0; t < 3; t++) {
            a.findViewById(ids[t]).performClick();
            // The voltage, temperature and level buttons set chart type 1, 2 and 0 on both charts.
            assertEquals((t + 1) % 3, a.historyChart.chartType);
            assertEquals((t + 1) % 3, a.databaseChart.chartType);
        }
    }

    @Test
    public void clearEmptiesDatabaseCsvChartsAndLastFullCharge() {
        HistoryActivity a = history();
        // A nonzero value, so the later check proves that clear resets it to 0.
        a.dataManager.preferences.edit().putLong("last_full_charge", 5L).apply();
        File csv = new File(a.getFilesDir(), "battery_data.csv");
        // Opening through MainActivity has already saved a reading, written the CSV and drawn the
        // chart.
        assertTrue(a.dataManager.dao.getCount() > 0 && csv.exists() && !a.historyChart.dataPoints.isEmpty());
        clear(a);
        assertEquals(0, a.dataManager.dao.getCount());
        assertFalse(csv.exists());
        assertTrue(a.historyChart.dataPoints.isEmpty() && a.databaseChart.dataPoints.isEmpty());
        assertEquals("All data cleared", text(a));
        assertEquals(0L, a.dataManager.preferences.getLong("last_full_charge", -1));
    }

    @Test
    public void exportRefusesEmptyStoreAndWritesEveryPoint() throws Exception {
        HistoryActivity a = history();
        clear(a);
        a.exportDataButton.performClick();
        assertEquals("No data to export", ShadowToast.getTextOfLatestToast());
        store(a, 1000L, 2000L, 3000L);
        a.exportDataButton.performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Export asks for a document to create under code 123; import below uses 124 with an open
        // request.
        assertEquals(123, req.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, req.intent.getAction());
        Uri uri = Uri.parse("content://export/battery.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Registering this stream makes the activity's write to uri land in out.
        shadowOf(a.getContentResolver()).registerOutputStream(uri, out);
        // Delivers the picked uri as a document picker would, which runs the export.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        JSONObject json = new JSONObject(out.toString());
        JSONArray points = json.getJSONArray("batteryData");
        assertEquals(3, json.getInt("totalDataPoints"));
        assertEquals(3, points.length());
        assertEquals(2000L, points.getJSONObject(1).getLong("timestamp"));
        // The second stored point: timestamp 2000, level 60 - 1 = 59.
        assertEquals(59, points.getJSONObject(1).getInt("batteryLevel"));
        assertEquals("Data exported successfully!\nTotal records: 3", text(a));
    }

    /**
     * Counter that gives each import its own uri, so each call reads the stream registered for it.
     */
    static int files;

    static void importJson(HistoryActivity a, String json) {
        a.importDataButton.performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(124, req.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, req.intent.getAction());
        Uri uri = Uri.parse("content://import/" + files++);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(json.getBytes()));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    static String point(long t) {
        // An entry with every field set; the failing entry in importReportsBadFiles has only a
        // timestamp.
        return "{\"timestamp\":" + t + ",\"batteryLevel\":50,\"voltage\":4000,\"temperature\":30.5,\"isCharging\":true}";
    }

    @Test
    public void importSavesNewPointsAndSkipsStoredTimestamps() {
        HistoryActivity a = history();
        clear(a);
        String json = "{\"batteryData\":[" + point(1000) + "," + point(2000) + "]}";
        importJson(a, json);
        assertEquals("Import completed!\nImported: 2 new records\nDuplicates skipped: 0", ShadowToast.getTextOfLatestToast());
        ArrayList<BatteryDataPoint> stored = a.dataManager.loadFromDatabase();
        assertEquals(2, stored.size());
        // Zero delta: 30.5 must come back exactly as a float.
        assertEquals(30.5f, stored.get(1).temperature, 0f);
        assertTrue(stored.get(1).isCharging);
        // The same timestamps again, so both are skipped as duplicates and the count stays 2.
        importJson(a, json);
        assertEquals("Import completed!\nImported: 0 new records\nDuplicates skipped: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.dataManager.dao.getCount());
    }

    @Test
    public void importReportsBadFiles() {
        HistoryActivity a = history();
        clear(a);
        // Valid JSON without a batteryData key.
        importJson(a, "{\"points\":[]}");
        assertEquals("Invalid file format: missing battery data", ShadowToast.getTextOfLatestToast());
        importJson(a, "{not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid JSON format: "));
        assertEquals("Import failed: Invalid JSON format", text(a));
        // A broken entry ends the import; the entries before it stay saved.
        importJson(a, "{\"batteryData\":[" + point(1000) + ",{\"timestamp\":2000}]}");
        assertEquals("Import failed: Invalid JSON format", text(a));
        assertEquals(1, a.dataManager.dao.getCount());
    }

    @Test
    public void longPressShowsDebugAndDoubleTapForceRefreshes() {
        HistoryActivity a = history();
        clear(a);
        long now = System.currentTimeMillis();
        store(a, now - 3 * H, now - 2 * H);
        // A long press prints debug info and reloads both charts from the two stored points.
        a.statisticsText.performLongClick();
        settle();
        String t = text(a);
        assertTrue(t.startsWith("🔧 DEBUG INFORMATION") && t.contains("• All Data: 2 points\n"));
        assertTrue(t.endsWith("Refreshing charts now..."));
        assertEquals(2, a.historyChart.dataPoints.size());
        assertEquals(2, a.databaseChart.dataPoints.size());
        // A single tap does nothing; the second within 500 ms clears both charts.
        a.statisticsText.performClick();
        assertEquals(t, text(a));
        a.statisticsText.performClick();
        assertEquals("Force refreshing both charts...", ShadowToast.getTextOfLatestToast());
        assertTrue(text(a).startsWith("🔄 Force refreshing both charts..."));
        assertTrue(a.historyChart.dataPoints.isEmpty() && a.databaseChart.dataPoints.isEmpty());
        // 1 s later the charts reload (refreshData, then every point again).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(a).startsWith("✅ Force refresh completed!\n\nBoth charts loaded with 2 data points"));
        assertEquals(4, a.historyChart.dataPoints.size());
        assertEquals(4, a.databaseChart.dataPoints.size());
        // The chart check 500 ms after the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(text(a).startsWith("📊 Charts Updated!") && text(a).contains("Total data points: 2\n"));
    }

    @Test
    public void rangeStartTimeStepsBackByCalendarFields() {
        TimeZone zone = TimeZone.getDefault();
        // UTC keeps the calendar steps clear of daylight-saving shifts; the old zone is restored
        // in finally so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            long end = Instant.parse("2024-03-31T12:00:00Z").toEpochMilli();
            // Ranges 0 to 4 step back one day, three days, one week, one month and ten years; a
            // month before 31 March lands on 29 February, the last day of that month in a leap
            // year.
            String[] want = {"2024-03-30", "2024-03-28", "2024-03-24", "2024-02-29", "2014-03-31"};
            for (int r = 0; r < 5; r++) {
                assertEquals(Instant.parse(want[r] + "T12:00:00Z").toEpochMilli(), HistoryActivity.rangeStartTime(r, end));
            }
            // Range 5 returns the end time itself.
            assertEquals(end, HistoryActivity.rangeStartTime(5, end));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void showStatisticsRules() {
        HistoryActivity a = history();
        a.showStatistics(new ArrayList<>(), 0, 1, "Foo Bar");
        // With no points, the message uses the label in lower case.
        assertEquals("No data available for foo bar in selected time range", text(a));
        // total_cycles is read from preferences and printed for the recent-data label.
        a.dataManager.preferences.edit().putInt("total_cycles", 7).apply();
        List<BatteryDataPoint> l = List.of(new BatteryDataPoint(0, 80, 4000, 30f, false),
                new BatteryDataPoint(H, 70, 3900, 31f, true), new BatteryDataPoint(2 * H, 75, 4100, 35f, true),
                new BatteryDataPoint(3 * H, 73, 4050, 33f, false));
        a.showStatistics(new ArrayList<>(l), 0, 1, "Recent Data (Last Hour)");
        String t = text(a);
        // Average (80 + 70 + 75 + 73) / 4 = 74.5; the level falls 80 → 73 over 3 hours, so 7 / 3 ≈
        // 2.33 %/hour.
        assertTrue(t.contains("• Data Points: 4\n• Average Level: 74.5%\n• Level Range: 70% - 80%\n• Drain Rate: 2.33%/hour\n"));
        assertTrue(t.contains("• Range: 30.0°C - 35.0°C\n") && t.contains("• Range: 3900 mV - 4100 mV\n"));
        // One charging session, from the first charging point at H to the non-charging point at
        // 3H, lasts 2h 0m.
        assertTrue(t.endsWith("• Sessions: 1\n• Total Time: 2h 0m\n• Total Cycles: 7\n"));
        // A rise prints no drain rate, an open charging session no total time, other labels no cycles.
        a.showStatistics(new ArrayList<>(l.subList(1, 3)), 0, 1, "Other");
        t = text(a);
        assertFalse(t.contains("Drain Rate"));
        assertTrue(t.endsWith("• Sessions: 1\n"));
    }
}
