// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consentapi;

/** Told when a shown form closes after the user's choice. */
public interface FormDismissListener {
    void checkConsent();
}
