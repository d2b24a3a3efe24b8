// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** The form page: its base address and its HTML. */
public final class FormResources {
    public final String baseUrl;
    public final String html;

    public FormResources(String baseUrl, String html) {
        this.baseUrl = baseUrl;
        this.html = html;
    }
}
