// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package consent;

/** A source of one of the service's parts. */
public interface ObjectSource<T> {
    T get();
}
