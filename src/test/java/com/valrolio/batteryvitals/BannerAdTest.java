/*
 * Opens Main, Diagnostics and History with Robolectric and checks that each one puts its own
 * AdView field as the only child of ad_view_container.
 */
package com.valrolio.batteryvitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /**
     * Idling the main looper first runs the posted work that adds the banner; without it the count
     * check would see the container before that post.
     */
    private static View banner(Activity activity) {
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        return container.getChildAt(0);
    }

    /** Main, Diagnostics and History each put their banner in ad_view_container once its post runs. */
    @Test
    public void eachScreenShowsItsBanner() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // assertSame requires the very instance held in the activity's adView field, not just any
        // AdView.
        assertSame(main.adView, banner(main));
        DiagnosticsActivity diagnostics = Robolectric.setupActivity(DiagnosticsActivity.class);
        assertSame(diagnostics.adView, banner(diagnostics));
        HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
        assertSame(history.adView, banner(history));
    }
}
