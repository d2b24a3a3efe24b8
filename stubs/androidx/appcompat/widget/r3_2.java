// Stand-in for outside code the app was built with, one class for two unrelated callers:
// the consent service (a plain local consent flow, no network calls), whose form builder hands
// out form sessions, and the support library's share-intent builder that the about screen reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;

import consent.ConsentComponent;
import consent.FormResources;
import consent.FormSession;
import consent.ObjectSource;

import java.util.ArrayList;

public final class r3_2 {
    /** Share builder: the context. */
    public Object a;
    /** Share builder: the ACTION_SEND intent. */
    public Object b;
    /** Share builder: the chooser title. */
    public Object c;
    /** Share builder: the to-address list; d to g stay null, the app sets no lists. */
    public Object d;
    /** Share builder: the cc list. Consent form builder: the source of new form sessions. */
    public Object e;
    /** Share builder: the bcc list. */
    public Object f;
    /** Share builder: the stream list. */
    public Object g;

    /** The consent form builder: each get() of {@code e} gives a new session for the page. */
    public r3_2(ConsentComponent component, FormResources resources) {
        ObjectSource sessions = () -> new FormSession(component, resources);
        this.e = sessions;
    }

    /** The share builder (the app makes only kind 1): an ACTION_SEND intent naming this app. */
    public r3_2(Context context, int kind) {
        this.a = context;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("calling_package", context.getPackageName());
        this.b = intent;
    }

    /** Adds the addresses to the intent's extra, after any already there. */
    public void a(String extraName, ArrayList<String> addresses) {
        Intent intent = (Intent) b;
        String[] old = intent.getStringArrayExtra(extraName);
        int oldLength = old == null ? 0 : old.length;
        String[] merged = new String[oldLength + addresses.size()];
        if (old != null) {
            System.arraycopy(old, 0, merged, 0, oldLength);
        }
        for (int i = 0; i < addresses.size(); i++) {
            merged[oldLength + i] = addresses.get(i);
        }
        intent.putExtra(extraName, merged);
    }
}
