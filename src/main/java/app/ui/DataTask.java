/*
 * Picks its job from kind and casts the untyped target and value to match. Kind 7 copies a
 * BatteryDataPoint's fields into a new BatteryRecord and inserts it through the manager's dao.
 * Every other kind treats the target as HistoryActivity and writes the exception's message into
 * its statistics text.
 */
package app.ui;

import android.util.Log;

import com.valrolio.batteryvitals.HistoryActivity;

/**
 * Kind 7 saves a data point to the database (run on a background thread); kind 8 shows a failed
 * debug collection (run on the UI thread).
 */
public final class DataTask implements Runnable {
    /**
     * Only 7 is tested in run, so any other value, not just 8, takes the error branch.
     */
    public final int kind;
    public final Object target;
    public final Object value;

    public DataTask(Object target, int kind, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 7: {
                BatteryDataManager manager = (BatteryDataManager) this.target;
                BatteryDataPoint point = (BatteryDataPoint) this.value;
                try {
                    // The record is built without an id, so it keeps 0 and the insert lets SQLite
                    // number the row.
                    manager.dao.insert(new BatteryRecord(point.timestamp, point.batteryLevel, point.voltage, point.temperature, point.isCharging));
                } catch (Exception e) {
                    // A failed insert only leaves this log line, and the point is not retried.
                    Log.e("BatteryDataManager", "Error saving battery data to database", e);
                }
                return;
            }
            // Kind 8
            default: {
                HistoryActivity historyActivity = (HistoryActivity) this.target;
                Exception e = (Exception) this.value;
                historyActivity.statisticsText.setText("❌ Error in detailed debug: " + e.getMessage());
                return;
            }
        }
    }
}
