/*
 * Concrete database behind BatteryDatabase, overriding the storage base class's factory methods.
 * It supplies an open helper built with schema callbacks and a table tracker given the single
 * battery_data table. It also supplies empty migration and type-converter metadata and a lazily
 * created DAO that callers reach through getBatteryDao.
 */
package com.valrolio.batteryvitals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import storage.DatabaseConfig;
import storage.HelperConfig;
import storage.OpenCallback;
import storage.OpenHelper;
import storage.TableTracker;

import app.ui.BatteryDataDao;

import database.SchemaCallback;

import kotlin.jvm.internal.Intrinsics;

public final class BatteryDatabase_Impl extends BatteryDatabase {

    public volatile BatteryDataDao _batteryDao;

    @Override
    public final OpenHelper createOpenHelper(DatabaseConfig config) {
        OpenCallback openCallback = new OpenCallback(config, new SchemaCallback(this, 1, 1), "c031b4fec5b5d3a47983121895aa1728", "cb74a97810e38fe2f3ec0ef648090eae");
        Context context = config.context;
        // A null context throws here, before any helper configuration is built.
        Intrinsics.checkNotNullParameter(context, "context");
        HelperConfig configuration = new HelperConfig(context, config.name, openCallback, false);
        return config.helperFactory.create(configuration);
    }

    @Override
    public final TableTracker createTableTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both maps are empty, so battery_data is the only table name the tracker is given.
        return new TableTracker(this, hashMap, hashMap2, "battery_data");
    }

    @Override
    public final List autoMigrations(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final Set autoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map typeConverters() {
        HashMap map = new HashMap();
        // The DAO class is registered with an empty list of converters.
        map.put(BatteryDataDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final BatteryDataDao getBatteryDao() {
        // Double-checked lazy creation: the unsynchronized read covers the common case, and the
        // volatile field makes the fully built DAO visible to other threads once assigned. The
        // second check under the lock stops two threads from each creating one.
        if (this._batteryDao != null) {
            return this._batteryDao;
        }
        synchronized (this) {
            if (this._batteryDao == null) {
                this._batteryDao = new BatteryDataDao(this);
            }
            return this._batteryDao;
        }
    }
}
