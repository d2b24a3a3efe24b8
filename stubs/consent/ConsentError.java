// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** An error inside the service. */
public final class ConsentError {
    public final String message;
    public final int code;

    public ConsentError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public ConsentFormError toFormError() {
        return new ConsentFormError(message, code).build();
    }
}
