// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** Hands out form sessions: each get() of {@code source} gives a new session for the page. */
public final class FormSessions {
    public final ObjectSource<FormSession> source;

    public FormSessions(ConsentComponent component, FormResources resources) {
        this.source = () -> new FormSession(component, resources);
    }
}
