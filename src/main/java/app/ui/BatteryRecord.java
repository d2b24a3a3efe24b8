package app.ui;

/**
 * One row of the battery_data table. An id of 0 means not stored yet; SQLite numbers the row on
 * insert.
 */
public final class BatteryRecord {
    public int id;
    public long timestamp;
    public int batteryLevel;
    public int voltage;
    public float temperature;
    public boolean isCharging;

    public BatteryRecord() {
    }

    public BatteryRecord(long timestamp, int batteryLevel, int voltage, float temperature, boolean isCharging) {
        this.timestamp = timestamp;
        this.batteryLevel = batteryLevel;
        this.voltage = voltage;
        this.temperature = temperature;
        this.isCharging = isCharging;
    }

    /**
     * The same reading as a chart data point.
     */
    public final BatteryDataPoint toDataPoint() {
        return new BatteryDataPoint(timestamp, batteryLevel, voltage, temperature, isCharging);
    }
}
