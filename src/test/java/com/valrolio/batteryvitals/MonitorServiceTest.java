/*
 * Checks BatteryMonitorService under Robolectric with the paused main looper, reusing
 * MainActivityTest's battery, idle and app helpers. One test starts the service the way
 * MainActivity does, then counts its saved readings as the clock moves and broadcasts arrive. The
 * other calls handleChargeCycle directly and reads the cycle count and last full charge back from
 * the service's preferences.
 */
package com.valrolio.batteryvitals;

import static com.valrolio.batteryvitals.MainActivityTest.app;
import static com.valrolio.batteryvitals.MainActivityTest.battery;
import static com.valrolio.batteryvitals.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// Instrumented so that the service's System.currentTimeMillis follows the paused looper's clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valrolio.batteryvitals")
public class MonitorServiceTest {

    /**
     * Cleared as in MainActivityTest, so each test's service opens its own database.
     */
    @Before
    public void freshDatabase() {
        BatteryDatabase.instance = null;
    }

    /** Started by MainActivity, the service reads at start, every 30 s and on broadcasts. */
    @Test
    public void startedByMainReadsAtStartEvery30sAndOnBroadcasts() {
        battery(45, MainActivityTest.DISCHARGING, 0);
        Robolectric.setupActivity(MainActivity.class);
        // Creating MainActivity starts the service; Robolectric only records that start, so the
        // recorded intent is used to build the service by hand.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(BatteryMonitorService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        BatteryMonitorService service = Robolectric.buildService(BatteryMonitorService.class, started).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // The sticky broadcast on registering, onStartCommand's reading and the task it posts at once
        int atStart = service.savedCount;
        assertEquals(3, atStart);
        assertEquals(45, service.lastChargeLevel);
        // Periodic readings are 30 s apart: none at 29 s, one more at 30 s.
        idle(Duration.ofSeconds(29));
        assertEquals(atStart, service.savedCount);
        idle(Duration.ofSeconds(1));
        assertEquals(atStart + 1, service.savedCount);

        // A non-sticky ACTION_BATTERY_LOW broadcast also makes the service save a reading.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(atStart + 2, service.savedCount);
    }

    /** A cycle counts when the level leaves 100 while not charging, once. */
    @Test
    public void chargeCycleCountsOnLeavingFull() {
        BatteryMonitorService service = Robolectric.buildService(BatteryMonitorService.class).create().get();
        SharedPreferences prefs = service.dataManager.preferences;
        // The second argument is whether the device is charging. Reaching 100 stores the time of
        // the full charge but counts no cycle yet.
        service.handleChargeCycle(100, true);
        long full = prefs.getLong("last_full_charge", 0);
        assertTrue(full > 0);
        idle(Duration.ofMinutes(1));
        // A minute later a second 100 leaves the first stored time in place.
        service.handleChargeCycle(100, true);
        assertEquals(full, prefs.getLong("last_full_charge", 0));
        assertEquals(0, prefs.getInt("total_cycles", 0));
        // Falling to 99 while not charging counts the cycle; falling further to 98 counts none.
        service.handleChargeCycle(99, false);
        assertEquals(1, prefs.getInt("total_cycles", 0));
        service.handleChargeCycle(98, false);
        assertEquals(1, prefs.getInt("total_cycles", 0));
        // Leaving 100 while still charging is no cycle
        service.handleChargeCycle(100, true);
        service.handleChargeCycle(99, true);
        assertEquals(1, prefs.getInt("total_cycles", 0));
    }
}
