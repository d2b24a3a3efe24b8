// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** What a session's web view is made from: its context and the page's bridge. */
public final class WebViewFactory {
    public final ObjectSource<FormContext> contextSource;
    public final BridgeFactory bridgeFactory;

    WebViewFactory(ConsentComponent component, FormSession session) {
        this.contextSource = () -> new FormContext(component.activity);
        this.bridgeFactory = new BridgeFactory(session);
    }
}
