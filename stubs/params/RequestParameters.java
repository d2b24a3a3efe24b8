// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package params;

/** Parameters of a status update. */
public final class RequestParameters {
    public boolean tagForUnderAgeOfConsent;

    public RequestParameters() {
    }

    public RequestParameters(RequestParameters other) {
        this.tagForUnderAgeOfConsent = other.tagForUnderAgeOfConsent;
    }
}
