// Stand-in for the emoji library's metadata list, a table in a flat buffer; used only by
// BatteryDataDao's Typeface constructor, which the app never calls.
package androidx.emoji2.text;

import java.nio.ByteBuffer;

public class MetadataList {

    /**
     * The table's position in the buffer.
     */
    public int position;
    public ByteBuffer buffer;

    /**
     * The offset of a field from the table's position, read from its vtable; 0 when absent.
     */
    public final int fieldOffset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
