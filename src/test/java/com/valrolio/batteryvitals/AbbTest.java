/*
 * Robolectric checks of the Abb activity's five buttons. Each button is touched down and then up,
 * and its background resource is compared with the held and the normal image. The intent it starts
 * on release is then taken from the shadow's queue. A last pass turns on activity checking with
 * only a browser registered for the store's web address, so the ads button must open that web
 * intent.
 */
package com.valrolio.batteryvitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbbTest {

    /**
     * Sends one MotionEvent at (0, 0) with the given action and fails unless the view reports it
     * as consumed, so a touch listener that returns false breaks the test before any image check.
     */
    static void touch(View v, int action) {
        assertTrue(v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0)));
    }

    /** Each button shows its pressed image while held and starts its intent on release. */
    @Test
    public void buttonsShowPressedImageAndStartTheirIntents() {
        Abb abb = Robolectric.setupActivity(Abb.class);
        Button[] buttons = {abb.webButton, abb.adsButton, abb.tubeButton, abb.shareButton, abb.mailButton};
        int[] held = {R.drawable.webk, R.drawable.adsk, R.drawable.cttubek, R.drawable.ctsharek, R.drawable.ctmailk};
        int[] normal = {R.drawable.web, R.drawable.ads, R.drawable.cttube, R.drawable.ctshare, R.drawable.ctmail};
        // Filled in loop order, because getNextStartedActivity takes the oldest queued intent and
        // each release should queue one.
        Intent[] started = new Intent[5];
        for (int i = 0; i < 5; i++) {
            touch(buttons[i], MotionEvent.ACTION_DOWN);
            // getCreatedFromResId gives the drawable resource the background was loaded from, so
            // this checks the swap to the held image while the finger is down.
            assertEquals(held[i], shadowOf(buttons[i].getBackground()).getCreatedFromResId());
            touch(buttons[i], MotionEvent.ACTION_UP);
            assertEquals(normal[i], shadowOf(buttons[i].getBackground()).getCreatedFromResId());
            started[i] = shadowOf(abb).getNextStartedActivity();
        }
        assertEquals(abb.getString(R.string.strmweb), started[0].getDataString());
        assertEquals("market://details?id=" + abb.adsPackageName, started[1].getDataString());
        assertEquals(Intent.ACTION_VIEW, started[2].getAction());
        assertEquals(abb.tubeUrl, started[2].getDataString());
        // The share and mail releases start a wrapper whose EXTRA_INTENT holds the real send
        // intent, as a chooser does.
        Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + abb.getPackageName()));
        Intent mail = started[4].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("postmaster@mail.example", mail.getData().getSchemeSpecificPart());

        // Without a market app the store opens on the web
        shadowOf(abb.getApplication()).checkActivities(true);
        // With checking on, a started intent that nothing resolves fails, and only this web
        // address has a resolver, so the market address from the first pass can't open.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + abb.adsPackageName));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(abb.getPackageManager()).addResolveInfoForIntent(web, browser);
        touch(abb.adsButton, MotionEvent.ACTION_UP);
        assertEquals(web.getDataString(), shadowOf(abb).getNextStartedActivity().getDataString());
    }
}
