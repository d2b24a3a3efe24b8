// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;

import consentapi.FormDismissListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** A loaded form; the app shows it in a dialog once. */
public final class ConsentForm {
    public final AtomicBoolean shown = new AtomicBoolean();
    public final Application application;
    public final AtomicReference<FormLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final ActivityHolder activityHolder = new ActivityHolder();
    public final FormWebView formView;
    public final AtomicReference<FormDismissListener> dismissListener = new AtomicReference<>();
    public Dialog dialog;
    public final SharedPreferences prefs;

    public ConsentForm(Application application, FormWebView formView, SharedPreferences prefs) {
        this.application = application;
        this.formView = formView;
        this.prefs = prefs;
    }

    /** The page's consent button: stores "obtained", closes the form, tells the listener. */
    public void consentGiven() {
        prefs.edit().putInt("consent_status", 3).apply();
        dismiss();
        dismissListener.get().checkConsent();
    }

    /** Closes the dialog and stops watching the activity. */
    public void dismiss() {
        dialog.dismiss();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.get());
        activityHolder.activity = null;
    }

    /** The activity the form shows on. */
    public static final class ActivityHolder {
        public Activity activity;
    }
}
