// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.util.Log;

/** The error the app is given: a message and a code (3 misuse, 4 time-out). */
public final class ConsentFormError {
    public final String message;
    public final int code;

    public ConsentFormError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /** Logs the error and gives it. */
    public ConsentFormError build() {
        Log.w("ConsentFormError", code + ": " + message);
        return this;
    }
}
