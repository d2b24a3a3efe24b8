// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consentapi;

import consent.ConsentFormError;

/** The app's listener of a failed status update or form load. */
public interface FailureListener {
    void onFailure(ConsentFormError error);
}
