/*
 * Connects the consent library's callbacks to MainActivity. An update of the consent info asks the
 * activity to load the form. When a form has loaded, it is shown in a full-screen, non-cancelable
 * dialog, but only if the stored "consent_status" preference equals 2. Showing the form registers
 * lifecycle callbacks, records the activity and the dialog on the form, and installs a
 * ConsentChecker as its dismiss listener. If the form was already shown, or the dialog has no
 * window, an error object is built and the checker runs at once, which calls loadConsentForm on
 * the activity.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.valrolio.batteryvitals.MainActivity;

import consent.ConsentForm;
import consent.ConsentFormError;
import consent.FormLifecycleCallbacks;

import consentapi.FormLoadListener;

public final class ConsentLoadListener implements FormLoadListener {

    public final MainActivity activity;

    public ConsentLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** The consent status is updated: load the form, which shows itself only when required. */
    @Override
    public final void onConsentInfoUpdated() {
        this.activity.loadConsentForm();
    }

    @Override
    public final void onFormLoaded(ConsentForm form) {
        MainActivity mainActivity = this.activity;

        // Any other value, including the default 0 when the key is absent, makes onFormLoaded
        // return without doing anything.
        if (mainActivity.consentInformation.prefsHolder.prefs.getInt("consent_status", 0) == 2) {
            // Re-checks consent once the form is dismissed or cannot be shown
            ConsentChecker checker = new ConsentChecker(this);

            // Determine if we are on the main thread, if not, throw an error.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // This throw happens before any form state changes, so a call off the main thread
                // leaves the form's shown flag unset.
                throw new IllegalStateException("Method must be call on main thread.");
            }

            ConsentFormError error;

            // compareAndSet flips shown atomically, so only the first call for a given form gets
            // past this check; later calls take the error branch instead of opening a second
            // dialog.
            if (!form.shown.compareAndSet(false, true)) {
                error = new ConsentFormError("ConsentForm#show can only be invoked once.", 3);
            } else {
                FormLifecycleCallbacks callbacks = new FormLifecycleCallbacks(form, mainActivity);

                form.application.registerActivityLifecycleCallbacks(callbacks);
                form.lifecycleCallbacks.set(callbacks);

                form.activityHolder.activity = mainActivity;

                Dialog dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar);

                dialog.setContentView(form.formView);
                // With setCancelable(false), the back key cannot dismiss the form dialog.
                dialog.setCancelable(false);

                Window window = dialog.getWindow();

                if (window != null) {
                    // The dialog fills the screen, and its background is transparent.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // The listener is attached before show().
                    form.dismissListener.set(checker);

                    dialog.show();

                    form.dialog = dialog;

                    form.formView.sendEvent("UMP_messagePresented", "");
                    return;
                }

                error = new ConsentFormError("Activity with null windows is passed in.", 3);
            }

            // Both failure paths meet here. The checker then calls loadConsentForm on the
            // activity, the same call that follows a dismissal.
            error.build();

            checker.checkConsent();
        }
    }
}
