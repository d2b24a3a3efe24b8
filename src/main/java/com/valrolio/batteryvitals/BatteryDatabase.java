/*
 * Abstract database type exposing the battery DAO, plus a static slot for a shared instance.
 */
package com.valrolio.batteryvitals;

import storage.Database;

import app.ui.BatteryDataDao;

public abstract class BatteryDatabase extends Database {

    public static BatteryDatabase instance;

    public abstract BatteryDataDao getBatteryDao();
}
