// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import bridge.FormBridge;

/** The web view of the form page, which gets the bridge as "consentBridge". */
public final class FormWebView extends WebView {
    public final Handler handler;
    public final FormBridge bridge;

    public FormWebView(Context context, Handler handler, FormBridge bridge) {
        super(context);
        this.handler = handler;
        this.bridge = bridge;
        addJavascriptInterface(bridge, "consentBridge");
    }

    /** Dispatches the event to the page, on the handler's thread. */
    public void sendEvent(String name, String args) {
        String script = "window.dispatchEvent(new CustomEvent('" + name + "', {detail: '" + args + "'}));";
        handler.post(() -> evaluateJavascript(script, null));
    }
}
