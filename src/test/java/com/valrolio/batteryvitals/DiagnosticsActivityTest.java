/*
 * Robolectric tests of DiagnosticsActivity's voltage, temperature, idle drain and charging speed
 * tests. They are driven by sticky battery broadcasts from HistoryActivityTest and by moving the
 * main looper clock forward. The first two tests open the screen through MainActivity and check
 * status text, button state, progress and result strings over simulated minutes. The last two fill
 * the sample lists directly and call finishChargingTest or DiagnosticsTestRunner to check the
 * rating tiers.
 */
package com.valrolio.batteryvitals;

import static com.valrolio.batteryvitals.HistoryActivityTest.H;
import static com.valrolio.batteryvitals.HistoryActivityTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import app.ui.BatteryDataPoint;
import app.ui.DiagnosticsTestRunner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** Diagnostics screen. app.ui is instrumented so its clock is the one the looper advances. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.ui")
public class DiagnosticsActivityTest {
    static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    @Before
    public void setUp() {
        // Resets the database singleton and broadcasts 45 %, discharging, 4000 mV and 300 tenths
        // of a degree, the reading the log check below expects.
        HistoryActivityTest.prepare();
    }

    static DiagnosticsActivity open() {
        return HistoryActivityTest.open(R.id.diagnostics_button, DiagnosticsActivity.class);
    }

