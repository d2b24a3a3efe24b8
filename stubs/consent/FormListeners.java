// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import consentapi.FailureListener;
import consentapi.FormLoadListener;

/** The listeners of one form load. */
public final class FormListeners {
    public final FormLoadListener success;
    public final FailureListener failure;

    public FormListeners(FormLoadListener success, FailureListener failure) {
        this.success = success;
        this.failure = failure;
    }
}
