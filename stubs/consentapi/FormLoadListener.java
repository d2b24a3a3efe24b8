// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consentapi;

import consent.ConsentForm;

/** The app's listener of a finished status update and of a loaded form. */
public interface FormLoadListener {
    /** The status update finished; told on the main thread. */
    void onConsentInfoUpdated();

    /** A form finished loading; told on the main thread. */
    void onFormLoaded(ConsentForm form);
}
