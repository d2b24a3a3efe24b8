/*
 * Immutable single battery reading, built by the CSV reader, the diagnostics runner and
 * BatteryRecord.toDataPoint. Fields are set once without checks, so values such as a -1 voltage
 * pass through as given.
 */
package app.ui;

/**
 * Represents a single battery data point with all relevant measurements
 */
public final class BatteryDataPoint {
    public final long timestamp;
    public final int batteryLevel;
    public final int voltage;
    public final float temperature;
    public final boolean isCharging;

    public BatteryDataPoint(long timestamp, int batteryLevel, int voltage, float temperature, boolean isCharging) {
        this.timestamp = timestamp;
        this.batteryLevel = batteryLevel;
        this.voltage = voltage;
        this.temperature = temperature;
        this.isCharging = isCharging;
    }

    /**
     * Lists every field in declaration order, for logging.
     */
    @Override
    public final String toString() {
        return "BatteryDataPoint{" +
                "timestamp=" + timestamp +
                ", batteryLevel=" + batteryLevel +
                ", voltage=" + voltage +
                ", temperature=" + temperature +
                ", isCharging=" + isCharging +
                '}';
    }
}
