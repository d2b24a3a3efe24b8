/*
 * Stores battery samples twice: through BatteryDataDao into BatteryDatabase, and as lines in
 * battery_data.csv in the app files directory. Reads prefer the database and fall back to the CSV.
 * Construction opens or reuses the shared BatteryDatabase.instance and fixes sessionStart one hour
 * before that moment; the recent and historical loads split records at that boundary. A save hands
 * the database write to a new thread but appends to the CSV on the caller's thread. computeStats
 * reduces whichever source has data to averages, a charging-session count and a sample count.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrolio.batteryvitals.BatteryDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Manages battery data logging and retrieval
public final class BatteryDataManager {
    public final BatteryDataDao dao;
    public final Context context;
    public final SharedPreferences preferences;
    public long sessionStart;

    public BatteryDataManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("BatteryVitalsPrefs", Context.MODE_PRIVATE);
        BatteryDatabase database;
        // Build the shared database instance on first use
        synchronized (BatteryDatabase.class) {
            // Checked under the class lock, so managers created at the same time build one
            // database, and later ones reuse instance.
            if (BatteryDatabase.instance == null) {
                storage.DatabaseBuilder builder = storage.Databases.databaseBuilder(context.getApplicationContext(), BatteryDatabase.class, "battery_database");
                builder.allowMainThreadQueries = true;
                BatteryDatabase.instance = (BatteryDatabase) builder.build();
            }
            database = BatteryDatabase.instance;
        }
        this.dao = database.getBatteryDao();

        // Initialize session start time to 1 hour ago to distinguish current vs historical data
        sessionStart = System.currentTimeMillis() - (60 * 60 * 1000); // 1 hour ago
        // apply writes asynchronously, and every new manager overwrites this key with its own
        // boundary.
        preferences.edit().putLong("current_session_start", sessionStart).apply();
        Log.d("BatteryDataManager", "Current session boundary set to 1 hour ago: " + sessionStart);
        // Uses the default locale and time zone, and only for the log lines.
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Log.d("BatteryDataManager", "Current Session = data since " + sdf.format(new Date(sessionStart)));
        Log.d("BatteryDataManager", "Historical Data = data before " + sdf.format(new Date(sessionStart)));
    }

    public final BatteryStats computeStats() {
        ArrayList<BatteryDataPoint> dataPoints = loadFromDatabase();
        if (dataPoints.isEmpty()) {
            // An empty database, or one whose load failed, falls back to every CSV row.
            dataPoints = loadFromCsv();
        }

        if (dataPoints.isEmpty()) {
            // With no data, every field of the returned BatteryStats stays zero, and no division
            // by a zero size takes place.
            return new BatteryStats();
        }

        BatteryStats stats = new BatteryStats();
        float totalTemperature = 0;
        float totalVoltage = 0;
        int chargingSessions = 0;
        boolean wasCharging = false;

        for (BatteryDataPoint point : dataPoints) {
            totalTemperature += point.temperature;
            totalVoltage += point.voltage;

            // Counts rising edges of the charging flag. wasCharging starts false, so a first
            // sample that is already charging counts. Flags false, true, true, false, true give 2.
            if (point.isCharging && !wasCharging) {
                chargingSessions++;
            }
            wasCharging = point.isCharging;
        }

        // Plain means over all samples: temperatures 30.0 and 32.0 average 31.0.
        stats.averageTemperature = totalTemperature / dataPoints.size();
        stats.averageVoltage = totalVoltage / dataPoints.size();
        stats.chargingSessions = chargingSessions;
        stats.sampleCount = dataPoints.size();

        return stats;
    }

    /**
     * Load all battery data points from database
     */
    public final ArrayList<BatteryDataPoint> loadDataPoints() {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();

        try {
            // Load from database first
            ArrayList<BatteryRecord> records = dao.getAll();
            // Unlike loadFromDatabase, an exception here discards any partial list, even one with
            // some records already converted, and falls through to the CSV.
            for (BatteryRecord record : records) {
                dataPoints.add(record.toDataPoint());
            }

            if (!dataPoints.isEmpty()) {
                Log.d("BatteryDataManager", "Loaded " + dataPoints.size() + " data points from database");
                return dataPoints;
            }

        } catch (Exception e) {
            Log.e("BatteryDataManager", "Error loading data from database", e);
        }

        // Fallback to CSV if database is empty
        return loadFromCsv();
    }

    /**
     * Load data points from database
     */
    public final ArrayList<BatteryDataPoint> loadFromDatabase() {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();
        try {
            ArrayList<BatteryRecord> records = dao.getAll();
            for (BatteryRecord record : records) {
                dataPoints.add(record.toDataPoint());
            }
            // When the DAO throws, the list built so far is returned, empty if getAll itself
            // failed, and the CSV is not read.
            Log.d("BatteryDataManager", "Loaded " + dataPoints.size() + " data points from database");
        } catch (Exception e) {
            Log.e("BatteryDataManager", "Error loading data from database", e);
        }
        return dataPoints;
    }

    /**
     * Load data points from database within time range
     */
    public final ArrayList<BatteryDataPoint> loadFromDatabaseRange(long startTime, long endTime) {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();
        try {
            ArrayList<BatteryRecord> records = dao.getBetween(startTime, endTime);
            for (BatteryRecord record : records) {
                dataPoints.add(record.toDataPoint());
            }
            Log.d("BatteryDataManager", "Loaded " + dataPoints.size() + " data points from database in range");
        } catch (Exception e) {
            Log.e("BatteryDataManager", "Error loading data from database in range", e);
            // Fallback to CSV if database query fails
            ArrayList<BatteryDataPoint> allCsvData = loadFromCsv();
            for (BatteryDataPoint point : allCsvData) {
                // Both ends are inclusive, matching the BETWEEN query.
                if (point.timestamp >= startTime && point.timestamp <= endTime) {
                    dataPoints.add(point);
                }
            }
        }
        return dataPoints;
    }

    /**
     * Load only recent data points from database (last hour)
     */
    public final ArrayList<BatteryDataPoint> loadRecentFromDatabase() {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();
        try {
            // Runs from sessionStart to now, both inclusive, so records stamped after now are left
            // out.
            ArrayList<BatteryRecord> records = dao.getBetween(sessionStart, System.currentTimeMillis());
            for (BatteryRecord record : records) {
                dataPoints.add(record.toDataPoint());
            }
            Log.d("BatteryDataManager", "Loaded " + dataPoints.size() + " recent data points (last hour since " + sessionStart + ")");
        } catch (Exception e) {
            Log.e("BatteryDataManager", "Error loading recent data from database", e);
        }
        return dataPoints;
    }

    /**
     * Load historical data points from database (before session start)
     */
    public final ArrayList<BatteryDataPoint> loadHistoricalFromDatabase() {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();
        try {
            // Strictly before sessionStart, so a record stamped exactly at the boundary appears
            // only in the recent set.
            ArrayList<BatteryRecord> records = dao.getBefore(sessionStart);
            for (BatteryRecord record : records) {
                dataPoints.add(record.toDataPoint());
            }
            Log.d("BatteryDataManager", "Loaded " + dataPoints.size() + " historical data points (older than 1 hour, before " + sessionStart + ")");
        } catch (Exception e) {
            Log.e("BatteryDataManager", "Error loading historical data from database", e);
        }
        return dataPoints;
    }

    /**
     * Load battery data from CSV file (fallback)
     */
    public final ArrayList<BatteryDataPoint> loadFromCsv() {
        ArrayList<BatteryDataPoint> dataPoints = new ArrayList<>();
        File csvFile = new File(context.getFilesDir(), "battery_data.csv");

        // A missing file gives an empty list without opening a reader.
        if (!csvFile.exists()) {
            return dataPoints;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(csvFile))) {
            String line;

            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so a line ending in a comma has fewer than 5
                // parts and is skipped without a log, as is a line with extra fields. A valid line
                // looks like 1000,85,4100,31.5,1.
                String[] parts = line.split(",");
                if (parts.length == 5) {
                    try {
                        long timestamp = Long.parseLong(parts[0]);
                        int batteryLevel = Integer.parseInt(parts[1]);
                        int voltage = Integer.parseInt(parts[2]);
                        float temperature = Float.parseFloat(parts[3]);
                        // Only the exact text 1 means charging; 0, true or anything else reads as
                        // false.
                        boolean isCharging = "1".equals(parts[4]);

                        dataPoints.add(new BatteryDataPoint(timestamp, batteryLevel, voltage, temperature, isCharging));
                    } catch (NumberFormatException e) {
                        Log.w("BatteryDataManager", "Error parsing line: " + line, e);
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error part way through keeps the points already parsed.
            Log.e("BatteryDataManager", "Error loading battery data from CSV", e);
        }

        return dataPoints;
    }

    /**
     * Save battery data point to database and to CSV
     */
    public final void saveDataPoint(BatteryDataPoint dataPoint) {
        // Save to database in background thread
        new Thread(new DataTask(this, 7, dataPoint)).start();

        // Also append to CSV
        appendToCsv(dataPoint);
    }

    /**
     * Append data point to CSV file
     */
    public final void appendToCsv(BatteryDataPoint dataPoint) {
        File csvFile = new File(context.getFilesDir(), "battery_data.csv");

        // Append mode creates the file when it is missing and keeps existing lines.
        try (FileWriter writer = new FileWriter(csvFile, true)) { // Append mode
            // Locale.US keeps a dot as the decimal separator. In a comma locale 31.5 would print
            // as 31,5, making 6 fields that loadFromCsv skips. %.1f rounds the temperature, so
            // 31.46 is stored as 31.5.
            String csvLine = String.format(Locale.US, "%d,%d,%d,%.1f,%s\n",
                    dataPoint.timestamp,
                    dataPoint.batteryLevel,
                    dataPoint.voltage,
                    dataPoint.temperature,
                    dataPoint.isCharging ? "1" : "0"
            );
            writer.write(csvLine);
        } catch (IOException e) {
            Log.e("BatteryDataManager", "Error saving battery data to CSV", e);
        }
    }
}
