/*
 * These Robolectric tests cover the consent flow that MainActivity starts: the status stored in
 * preferences, the full-screen form dialog and its JavaScript bridge. They also cover a second
 * show of one form, destroying the activity while the form shows, and a page that never finishes
 * loading. A shadow web view completes page loads and counts them, which lets a test tell how many
 * forms were loaded. start waits on the consent requester's executor and then idles the main
 * looper, so the status update and the UI work it posts have run before any assertion.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import bridge.FormBridge;

import com.valrolio.batteryvitals.MainActivity;

import consent.FormWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** A web view whose pages finish loading, as on a phone; counts the loads. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        /**
         * Tests read this count before acting and compare against that value, never against zero.
         */
        static int loads;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String url, String data, String type, String enc, String history) {
            loads++;
            // Without this callback the page never reports finished, as in pageNeverReadyTimesOut,
            // and the form never reaches the point of showing.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(url, data, type, enc, history);
        }
    }

    /** Starts Main, runs the consent executor, then the main looper. */
    static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until an empty task on the consent requester's executor completes, then idles the
        // main looper for whatever that work posted.
        controller.get().consentInformation.requester.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static int status(MainActivity activity) {
        // Reads the stored status, which is 0 when the key is absent.
        return activity.consentInformation.prefsHolder.prefs.getInt("consent_status", 0);
    }

    static FormWebView page(Dialog dialog) {
        // The form's web view is the first child of the dialog's content view.
        return (FormWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    @Config(shadows = LoadingWebView.class)
    public void freshInstallShowsFormUntilConsent() throws Exception {
        MainActivity activity = start().get();
        assertEquals(2, status(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.height);
        // The back key does not close the form.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        FormWebView page = page(dialog);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("UMP_messagePresented"));

        // The page's consent button: stored, closed, and ConsentChecker loads the form again.
        int loads = LoadingWebView.loads;
        ((FormBridge) shadowOf(page).getJavascriptInterface("consentBridge")).consent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, status(activity));
        assertFalse(dialog.isShowing());
        assertEquals(loads + 1, LoadingWebView.loads);
        int shown = ShadowDialog.getShownDialogs().size();

        // A later start keeps the choice and shows no form.
        MainActivity later = start().get();
        assertEquals(3, status(later));
        // The later start loads a form again but shows none, so the count of shown dialogs stays
        // the same.
        assertEquals(loads + 2, LoadingWebView.loads);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(shadows = LoadingWebView.class)
    public void secondShowFailsAndDestroyClosesForm() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Dialog first = ShadowDialog.getLatestDialog();
        FormBridge bridge = (FormBridge) shadowOf(page(first)).getJavascriptInterface("consentBridge");

        // The same form again: the error, then ConsentChecker loads and shows a new form.
        int loads = LoadingWebView.loads;
        // Hands the form that is already showing to the load listener again, which tries to show
        // it a second time.
        new ConsentLoadListener(activity).onFormLoaded(bridge.session.form);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ConsentFormError").stream()
                .anyMatch(log -> log.msg.contains("can only be invoked once")));
        assertEquals(loads + 1, LoadingWebView.loads);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        // The activity is destroyed while the form shows: the form closes.
        controller.pause().stop().destroy();
        // Nothing in the test dismisses the dialog, so destroying the activity alone has to close
        // it.
        assertFalse(second.isShowing());
    }

    @Test
    public void pageNeverReadyTimesOut() throws Exception {
        // This test uses the default shadow web view, so the page never finishes and no dialog
        // appears.
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // After ten idle seconds the load time limit has run out, and the error is logged under
        // the MainActivity tag, as ConsentFailureListener logs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("The consent form timed out while loading.")));
    }
}
