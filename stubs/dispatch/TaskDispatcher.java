// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package dispatch;

import consent.ConsentComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the status updates of one component off the main thread. */
public final class TaskDispatcher {
    public final ConsentComponent component;
    /** One background thread; a daemon, so it never keeps the process alive. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "consent");
        thread.setDaemon(true);
        return thread;
    });

    public TaskDispatcher(ConsentComponent component) {
        this.component = component;
    }
}
