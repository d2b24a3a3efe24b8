package com.valrolio.batteryvitals;

import x0.x_2;

import app.ui.BatteryDataDao;

public abstract class BatteryDatabase extends x_2 {

    public static BatteryDatabase instance;

    /**
     * Data access object for the stored battery points.
     */
    public abstract BatteryDataDao getBatteryDao();
}
