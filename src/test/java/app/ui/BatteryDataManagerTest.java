/*
 * These Robolectric tests run BatteryDataManager against a real database and the battery_data.csv
 * file in the app's files directory. They check the background save, the oldest-first order of
 * loads and the one-time copy of the CSV into an empty database when MainActivity is created. They
 * also check the time splits around sessionStart, the statistics, clearing, and which CSV lines
 * the parser keeps. Most rows are inserted straight through the dao so their timestamps can be
 * chosen exactly.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrolio.batteryvitals.BatteryDatabase;
import com.valrolio.batteryvitals.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryDataManagerTest {

    /**
     * A new manager is built for each test after the static database instance is reset, so its dao
     * points at that test's database.
     */
    private BatteryDataManager manager;

    @Before
    public void setUp() {
        // The database instance is static, while each test has a fresh app directory
        BatteryDatabase.instance = null;
        manager = new BatteryDataManager(RuntimeEnvironment.getApplication());
    }

    private File csv() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "battery_data.csv");
    }

    private void writeCsv(String text) throws IOException {
        try (FileWriter writer = new FileWriter(csv())) {
            writer.write(text);
        }
    }

    /**
     * This insert runs on the calling thread, unlike saveDataPoint, which hands each point to
     * another thread.
     */
    private void insert(long timestamp, int level, int voltage, float temperature, boolean charging) {
        manager.dao.insert(new BatteryRecord(timestamp, level, voltage, temperature, charging));
    }

    private static long[] timestamps(List<BatteryDataPoint> points) {
        return points.stream().mapToLong(p -> p.timestamp).toArray();
    }

    @Test
    public void savedPointsComeBackOldestFirstAndAsCsvLines() throws Exception {
        // A comma-decimal locale must not change the CSV
        Locale locale = Locale.getDefault();
        // Under a comma-decimal locale, a float formatted with the default locale would print
        // 31,3, which would add a field to the comma-separated line.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Saved out of timestamp order, so the loads below must sort the rows themselves.
            manager.saveDataPoint(new BatteryDataPoint(3000, 52, 3950, 31.27f, true));
            manager.saveDataPoint(new BatteryDataPoint(1000, 50, 3900, 30.0f, false));
            manager.saveDataPoint(new BatteryDataPoint(2000, 51, 3920, 30.5f, true));
        } finally {
            Locale.setDefault(locale);
        }
        // Each point is saved on its own thread
        long deadline = System.currentTimeMillis() + 10000;
        // Polls the row count for up to ten seconds rather than sleeping a fixed time, since the
        // three background inserts finish whenever they finish.
        while (manager.dao.getCount() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        List<BatteryDataPoint> points = manager.loadDataPoints();
        assertEquals(3, points.size());
        assertEquals(3, manager.loadFromDatabase().size());
        // Saved as 3000, 1000, 2000, the points come back as 1000, 2000, 3000.
        assertTrue(Arrays.equals(new long[] {1000, 2000, 3000}, timestamps(points)));
        BatteryDataPoint first = points.get(0);
        BatteryDataPoint last = points.get(2);
        assertEquals(50, first.batteryLevel);
        assertEquals(3900, first.voltage);
        assertEquals(30.0f, first.temperature, 0f);
        assertFalse(first.isCharging);
        assertEquals(52, last.batteryLevel);
        assertEquals(3950, last.voltage);
        // The database keeps 31.27 exactly, while the CSV line below rounds it to one decimal as
        // 31.3.
        assertEquals(31.27f, last.temperature, 0f);
        assertTrue(last.isCharging);
        assertTrue(points.get(1).isCharging);

        // The CSV keeps the order of the saves and writes charging as 1 or 0.
        assertEquals(Arrays.asList("3000,52,3950,31.3,1", "1000,50,3900,30.0,0", "2000,51,3920,30.5,1"),
                Files.readAllLines(csv().toPath()));
    }

    @Test
    public void mainActivityMovesCsvIntoEmptyDatabaseOnce() throws Exception {
        writeCsv("1000,50,3900,30.0,0\n2000,51,3920,30.5,1\n");

        // Creating MainActivity copies the CSV rows into the still empty database.
        Robolectric.buildActivity(MainActivity.class).create();
        List<BatteryDataPoint> points = manager.loadFromDatabase();
        assertTrue(Arrays.equals(new long[] {1000, 2000}, timestamps(points)));
        assertEquals(51, points.get(1).batteryLevel);
        assertTrue(points.get(1).isCharging);

        // The database has rows now, so the next start copies nothing
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(2, manager.dao.getCount());
    }

    @Test
    public void loadsSplitAroundSessionStart() {
        long start = manager.sessionStart;
        long now = System.currentTimeMillis();
        // The row a minute ahead lies past the call time, so the recent load leaves it out, while
        // an explicit range up to now + 60000 takes it in.
        insert(now + 60000, 54, 3940, 30f, false);
        insert(now - 1000, 53, 3930, 30f, false);
        insert(start, 52, 3920, 30f, false);
        insert(start - 1, 51, 3910, 30f, false);
        insert(start - 7200000, 50, 3900, 30f, false);

        // Recent runs from sessionStart (included) to the time of the call
        assertTrue(Arrays.equals(new long[] {start, now - 1000}, timestamps(manager.loadRecentFromDatabase())));
        // Historical is strictly before sessionStart
        assertTrue(Arrays.equals(new long[] {start - 7200000, start - 1},
                timestamps(manager.loadHistoricalFromDatabase())));
        // A range includes both of its ends
        assertTrue(Arrays.equals(new long[] {start - 1, start}, timestamps(manager.loadFromDatabaseRange(start - 1, start))));
        assertTrue(Arrays.equals(new long[] {start, now - 1000, now + 60000},
                timestamps(manager.loadFromDatabaseRange(start, now + 60000))));
        // No row is returned because the nearest rows, at start and now − 1000, each lie one
        // millisecond outside start + 1 to now − 1001.
        assertEquals(0, manager.loadFromDatabaseRange(start + 1, now - 1001).size());
    }

    @Test
    public void computeStatsCountsChargingSessionsAndAverages() {
        // With no rows and no CSV file, both counts are zero and nothing throws.
        BatteryStats empty = manager.computeStats();
        assertEquals(0, empty.sampleCount);
        assertEquals(0, empty.chargingSessions);

        insert(1000, 50, 3900, 30f, false);
        // Charging reads false, true, true, false, true, so 2000 and 3000 form one charging run
        // and 5000 another: two sessions, not three charging samples.
        insert(2000, 51, 3910, 31f, true);
        insert(3000, 52, 3920, 32f, true);
        insert(4000, 53, 3930, 33f, false);
        insert(5000, 54, 3940, 34f, true);

        BatteryStats stats = manager.computeStats();
        assertEquals(5, stats.sampleCount);
        assertEquals(2, stats.chargingSessions);
        // Each average is taken over all five rows: (30 + 31 + 32 + 33 + 34) / 5 = 32 and (3900 +
        // 3910 + 3920 + 3930 + 3940) / 5 = 3920.
        assertEquals(32f, stats.averageTemperature, 0.001f);
        assertEquals(3920f, stats.averageVoltage, 0.001f);
    }

    @Test
    public void clearAllEmptiesTheTable() {
        insert(1000, 50, 3900, 30f, false);
        insert(2000, 51, 3910, 31f, true);
        assertEquals(2, manager.dao.getCount());

        manager.dao.clearAll();

        assertEquals(0, manager.dao.getCount());
        assertEquals(0, manager.loadFromDatabase().size());
    }

    @Test
    public void csvKeepsOnlyFiveFieldLinesAndReadsOnlyOneAsCharging() throws Exception {
        assertEquals(0, manager.loadFromCsv().size());
        // Only the first two lines are kept. The dropped ones have four fields, six fields, an
        // empty last field, and a timestamp that is not a number.
        writeCsv("1000,50,3900,30.5,1\n"
                + "2000,51,3910,31.0,true\n"
                + "3000,52,3920,31.0\n"
                + "4000,53,3930,31.0,1,9\n"
                + "5000,54,3940,31.0,\n"
                + "x,55,3950,31.0,1\n");

        List<BatteryDataPoint> points = manager.loadFromCsv();
        assertTrue(Arrays.equals(new long[] {1000, 2000}, timestamps(points)));
        // Only the text 1 reads as charging; the word true on the next line reads as not charging.
        assertTrue(points.get(0).isCharging);
        assertFalse(points.get(1).isCharging);
        assertEquals(30.5f, points.get(0).temperature, 0f);
        assertEquals(3910, points.get(1).voltage);

        // With an empty database the loads fall back to the CSV
        assertEquals(2, manager.loadDataPoints().size());
        assertEquals(2, manager.computeStats().sampleCount);
        // loadFromDatabase itself does not fall back, so it still returns nothing.
        assertEquals(0, manager.loadFromDatabase().size());
    }
}
