package app.ui;

/**
 * Represents statistical data about battery usage
 */
public final class BatteryStats {
    /**
     * Every field stays zero when no data points are found.
     */
    public float averageTemperature;
    public float averageVoltage;
    public int chargingSessions;
    public int sampleCount;
}
