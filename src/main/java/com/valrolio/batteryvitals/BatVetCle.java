package com.valrolio.batteryvitals;

import android.app.Application;

import app.ui.AppOpenAdManager;

/**
 * The application. It holds the one app-open ad manager that every splash shows from.
 */
public class BatVetCle extends Application {
    public final AppOpenAdManager appOpenAdManager = new AppOpenAdManager();
}
