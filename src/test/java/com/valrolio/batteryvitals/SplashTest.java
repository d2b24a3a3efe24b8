/*
 * Launches the splash screen from the package's launcher intent and steps the paused main looper
 * clock. At 2.5 s the progress bar is partly filled and nothing else has opened. At 5.5 s the bar
 * is full and MainActivity has been started.
 */
package com.valrolio.batteryvitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The launcher splash fills its bar over about 5 s, then MainActivity opens. */
    @Test
    public void launcherSplashFillsProgressThenOpensMain() {
        // The manifest's application class is BatVetCle.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BatVetCle);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        int halfway = splash.progressBar.getProgress();
        // The progress is only required to be at least 2 and below 5 at this point.
        assertTrue("progress at 2.5 s: " + halfway, halfway >= 2 && halfway < 5);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Three more seconds bring the total to 5.5 s, past the 5 s fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(splash.progressBar.getMax(), splash.progressBar.getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
