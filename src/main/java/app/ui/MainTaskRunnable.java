/*
 * A Runnable whose action code picks one of four MainActivity tasks. Code 0 runs a
 * self-rescheduling update loop. Code 1 builds a banner ad sized to its container and loads it.
 * Code 2 refreshes the battery stats once. Any other code checks whether BatteryMonitorService is
 * running and starts it if not. Every action reads and writes the same activity fields, such as
 * pendingCount, updateHandler, adView and adContainer.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;

import com.valrolio.batteryvitals.BatteryMonitorService;
import com.valrolio.batteryvitals.MainActivity;

import common.AdRequestOptions;

import java.util.Iterator;

public final class MainTaskRunnable implements Runnable {

    public final int action;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: // periodic update
                try {
                    // The counter is bumped before the work runs, so a count starting at 0 logs
                    // the first cycle as #1.
                    this.activity.pendingCount++;
                    Log.d("MainActivity", "Update cycle #" + this.activity.pendingCount + " starting");

                    // Update battery stats
                    this.activity.refreshBatteryStats();

                    // Slower interval while auto-refresh is on and not paused
                    long nextUpdateDelay = this.activity.autoRefreshEnabled && !this.activity.isPaused ? 10000L : 2000L;
                    // Reposting this same instance keeps the loop alive. For example, with
                    // auto-refresh on and not paused the next run comes 10000 ms later; in every
                    // other case it comes 2000 ms later.
                    this.activity.updateHandler.postDelayed(this, nextUpdateDelay);
                } catch (Exception e) {
                    // An exception from refreshBatteryStats lands here. The loop survives because
                    // the runnable is reposted below.
                    Log.e("MainActivity", "Error in update runnable", e);
                    // In case of error, still attempt to reschedule with a longer delay
                    this.activity.updateHandler.postDelayed(this, 5000);
                }
                return;
            case 1: // load banner ad
                // The new AdView replaces any earlier one, both in the activity field and in the
                // container, since removeAllViews runs before addView.
                AdView newAdView = new AdView(this.activity);
                this.activity.adView = newAdView;
                newAdView.setAdUnitId("YOUR_AD_UNIT_ID");
                this.activity.adContainer.removeAllViews();
                this.activity.adContainer.addView(this.activity.adView);
                Display display = this.activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                float density = metrics.density;
                float containerWidth = this.activity.adContainer.getWidth();
                // Fall back to the screen width while the container is not laid out yet
                AdSize adSize = AdSize.forWidth(this.activity,
                        (int) ((containerWidth == 0.0F ? metrics.widthPixels : containerWidth) / density));
                // The width is converted from pixels to dp. For example, a 1080 px container at
                // density 2.75 gives (int) 392.7, which is 392.
                this.activity.adView.setAdSize(adSize);
                AdRequestOptions options = new AdRequestOptions(16);
                AdRequest adRequest = new AdRequest(options);
                this.activity.adView.loadAd(adRequest);
                return;
            case 2: // secondary update
                Log.d("MainActivity", "Secondary forced update");
                // This is a one-off call. It neither reschedules itself nor touches pendingCount.
                this.activity.refreshBatteryStats();
                return;
            default: // service check
                boolean serviceRunning = false;
                try {
                    ActivityManager manager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
                    // Since Android 8, getRunningServices returns only the caller's own services,
                    // which still covers this app's service.
                    Iterator<ActivityManager.RunningServiceInfo> it = manager.getRunningServices(Integer.MAX_VALUE).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ActivityManager.RunningServiceInfo service = it.next();
                        // The match is made on the fully qualified class name.
                        if (BatteryMonitorService.class.getName().equals(service.service.getClassName())) {
                            serviceRunning = true;
                            break;
                        }
                    }

                    if (serviceRunning) {
                        Log.d("MainActivity", "✅ BatteryMonitorService is running");
                    } else {
                        Log.w("MainActivity", "❌ BatteryMonitorService is NOT running - attempting restart");
                        Intent serviceIntent = new Intent(this.activity, BatteryMonitorService.class);
                        // If startService throws, for example on a background start under Android
                        // 8 or later, the catch below takes over and no toast is shown.
                        this.activity.startService(serviceIntent);
                        Toast.makeText(this.activity, "Battery monitoring service restarted", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Failures are only logged. Nothing here schedules another check.
                    Log.e("MainActivity", "Error checking service status", e);
                }
                return;
        }
    }
}
