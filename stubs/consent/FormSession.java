// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import java.util.concurrent.atomic.AtomicReference;

/** One load of the form page, from the web view's creation until the page is ready. */
public final class FormSession {
    public final ConsentComponent component;
    public final WebViewFactory webViewFactory;
    public FormWebView webView;
    public final AtomicReference<FormListeners> listeners = new AtomicReference<>();
    public final FormResources resources;
    /** The form, once the page is ready. */
    public ConsentForm form;

    public FormSession(ConsentComponent component, FormResources resources) {
        this.component = component;
        this.resources = resources;
        this.webViewFactory = new WebViewFactory(component, this);
    }

    /** The page has loaded: the form goes to the success listener on the main thread. */
    public void pageReady() {
        ConsentInfo info = component.consentInformation.get();
        ConsentForm loaded = new ConsentForm(component.application, webView, info.prefsHolder.prefs);
        form = loaded;
        MainThread.handler.post(() -> listeners.get().success.onFormLoaded(loaded));
    }

    /** The time limit of the load: a page not ready by then ends in a time-out error. */
    public void loadTimedOut() {
        if (form == null) {
            listeners.get().failure.onFailure(
                    new ConsentFormError("The consent form timed out while loading.", 4).build());
        }
    }
}
