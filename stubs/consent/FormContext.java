// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.content.Context;
import android.content.ContextWrapper;

/** The context the form's web view runs in: the activity it is built for. */
public final class FormContext extends ContextWrapper {
    public FormContext(Context activity) {
        super(activity);
    }
}
