// Stand-in for the support library's share-intent builder that the about screen reads.
package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class ShareIntentBuilder {
    public Context context;
    /** The ACTION_SEND intent. */
    public Intent intent;
    public CharSequence chooserTitle;
    /** The address and stream lists stay null: the app sets none. */
    public ArrayList<String> toAddresses;
    public ArrayList<String> ccAddresses;
    public ArrayList<String> bccAddresses;
    public ArrayList<Uri> streams;

    /** The share builder (the app makes only kind 1): an ACTION_SEND intent naming this app. */
    public ShareIntentBuilder(Context context, int kind) {
        this.context = context;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("calling_package", context.getPackageName());
        this.intent = intent;
    }

    /** Adds the addresses to the intent's extra, after any already there. */
    public void combineArrayExtra(String extraName, ArrayList<String> addresses) {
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
