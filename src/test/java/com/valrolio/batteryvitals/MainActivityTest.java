/*
 * Drives MainActivity under Robolectric with a paused main looper. Each test posts a sticky
 * ACTION_BATTERY_CHANGED intent through battery() and builds the activity with start(). It then
 * moves the looper clock with idle() and reads back the views, shared preferences and
 * battery_data.csv. The battery reading has to be sent before the activity is built so that its
 * first read finds it. The database singleton is cleared before every test, and MonitorServiceTest
 * reuses the static helpers.
 */
package com.valrolio.batteryvitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

// Instrumented so that the screen's System.currentTimeMillis follows the paused looper's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrolio.batteryvitals")
public class MainActivityTest {
    /**
     * Shorthand for the discharging status code; MonitorServiceTest imports it too.
     */
    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    /**
     * The Robolectric application that every helper sends broadcasts and reads files through.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the sticky battery broadcast and delivers it. */
    static void battery(int level, int status, int plugged) {
        // A scale of 100 makes the level a plain percent, so 45 shows as "45.0%". Temperature 312
        // is in tenths of a degree and shows as "31.2°C", and voltage 4012 shows as "4012 mV".
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        i.putExtra(BatteryManager.EXTRA_SCALE, 100);
        i.putExtra(BatteryManager.EXTRA_STATUS, status);
        i.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        i.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        i.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        i.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        i.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
        // Being sticky, the intent is handed at once to a receiver registered later, such as the
        // activity on creation. Idling the main looper then delivers it to receivers that are
        // already registered.
        app().sendStickyBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Moves the paused main looper's clock forward by d and runs every task that falls due, such
     * as the screen's periodic refresh.
     */
    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * Gives 0 when the file has not been written yet, so a test can compare counts before and
     * after an action.
     */
    static int csvLines() throws Exception {
        File csv = new File(app().getFilesDir(), "battery_data.csv");
        return csv.exists() ? Files.readAllLines(csv.toPath()).size() : 0;
    }

    /**
     * The reading is sent first so that the activity sees it when it is created; setup() then
     * takes the activity through create, start and resume.
     */
    ActivityController<MainActivity> start(int level, int status) {
        battery(level, status, 0);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Before
    public void freshDatabase() {
        // The database instance is static; each test has its own files
        BatteryDatabase.instance = null;
    }

    /** The readings come from the battery broadcast and follow the next one. */
    @Test
    public void showsTheBroadcastReading() {
        // The capacity shown comes from BatteryManager's property, not from the broadcast, so it
        // is set separately to the same 45.
        shadowOf(app().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 45);
        MainActivity a = start(45, DISCHARGING).get();
        assertEquals("45.0%", text(a.batteryLevelText));
        assertEquals("Discharging", text(a.chargingStatusText));
        assertEquals("Battery", text(a.powerSourceText));
        assertEquals("Good", text(a.batteryHealthText));
        assertEquals("Li-ion", text(a.batteryTechnologyText));
        assertEquals("31.2°C", text(a.batteryTemperatureText));
        assertEquals("4012 mV", text(a.batteryVoltageText));
        assertEquals("45%", text(a.batteryCapacityText));

        // A second broadcast updates the same activity's views, with plugged USB now shown as the
        // power source.
        battery(46, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("46.0%", text(a.batteryLevelText));
        assertEquals("Charging", text(a.chargingStatusText));
        assertEquals("USB", text(a.powerSourceText));
    }

    /** A lower reading gives the rate since the level last changed and the time left; Live, then Background. */
    @Test
    public void lowerReadingGivesConsumptionAndTimeLeft() {
        ActivityController<MainActivity> c = start(80, DISCHARGING);
        MainActivity a = c.get();
        assertEquals("Live", text(a.monitoringStatusText));
        // 80 % for 30 minutes of refresh ticks and broadcasts, then 79 % 5 s after the last of them
        for (int minute = 0; minute < 30; minute++) {
            idle(Duration.ofMinutes(1));
            battery(80, DISCHARGING, 0);
        }
        idle(Duration.ofSeconds(5));
        battery(79, DISCHARGING, 0);
        // One point lost over 30 min 5 s (1805 s) is 3600 / 1805 ≈ 1.99 per hour. 79 / 1.9945 ≈
        // 39.61 h, shown as 39h 36m with part minutes dropped.
        assertEquals("1.99%/hour", text(a.averageConsumptionText));
        assertEquals("39h 36m", text(a.estimatedTimeText));

        // Pausing the activity and letting 10 s pass moves the status from Live to Background.
        c.pause();
        idle(Duration.ofSeconds(10));
        assertEquals("Background", text(a.monitoringStatusText));
    }

    /** The chart buttons switch the series and the highlighted button. */
    @Test
    public void chartButtonsSwitchTypeAndHighlight() {
        MainActivity a = start(45, DISCHARGING).get();
        // getCreatedFromResId tells which drawable resource a button's background was inflated
        // from.
        assertEquals(R.drawable.button_background_selected, shadowOf(a.chartBatteryButton.getBackground()).getCreatedFromResId());
        a.chartVoltageButton.performClick();
        // The voltage button sets chart type 1 and the temperature button type 2; only the last
        // pressed button keeps the selected background.
        assertEquals(1, a.batteryChart.chartType);
        assertEquals(R.drawable.button_background_selected, shadowOf(a.chartVoltageButton.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_background, shadowOf(a.chartBatteryButton.getBackground()).getCreatedFromResId());
        a.chartTemperatureButton.performClick();
        assertEquals(2, a.batteryChart.chartType);
        assertEquals(R.drawable.button_background_selected, shadowOf(a.chartTemperatureButton.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button_background, shadowOf(a.chartVoltageButton.getBackground()).getCreatedFromResId());
    }

    /** A pinch zooms the chart and a drag scrolls it, no further than its points allow. */
    @Test
    public void chartPinchZoomsAndDragScrolls() {
        BatteryChartView chart = start(45, DISCHARGING).get().batteryChart;
        // Cleared first so that only these 20 points, one second apart, bound the scroll.
        chart.clearData();
        for (int i = 0; i < 20; i++) {
            chart.addDataPoint(new app.ui.BatteryDataPoint(i * 1000L, 50, 4000, 30f, false));
        }
        touch(chart, MotionEvent.ACTION_DOWN, 100);
        // The second finger goes down at x = 500, with its pointer index 1 packed into the action.
        // The fingers start 400 px apart and end 800 px apart, so the moves spread them by a
        // factor of 2.
        touch(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500);
        for (int right = 550; right <= 900; right += 50) {
            touch(chart, MotionEvent.ACTION_MOVE, 100, right);
        }
        touch(chart, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 900);
        touch(chart, MotionEvent.ACTION_UP, 100);
        float zoom = chart.zoomLevel;
        // The zoom is only required to lie above 1.5 and at most 2, the spread ratio.
        assertTrue("zoom " + zoom, zoom > 1.5f && zoom <= 2f);

        // 20 points at that zoom scroll by at most 20 - 20 / zoom, however far the drag goes
        for (int x = 100; x <= 700; x += 100) {
            // A rightward drag from x = 100 to 700, whose first event is the down.
            touch(chart, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x);
        }
        touch(chart, MotionEvent.ACTION_UP, 700);
        // At zoom 2, for example, only 10 of the 20 points fit, so the offset stops at 10.
        assertEquals(20 - 20 / zoom, chart.scrollOffset, 0.01f);
    }

    /** Delivers a touch with one pointer per x, all at y = 100. */
    static void touch(BatteryChartView chart, int action, float... xs) {
        // Pointer ids follow array order, so pointer i sits at xs[i].
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Down time and event time are the same uptime. The other arguments give no meta or button
        // state, precision 1, and zero device, edge flags, source and flags.
        long now = android.os.SystemClock.uptimeMillis();
        chart.onTouchEvent(MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The long-press saves a point, shows the debug reading and updates the stats 1 s later. */
    @Test
    public void chartLongPressSavesAndShowsDebugReading() throws Exception {
        MainActivity a = start(45, DISCHARGING).get();
        int lines = csvLines();
        // Seven cycles are written straight into the screen's preferences, to see when the stats
        // next read them.
        a.dataManager.preferences.edit().putInt("total_cycles", 7).apply();
        assertTrue(a.batteryChart.performLongClick());
        assertEquals(lines + 1, csvLines());
        assertEquals("DEBUG: 45.0%", text(a.batteryLevelText));
        // With plugged 0 from start(), the toast reports the same level and UNPLUGGED.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Battery: 45.0% - UNPLUGGED"));
        // The stats keep the count read at creation until the refresh 1 s after the long-press
        // reads the preferences again.
        assertEquals("0", text(a.chargeCyclesText));
        idle(Duration.ofSeconds(1));
        assertEquals("7", text(a.chargeCyclesText));
    }

    /** Main's Diagnostics and History buttons open those screens; a released touch on the root opens the about screen. */
    @Test
    public void buttonsAndRootReleaseOpenScreens() {
        MainActivity a = start(45, DISCHARGING).get();
        // getNextStartedActivity takes each started intent only once, so each check sees just the
        // latest button's screen.
        a.diagnosticsButton.performClick();
        assertEquals(DiagnosticsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.historyButton.performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A touch over the readings, which take no touches, reaches layabb's listener
        assertTrue(a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        // ACTION_DOWN is consumed but opens nothing; only the release starts Abb.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0)));
        assertEquals(Abb.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A FULL reading at 100 counts one cycle, and no other until the stored one is over an hour old. */
    @Test
    public void fullChargeCountsOneCycleAnHour() {
        // Two hours in, a stored time one hour back is still a positive timestamp.
        idle(Duration.ofHours(2)); // the test clock starts at 0
        MainActivity a = start(80, DISCHARGING).get();
        assertEquals("0", text(a.chargeCyclesText));
        // A FULL reading at level 100, plugged into AC, counts the first cycle and sets the time
        // since charge to "0m".
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("1", text(a.chargeCyclesText));
        assertEquals("0m", text(a.timeSinceChargeText));
        // The refresh keeps reading FULL every 10 s
        idle(Duration.ofMinutes(5));
        // Five minutes of refreshes that read FULL again add no cycle.
        assertEquals("1", text(a.chargeCyclesText));
        SharedPreferences prefs = a.dataManager.preferences;
        // A stored full charge exactly one hour old is not enough for a second cycle. The later
        // one at 3600001 ms, one ms over an hour, is.
        prefs.edit().putLong("last_full_charge", ShadowSystem.currentTimeMillis() - 3600000).apply();
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("1", text(a.chargeCyclesText));
        idle(Duration.ofSeconds(1));
        prefs.edit().putLong("last_full_charge", ShadowSystem.currentTimeMillis() - 3600001).apply();
        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("2", text(a.chargeCyclesText));

        battery(99, DISCHARGING, 0);
        // The 10 s refresh shows the time since the last FULL reading
        idle(Duration.ofSeconds(210));
        // 210 s after the last FULL reading is 3.5 min, shown as "3m" because part minutes are
        // dropped.
        assertEquals("3m", text(a.timeSinceChargeText));
    }

    /** Without a full charge this run, the time since it comes from the stored one. */
    @Test
    public void timeSinceChargeReadsStoredFullCharge() {
        idle(Duration.ofHours(2));
        // The screen takes the time since charge from this preferences file. 5400000 ms back is 90
        // minutes, shown as "1h 30m".
        app().getSharedPreferences("BatteryVitalsPrefs", 0).edit()
                .putLong("last_full_charge", ShadowSystem.currentTimeMillis() - 5400000).apply();
        MainActivity a = start(80, DISCHARGING).get();
        assertEquals("1h 30m", text(a.timeSinceChargeText));
    }

    /**
     * formatDuration gives hours and minutes and drops part minutes, so 59999 ms shows as "0m",
     * and a whole hour keeps "0m". A status code outside the four known ones, such as -1, reads
     * "Unknown".
     */
    @Test
    public void formatsDurationsAndStatuses() {
        assertEquals("1h 30m", MainActivity.formatDuration(5400000));
        assertEquals("1h 0m", MainActivity.formatDuration(3600000));
        assertEquals("0m", MainActivity.formatDuration(59999));
        assertEquals("Charging", MainActivity.describeChargeStatus(BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Discharging", MainActivity.describeChargeStatus(DISCHARGING));
        assertEquals("Not Charging", MainActivity.describeChargeStatus(BatteryManager.BATTERY_STATUS_NOT_CHARGING));
        assertEquals("Fully Charged", MainActivity.describeChargeStatus(BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("Unknown", MainActivity.describeChargeStatus(-1));
    }
}
