/*
 * Inflates the splash layout, starts a SplashTimer built with this activity and a 5000 ms
 * duration, then keeps the loading ProgressBar in a field.
 */
package com.valrolio.batteryvitals;

import android.os.Bundle;
import android.widget.ProgressBar;

import app.BaseActivity;

import app.ui.SplashTimer;

/**
 * Splash screen activity with a loading progress bar.
 */
public class Splash extends BaseActivity {
    public static final int DEFAULT = 0;

    public int startCount = 0;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        new SplashTimer(this, 5000L).start();
        progressBar = findViewById(R.id.prgLoading);
    }
}
