package database;

import android.database.sqlite.SQLiteDatabase;

import com.valrolio.batteryvitals.BatteryDatabase_Impl;

// Schema of the battery database: creates the battery_data table in a new database file
public final class SchemaCallback extends storage.OpenCallback.Delegate {

    /**
     * version is the schema version; the database and the last number are not needed to create
     * the table.
     */
    public SchemaCallback(BatteryDatabase_Impl database, int version, int kind) {
        super(version);
    }

    @Override
    public final void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `battery_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `batteryLevel` INTEGER NOT NULL, `voltage` INTEGER NOT NULL, `temperature` REAL NOT NULL, `isCharging` INTEGER NOT NULL)");
    }
}
