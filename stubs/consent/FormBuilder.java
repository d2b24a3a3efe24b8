// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** The form builder: the component and the form page. */
public final class FormBuilder {
    public ConsentComponent component;
    public FormResources resources;

    public FormBuilder(ConsentComponent component) {
        this.component = component;
    }
}
