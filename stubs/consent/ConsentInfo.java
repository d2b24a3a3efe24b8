// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.content.Context;
import android.content.SharedPreferences;

import dispatch.TaskDispatcher;

/**
 * The consent status and the dispatcher of its updates. The status is kept under
 * "consent_status": 0 unknown, 1 not required, 2 required, 3 obtained.
 */
public final class ConsentInfo {
    public final TaskDispatcher requester;
    public final PrefsHolder prefsHolder;

    ConsentInfo(ConsentComponent component) {
        this.prefsHolder = new PrefsHolder(component.application);
        this.requester = new TaskDispatcher(component);
    }

    /** Holds the preferences the status is stored in. */
    public static final class PrefsHolder {
        public final SharedPreferences prefs;

        PrefsHolder(Context context) {
            this.prefs = context.getSharedPreferences("consent_service", Context.MODE_PRIVATE);
        }
    }
}
