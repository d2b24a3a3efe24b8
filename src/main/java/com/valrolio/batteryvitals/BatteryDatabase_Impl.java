package com.valrolio.batteryvitals;

import android.content.Context;

import b1.d_2;
import b1.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import x0.b_2;
import x0.k_2;
import x0.z_2;

import app.ui.BatteryDataDao;

import database.SchemaCallback;

import z3.g_2;

public final class BatteryDatabase_Impl extends BatteryDatabase {

    /**
     * volatile lets the unlocked read in getBatteryDao see a fully built DAO.
     */
    public volatile BatteryDataDao _batteryDao;

    @Override
    public final f_2 e(b_2 config) {
        z_2 openCallback = new z_2(config, new SchemaCallback(this, 1, 1), "c031b4fec5b5d3a47983121895aa1728", "cb74a97810e38fe2f3ec0ef648090eae");
        Context context = config.a;
        g_2.o(context, "context");
        d_2 configuration = new d_2(context, config.b, openCallback, false);
        return config.c.a(configuration);
    }

    @Override
    public final k_2 d() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // "battery_data" is the only table name passed.
        return new k_2(this, hashMap, hashMap2, "battery_data");
    }

    @Override
    public final List f(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final Set h() {
        return new HashSet();
    }

    @Override
    public final Map i() {
        HashMap map = new HashMap();
        // BatteryDataDao is registered with an empty list.
        map.put(BatteryDataDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final BatteryDataDao getBatteryDao() {
        // Double-checked locking: the fast path takes no lock, and the re-check under the lock
        // ensures only one DAO is ever created.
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
