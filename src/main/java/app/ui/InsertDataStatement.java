/*
 * Overrides the SQL text and the parameter binding of storage.InsertStatement, so that one
 * BatteryRecord becomes one battery_data row with its six fields bound in column order.
 */
package app.ui;

import com.valrolio.batteryvitals.BatteryDatabase;

// Insert of one BatteryRecord into battery_data
public final class InsertDataStatement extends storage.InsertStatement {

    public InsertDataStatement(BatteryDataDao dao, BatteryDatabase database, int kind) {
        super(database);
    }

    // An id of 0 becomes NULL, so SQLite numbers the row
    @Override
    public final String sql() {
        // OR ABORT makes a clash on an explicit id fail the statement instead of replacing the
        // stored row.
        return "INSERT OR ABORT INTO `battery_data` (`id`,`timestamp`,`batteryLevel`,`voltage`,`temperature`,`isCharging`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void bind(storage.CompiledStatement statement, Object entity) {
        BatteryRecord record = (BatteryRecord) entity;
        statement.bindLong(1, record.id);
        statement.bindLong(2, record.timestamp);
        statement.bindLong(3, record.batteryLevel);
        statement.bindLong(4, record.voltage);
        // Temperature is bound as a double to suit the REAL column, while every other number is
        // bound as a long.
        statement.bindDouble(5, record.temperature);
        // Stored as 1 or 0
        statement.bindLong(6, record.isCharging ? 1L : 0L);
    }
}
