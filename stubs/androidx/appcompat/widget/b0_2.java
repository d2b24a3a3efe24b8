// Stand-in for the consent service the app was built with: a plain local consent flow that
// shows a small built-in page, keeps the choice in SharedPreferences and makes no network calls.
package androidx.appcompat.widget;

import consent.ConsentComponent;

/** The form builder: `d` the component, `e` the form page. */
public final class b0_2 {
    public Object d;
    public Object e;

    public b0_2(ConsentComponent component) {
        this.d = component;
    }
}
