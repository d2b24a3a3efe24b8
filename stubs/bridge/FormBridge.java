// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package bridge;

import android.webkit.JavascriptInterface;

import consent.FormSession;
import consent.MainThread;

/** What the form page calls, as "consentBridge". */
public final class FormBridge {
    public final FormSession session;

    public FormBridge(FormSession session) {
        this.session = session;
    }

    /** The page's consent button; the page calls off the main thread, the form closes on it. */
    @JavascriptInterface
    public void consent() {
        MainThread.handler.post(() -> session.form.consentGiven());
    }
}
