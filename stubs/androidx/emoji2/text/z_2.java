// Stand-in for the emoji library's lookup of metadata entries; used only by BatteryDataDao's
// Typeface constructor, which no job runs.
package androidx.emoji2.text;

import java.util.ArrayList;

public final class z_2 {

    public final ArrayList<c0_2> entries;

    public z_2(int capacity) {
        entries = new ArrayList<>(capacity);
    }

    /**
     * Adds an entry; start and end are the bounds of its code points.
     */
    public final void a(c0_2 entry, int start, int end) {
        entries.add(entry);
    }
}
