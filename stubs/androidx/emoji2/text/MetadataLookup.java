// Stand-in for the emoji library's lookup of metadata entries; used only by BatteryDataDao's
// Typeface constructor, which the app never calls.
package androidx.emoji2.text;

import java.util.ArrayList;

public final class MetadataLookup {

    public final ArrayList<EmojiMetadata> entries;

    public MetadataLookup(int capacity) {
        entries = new ArrayList<>(capacity);
    }

    /**
     * Adds an entry; start and end are the bounds of its code points.
     */
    public final void put(EmojiMetadata entry, int start, int end) {
        entries.add(entry);
    }
}
