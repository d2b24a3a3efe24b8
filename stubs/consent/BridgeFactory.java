// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import bridge.FormBridge;

/** Makes the bridge a session's page calls. */
public final class BridgeFactory {
    public final FormSession session;

    public BridgeFactory(FormSession session) {
        this.session = session;
    }

    public FormBridge create() {
        return new FormBridge(session);
    }
}
