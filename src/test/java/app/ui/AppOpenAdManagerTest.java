/*
 * These Robolectric tests cover the app-open ad flow through real splashes and through
 * AppOpenAdManager's public fields. One test uses the application's shared manager across two
 * splashes and counts log messages under the manager's tag to tell a shown ad from a skipped one.
 * The other drives a standalone manager through a duplicate load request, an expired ad and a
 * failed load. Both idle the main looper so that posted load callbacks run before the checks.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valrolio.batteryvitals.BatVetCle;
import com.valrolio.batteryvitals.MainActivity;
import com.valrolio.batteryvitals.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    /**
     * The age at which isAdAvailable must turn false: 4 × 60 × 60 × 1000 = 14,400,000 ms.
     */
    private static final long FOUR_HOURS = 4 * 60 * 60 * 1000L;
    private static final String SHOWN = "onAdShowedFullScreenContent.";

    /** Runs a splash past its 5 s timer and returns the screen it opened. */
    private static String runSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Six seconds passes the splash's 5 s timer and lets queued ad callbacks finish before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static long logged(String message) {
        return ShadowLog.getLogsForTag(AppOpenAdManager.LOG_TAG).stream()
                .filter(log -> log.msg.equals(message)).count();
    }

    /** No ad on the first splash, a load in the background, the ad shown on the next one, then a reload. */
    @Test
    public void firstSplashLoadsAdSecondShowsItAndReloads() {
        // This is the application's own manager, so the ad loaded during the first splash is still
        // there for the second.
        AppOpenAdManager manager = ((BatVetCle) RuntimeEnvironment.getApplication()).appOpenAdManager;

        assertEquals(MainActivity.class.getName(), runSplash());
        assertEquals(0L, logged(SHOWN));
        // Kept so the test can prove that the ad present after showing comes from a new load, not
        // the same object.
        ads.AppOpenAd loaded = manager.ad;
        assertNotNull(loaded);
        assertFalse(manager.loading);
        assertTrue(manager.isAdAvailable());

        assertEquals(MainActivity.class.getName(), runSplash());
        assertEquals(1L, logged(SHOWN));
        assertFalse(manager.showing);
        assertNotNull(manager.ad);
        assertNotSame(loaded, manager.ad);
        assertTrue(manager.isAdAvailable());
    }

    /** An ad older than four hours is passed over and replaced; a failed load keeps the old ad. */
    @Test
    public void staleAdIsReplacedAndFailedLoadKeepsOldAd() {
        AppOpenAdManager manager = new AppOpenAdManager();
        manager.loadAd(RuntimeEnvironment.getApplication());
        assertTrue(manager.loading);
        // A second request while the first is pending must start no new load; the log count below
        // expects exactly one onAdLoaded.
        manager.loadAd(RuntimeEnvironment.getApplication());
        ShadowLooper.idleMainLooper();
        assertEquals(1L, logged("onAdLoaded."));
        ads.AppOpenAd old = manager.ad;
        assertTrue(manager.isAdAvailable());

        // Moves the load time back by four hours and one second, just past expiry.
        manager.loadTime -= FOUR_HOURS + 1000;
        assertFalse(manager.isAdAvailable());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        int[] dismissed = {0};
        // With no usable ad, showAd calls the dismiss listener once right away and then a fresh
        // load replaces the old ad.
        manager.showAd(splash, () -> dismissed[0]++);
        assertEquals(1, dismissed[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(0L, logged(SHOWN));
        assertNotSame(old, manager.ad);
        assertTrue(manager.isAdAvailable());

        old = manager.ad;
        manager.loading = true;
        // A failed load clears the loading flag but leaves the ad from the last good load in
        // place.
        new AppOpenLoadCallback(manager).onAdFailedToLoad(new ads.LoadAdError("No fill."));
        assertFalse(manager.loading);
        assertSame(old, manager.ad);
    }
}