    /**
     * Moves the looper clock forward and runs delayed tasks as they fall due; the instrumented
     * package's clock follows it, so the test timers advance too.
     */
    static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String s(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void testsSampleTheBroadcastAndReportResults() {
        DiagnosticsActivity a = open();
        // The reading from prepare: 300 tenths of a degree shows as 30.0°C.
        assertTrue(ShadowLog.getLogsForTag("DiagnosticsActivity").stream()
                .anyMatch(l -> l.msg.contains("Level: 45%, Voltage: 4000mV, Temperature: 30.0°C")));
        // All three tests start together and share the looper clock from here on.
        a.startVoltageTestButton.performClick();
        a.startTemperatureTestButton.performClick();
        a.startIdleTestButton.performClick();
        assertEquals("Running voltage stability test...", s(a.voltageTestStatus));
        assertFalse(a.startVoltageTestButton.isEnabled());
        assertEquals(View.VISIBLE, a.voltageTestProgress.getVisibility());
        run(10);
        assertTrue(a.voltageTestProgress.getProgress() > 9000);
        // Lowers the sticky level by one point while the idle test runs, which gives the 1 % drop
        // checked later.
        battery(44, 0, DISCHARGING);
        // 31 s in total ends the voltage test; all 30 readings saw 4000 mV, so min, max and
        // average match and the variation is 0.
        run(21);
        assertEquals("Voltage stability test completed", s(a.voltageTestStatus));
        assertTrue(a.startVoltageTestButton.isEnabled());
        assertEquals(View.GONE, a.voltageTestProgress.getVisibility());
        assertEquals("Readings: 30\nAverage: 4000 mV\nMin: 4000 mV\nMax: 4000 mV\nVariation: 0 mV\n\nStatus: STABLE",
                s(a.voltageTestResults));
        run(30);
        assertEquals("Temperature stability test completed", s(a.temperatureTestStatus));
        assertTrue(s(a.temperatureTestResults).startsWith("Readings: 30\nAverage: 30.0°C"));
        assertTrue(s(a.temperatureTestResults).endsWith("Status: NORMAL"));
        // The idle test ends about 301 s in; 12.41 %/hour is 1 % over 290 s (3600 / 290), which
        // matches 30 points taken 10 s apart.
        run(240);
        assertEquals("Idle drain test completed", s(a.idleTestStatus));
        assertTrue(s(a.idleTestResults).contains("Level drop: 1%\nDrain rate: 12.41%/hour\nData points: 30\n\nStatus: HIGH"));
        // The charging test starts only when the device is plugged in and charging, so the reading
        // is switched first.
        battery(50, AC, CHARGING);
        a.startChargingTestButton.performClick();
        assertTrue(a.chargingTestRunning);
        assertTrue(s(a.chargingTestStatus).startsWith("Running charging speed test..."));
        run(150);
        // The rise to 52 % lands midway; 2 % over 297 s gives 2 × 3600 / 297 ≈ 24.24 %/hour, which
        // matches 100 points taken 3 s apart.
        battery(52, AC, CHARGING);
        run(151);
        assertEquals("Charging speed test completed", s(a.chargingTestStatus));
        String r = s(a.chargingTestResults);
        assertTrue(r.contains("Start level: 50%\nEnd level: 52%\nLevel gain: 2%\nCharging rate: 24.24%/hour\nData points: 100"));
        assertTrue(r.endsWith("Status: NORMAL - Average charging speed"));
        // The home (up) item is handled and finishes the screen.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void chargingAndIdleTestsRefuseWrongPowerStates() {
        DiagnosticsActivity a = open();
        // Each row is level, plugged and status, paired by index with the refusal text in want.
        int[][] states = {{50, 0, DISCHARGING}, {96, 0, BatteryManager.BATTERY_STATUS_FULL},
                {50, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_NOT_CHARGING}};
        String[] want = {"Please connect charger (AC, USB, or Wireless) to run this test",
                "Battery too full (96%) - charge from lower level for accurate test",
                "Device plugged but not charging - check charger and cable"};
        for (int i = 0; i < 3; i++) {
            battery(states[i][0], states[i][1], states[i][2]);
            a.startChargingTestButton.performClick();
            assertEquals(want[i], s(a.chargingTestStatus));
            assertFalse(a.chargingTestRunning);
        }
        battery(50, AC, CHARGING);
        a.startIdleTestButton.performClick();
        assertEquals("Please disconnect charger to run this test", s(a.idleTestStatus));
        assertFalse(a.idleTestRunning);
        // Unplugging ends a running charging test at its next sample.
        a.startChargingTestButton.performClick();
        run(7);
        battery(50, 0, DISCHARGING);
        run(3);
        assertFalse(a.chargingTestRunning);
        assertTrue(a.startChargingTestButton.isEnabled());
        assertTrue(s(a.chargingTestResults).contains("Data points: 3"));
    }

    @Test
    public void finishChargingTestRatesTheLevelChange() {
        DiagnosticsActivity a = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        // Over one hour: gains of 40, 30, 15 and 5 %, then a loss near full, -5 and -6 %.
        int[][] levels = {{50, 90}, {50, 80}, {50, 65}, {50, 55}, {98, 90}, {50, 45}, {50, 44}};
        String[] want = {"FAST", "NORMAL", "SLOW", "VERY SLOW", "FULL", "BALANCED", "ISSUE"};
        for (int i = 0; i < want.length; i++) {
            // finishChargingTest clears the flag, so it is set again each round to check that it
            // gets reset.
            a.chargingTestRunning = true;
            a.chargingSamples.clear();
            // Two samples one hour apart, so the level difference is the rate in %/hour; e.g. 50 →
            // 65 is 15 %/hour, rated SLOW.
            a.chargingSamples.add(new BatteryDataPoint(0, levels[i][0], 4000, 30f, true));
            a.chargingSamples.add(new BatteryDataPoint(H, levels[i][1], 4000, 30f, true));
            DiagnosticsActivity.finishChargingTest(a);
            assertTrue(s(a.chargingTestResults).contains("\n\nStatus: " + want[i] + " - "));
            assertFalse(a.chargingTestRunning);
        }
        // With one sample left there are too few to rate.
        a.chargingSamples.remove(1);
        DiagnosticsActivity.finishChargingTest(a);
        assertEquals("Insufficient data collected - test may have been interrupted", s(a.chargingTestResults));
    }

    @Test
    public void runnersRateTheirSamplesWhenTheirTimeIsUp() {
        DiagnosticsActivity a = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        // A start time an hour back makes each runner treat its duration as over and rate what it
        // has at once.
        long past = SystemClock.uptimeMillis() - H;
        a.voltageSamples.add(4000);
        a.voltageSamples.add(4100);
        // The last argument picks the test: 1 fills the voltage results, 2 the temperature results
        // and 0 the idle drain results, as the checked fields show.
        new DiagnosticsTestRunner(a, past, 1).run();
        // 4000 and 4100 mV differ by 100 mV, which is enough to rate UNSTABLE.
        assertTrue(s(a.voltageTestResults).endsWith("Variation: 100 mV\n\nStatus: UNSTABLE"));
        // Hot wins over a wide spread; 45 °C and 10 °C themselves still count as normal.
        float[][] temps = {{40, 60}, {30, 41}, {40, 50}};
        String[] tw = {"HOT - Check cooling", "UNSTABLE - High variation", "NORMAL"};
        for (int i = 0; i < 3; i++) {
            a.temperatureSamples.clear();
            a.temperatureSamples.add(temps[i][0]);
            a.temperatureSamples.add(temps[i][1]);
            new DiagnosticsTestRunner(a, past, 2).run();
            assertTrue(s(a.temperatureTestResults).endsWith("Status: " + tw[i]));
        }
        // Drops of 5 and 2 % in an hour sit at the top of the lower tiers.
        int[] drops = {5, 2};
        String[] iw = {"MODERATE - Normal idle drain", "LOW - Excellent battery management"};
        for (int i = 0; i < 2; i++) {
            a.idleSamples.clear();
            a.idleSamples.add(new BatteryDataPoint(0, 50, 4000, 30f, false));
            // The level falls 5 or 2 points over one hour, so the drain rate equals the drop in
            // %/hour.
            a.idleSamples.add(new BatteryDataPoint(H, 50 - drops[i], 4000, 30f, false));
            new DiagnosticsTestRunner(a, past, 0).run();
            assertTrue(s(a.idleTestResults).endsWith("Status: " + iw[i]));
        }
        a.idleSamples.remove(1);
        // With one idle sample left, no rate can be worked out.
        new DiagnosticsTestRunner(a, past, 0).run();
        assertEquals("Insufficient data collected", s(a.idleTestResults));
    }
}
