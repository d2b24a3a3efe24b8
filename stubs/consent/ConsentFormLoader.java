// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** Hands out the form page and the builder that a form load starts from. */
public final class ConsentFormLoader {
    public final ObjectSource<FormResources> formResources;
    public final ObjectSource<FormBuilder> builderSource;

    ConsentFormLoader(ConsentComponent component) {
        FormResources resources = new FormResources("about:blank",
                "<html><body>"
                + "<p>This app and its ads may use data from this device. Do you agree?</p>"
                + "<button onclick=\"consentBridge.consent()\">Consent</button>"
                + "</body></html>");
        this.formResources = () -> resources;
        this.builderSource = () -> new FormBuilder(component);
    }
}
