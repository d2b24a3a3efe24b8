// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** The service's parts, one set per application. */
public final class ConsentComponent {
    private static ConsentComponent instance;

    public final Application application;
    public final ObjectSource<ConsentInfo> consentInformation;
    public final ObjectSource<ConsentFormLoader> formLoader;
    /** The activity that asked for the last status update; forms are built on it. */
    public Activity activity;

    private ConsentComponent(Application application) {
        this.application = application;
        ConsentInfo info = new ConsentInfo(this);
        ConsentFormLoader loader = new ConsentFormLoader(this);
        this.consentInformation = () -> info;
        this.formLoader = () -> loader;
    }

    public static synchronized ConsentComponent get(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ConsentComponent(application);
        }
        return instance;
    }
}
