/*
 * Runs the app's real start-up path under Robolectric and prints what a user would see instead of
 * asserting. A battery reading built from system properties is sent as a sticky broadcast and
 * copied into BatteryManager's capacity. The manifest's launch intent then builds Splash, and the
 * main looper is advanced six seconds while the progress bar is printed. Whatever activity Splash
 * started is then built, and its app-owned views are dumped.
 */
package com.valrolio.batteryvitals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a phone would: the launcher activity in the app's Application,
 * the splash run out, then the screen it opens. Not part of the plain test run; see README.md.
 * The battery reading comes from system properties: level, scale, status, plugged, voltage,
 * temperature (tenths of a degree), health and technology.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws ClassNotFoundException {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Integer.getInteger reads a -D system property as an int and falls back to the default
        // when the property is unset or not a number; e.g. -Dlevel=15 gives 15, and no property
        // gives 80.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 80));
        battery.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100));
        battery.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 3900));
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 250));
        battery.putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD));
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
        // Sticky, so the app's later registration for ACTION_BATTERY_CHANGED gets this reading at
        // once instead of waiting for a new broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // What a phone's BatteryManager reports beside the broadcast: the charge in percent.
        BatteryManager manager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        // Integer percent from level and scale: the defaults give 80 * 100 / 100 = 80, and level
        // 45 of scale 50 gives 90.
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY,
                battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, post-create, resume and visible, so the splash is on screen
        // before the clock moves.
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        System.out.println("Front: " + splash.getClass().getSimpleName());
        // Each idleFor moves the looper clock one second and runs every task that falls due, so
        // the splash's delayed posts fire as they would on a phone.
        for (int second = 1; second <= 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Splash progress after " + second + " s: " + ((Splash) splash).progressBar.getProgress()
                    + " of " + ((Splash) splash).progressBar.getMax());
        }

        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("The splash opened no screen");
            return;
        }
        // asSubclass throws ClassCastException if the named class isn't an Activity; Class.forName
        // throws the ClassNotFoundException the method declares.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity front = Robolectric.buildActivity(screen, next).setup().get();
        // Three more seconds let the new screen's delayed updates run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView(), front);
    }

    /**
     * Walks the view tree depth first, children before their parent, and prints each app-defined
     * view that is a chart or a text view other than a button.
     */
    private static void print(View view, Activity activity) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), activity);
            }
        }
        // Ids from the app's own resources carry package byte 0x7f in their top eight bits;
        // framework ids and views without an id are skipped, because getResourceEntryName needs a
        // real resource id.
        if (view.getId() == View.NO_ID || view.getId() >>> 24 != 0x7f) {
            return;
        }
        String name = activity.getResources().getResourceEntryName(view.getId());
        if (view instanceof BatteryChartView) {
            System.out.println("  " + name + ": " + ((BatteryChartView) view).dataPoints.size() + " points");
        } else if (view instanceof TextView && !(view instanceof Button)) {
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
    }
}
